/*
 * A RelativeLayout that inflates info_board_view into itself once its own XML inflation finishes,
 * then looks up a title view and an icon view. onBind fills these from a Payment.InfoBoard, so it
 * can only be called after onFinishInflate has run.
 */
package com.renvivia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvivia.R;
import com.renvivia.model.core.Payment;
import com.renvivia.utils.glide.GlideApp;
import com.renvivia.view.components.android.RobotoTextView;

public class InfoBoardView extends RelativeLayout {

    private RobotoTextView title;
    private AppCompatImageView icon;

    public InfoBoardView(Context context) {
        super(context);
    }

    public InfoBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor is only available on Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InfoBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child layout is attached to this view, which is why the lookups below find its title
        // and icon.
        inflate(getContext(), R.layout.info_board_view, this);
        title = (RobotoTextView) findViewById(R.id.free_delivery_title);
        icon = findViewById(R.id.free_delivery_icon);
    }

    public void onBind(Payment.InfoBoard infoBoard) {
        title.setText(infoBoard.getTitle());
        // A null or empty icon URL skips Glide and leaves the image view as it was.
        if(!TextUtils.isEmpty(infoBoard.getIcon())) {
            GlideApp.with(icon).load(infoBoard.getIcon()).into(icon);
        }
    }
}
