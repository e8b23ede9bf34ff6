/*
 * Shows a single in-app message as a borderless dialog card. The message arrives serialized in the
 * arguments and is read in onCreate. onCreateView then hands it to an InAppFragmentPresenter,
 * which fills the card by calling the IInAppView setters on this fragment. Those setters only
 * touch views bound in setup, so setup must run before the presenter does. The image is not loaded
 * when its URL arrives: loadImage only stores it, and the load waits for the first layout pass,
 * when the dialog width is known.
 */
package com.renvivia.view.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.model.LbInAppMessage;
import com.renvivia.presenters.InAppFragmentPresenter;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.view.IInAppView;

public class InAppDialogFragment extends DialogFragment implements IInAppView {
    /**
     * Argument key under which newInstance stores the message and onCreate reads it back.
     */
    private static final String IN_APP_KEY = "in_app";
    private CardView background;
    private TextView titleText;
    private ImageView imageView;
    private TextView descText;
    private Button actionButton;
    private LbInAppMessage message;
    /**
     * Image URL stored by loadImage and read by the one-shot layout listener in onCreateView; it
     * stays null until loadImage is called.
     */
    private String url;

    public static InAppDialogFragment newInstance(LbInAppMessage message) {
        InAppDialogFragment fragment = new InAppDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(IN_APP_KEY, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, so it is done
        // right after creation; without it a title strip would sit above the card.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Wrap-content size and a transparent window background mean only the CardView, with
            // its own color and corners, is visible.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = (LbInAppMessage) getArguments().getSerializable(IN_APP_KEY);
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_inapp_dialog, container, false);
        FireBaseUtils.sendInAppShowEvent(message.getInAppName());
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the image loads once, on the first
                        // layout, and not again on later layout passes.
                        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The width is only known after layout; for example, a width of 1000 px
                        // gives an image height of (int) (1000 × 0.554) = 554 px.
                        int width = root.getWidth();
                        // image height is kept at a fixed ratio of the dialog width
                        GlideUtils.displayOverrideImage(imageView, url, width, (int) (((double) width) * 0.554));
                    }
                });
        if (message == null) {
            dismiss();
        }
        setup(root);
        // The presenter is created after setup so that its setter calls find the views already
        // bound.
        new InAppFragmentPresenter(this, message).showInApp();
        return root;
    }

    private void setup(View root) {
        background = (CardView) root.findViewById(R.id.inAppBackground);
        titleText = (TextView) root.findViewById(R.id.titleText);
        imageView = (ImageView) root.findViewById(R.id.imageView);
        descText = (TextView) root.findViewById(R.id.descriptionText);
        actionButton = (Button) root.findViewById(R.id.actionButton);

        ImageView closeIcon = (ImageView) root.findViewById(R.id.closeImage);
        closeIcon.setOnClickListener(v -> dismiss());

        // By default the action button only dismisses; setButtonActionLink replaces this listener
        // when a link is supplied.
        actionButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    @Override
    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    @Override
    public void setBackgroundColor(final int color) {
        background.setCardBackgroundColor(color);
    }

    @Override
    public void loadImage(final String url) {
        // Only stores the URL; the layout listener in onCreateView draws the image, because it
        // needs the measured width.
        this.url = url;
    }

    @Override
    public void setDescColor(final int color) {
        descText.setTextColor(color);
    }

    @Override
    public void setDescText(final String desc) {
        descText.setVisibility(View.VISIBLE);
        descText.setText(desc);
    }

    @Override
    public void setButtonText(final String text) {
        actionButton.setText(text);
    }

    @Override
    public void setButtonBackground(final int color) {
        actionButton.setBackgroundColor(color);
    }

    @Override
    public void setButtonTextColor(final int color) {
        actionButton.setTextColor(color);
    }

    @Override
    public void setButtonActionLink(final String link) {
        // Replaces the dismiss-only listener installed in setup, so a press logs the click and
        // opens the link through RenviviaDeepLinkActivity.
        actionButton.setOnClickListener(view -> {
            try {
                FireBaseUtils.sendInAppButtonClickEvent(message.getInAppName());
                Intent intent = new Intent(getActivity(), RenviviaDeepLinkActivity.class);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call sits outside the try, so the dialog closes even when logging or starting
            // the deep-link activity throws.
            dismiss();
        });
    }
}
