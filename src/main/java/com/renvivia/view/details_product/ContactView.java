/*
 * Contact block with "call us" and "write us" actions. Tapping write-us sends an analytics event
 * and swaps the layout's content for three messenger buttons. The view itself is the single click
 * listener for both layouts and for the generated buttons, and onClick dispatches on view id.
 * setupView must run after inflation and before any tap, because onClick reads the listener and
 * fromMenu it stores.
 */
package com.renvivia.view.details_product;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.utils.FireBaseUtils;

public class ContactView extends LinearLayout implements View.OnClickListener {
    private LinearLayout writeUsLayout;
    private LinearLayout callUs;
    private OnContactClickListener listener;
    /**
     * Chooses which analytics event a write-us tap sends: the menu one when true, the cart one
     * otherwise.
     */
    private boolean fromMenu;

    public ContactView(Context context) {
        super(context);
    }

    public ContactView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        writeUsLayout = findViewById(R.id.writeUsLayout);
        callUs = findViewById(R.id.callUsLayout);
    }

    public void setupView(OnContactClickListener listener, boolean fromMenu) {
        this.listener = listener;
        this.fromMenu = fromMenu;
        writeUsLayout.setOnClickListener(this);
        callUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The messenger, telegram and viber ids are given to buttons only in
        // generateSocialButtons, so those cases are reached only after addSocialButtons has run.
        switch (v.getId()) {
            // The write-us layout keeps this listener after the swap, so a tap on it outside the
            // buttons runs this case again: it logs another event and rebuilds the three buttons.
            case R.id.writeUsLayout:
                if (fromMenu)
                    FireBaseUtils.sendMenuMessageGtm();
                else
                    FireBaseUtils.sendCartMessageGtm();
                addSocialButtons();
                break;
            case R.id.callUsLayout:
                listener.onCallClick();
                break;
            case R.id.messengerButton:
                listener.onMessengerClick();
                break;
            case R.id.telegramButton:
                listener.onTelegramClick();
                break;
            case R.id.viberButton:
                listener.onViberClick();
                break;
        }
    }

    private void addSocialButtons() {
        // The layout is turned horizontal so the buttons sit in a row, and removeAllViews drops
        // its original content. The LayoutTransition is set before the buttons are added, so their
        // addition is animated.
        writeUsLayout.setOrientation(HORIZONTAL);
        writeUsLayout.removeAllViews();
        LayoutTransition transition = new LayoutTransition();
        writeUsLayout.setLayoutTransition(transition);
        writeUsLayout.addView(generateSocialButtons(MESSENGER_BUTTON));
        writeUsLayout.addView(generateSocialButtons(TELEGRAM_BUTTON));
        writeUsLayout.addView(generateSocialButtons(VIBER_BUTTON));
    }

    /**
     * Tags used only inside this class to pick a button's icon, description and id; they are not
     * view ids.
     */
    private static final int MESSENGER_BUTTON = 1;
    private static final int TELEGRAM_BUTTON = 2;
    private static final int VIBER_BUTTON = 3;

    private AppCompatImageButton generateSocialButtons(int buttonTag) {
        AppCompatImageButton button = generateButton();
        // An unknown tag yields a plain button with no icon or id; it still calls onClick, which
        // then matches no case.
        switch (buttonTag) {
            case MESSENGER_BUTTON:
                button.setImageResource(R.drawable.ic_messenger);
                button.setContentDescription(getContext().getString(R.string.messenger));
                button.setId(R.id.messengerButton);
                break;
            case TELEGRAM_BUTTON:
                button.setImageResource(R.drawable.ic_telegram);
                button.setContentDescription(getContext().getString(R.string.telegram));
                button.setId(R.id.telegramButton);
                break;
            case VIBER_BUTTON:
                button.setImageResource(R.drawable.ic_viber);
                button.setContentDescription(getContext().getString(R.string.viber));
                button.setId(R.id.viberButton);
                break;
        }
        return button;
    }

    private AppCompatImageButton generateButton() {
        AppCompatImageButton appCompatImageButton = new AppCompatImageButton(getContext());
        // getDimension returns pixels as a float, and the cast truncates. The margins of 8 below
        // are raw pixels, not density-scaled.
        int imageSize = (int) getResources().getDimension(R.dimen.social_image_size);
        LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(8, 8, 8, 8);
        appCompatImageButton.setLayoutParams(layoutParams);
        // Resource 0 clears the background so only the icon shows.
        appCompatImageButton.setBackgroundResource(0);
        appCompatImageButton.setOnClickListener(this);
        return appCompatImageButton;
    }
}
