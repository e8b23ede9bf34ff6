/*
 * Linear layout that switches between an optional "or" section and an error card showing a
 * message. onFinishInflate binds the three child views, so it must run before setup, noError or
 * setError. setup records whether the "or" section appears when there is no error, and noError
 * restores that state.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.components.android.RobotoTextView;

public class AuthErrorView extends LinearLayout {
    private static final String EMOJI = "\uD83D\uDE25";

    private LinearLayout orView;
    private CardView errorView;
    private RobotoTextView errorText;

    private boolean showOr;

    public AuthErrorView(Context context) {
        super(context);
    }

    public AuthErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        orView = (LinearLayout) findViewById(R.id.orView);
        errorView = (CardView) findViewById(R.id.errorView);
        errorText = (RobotoTextView) findViewById(R.id.errorText);
    }

    public void setup(boolean showOr) {
        this.showOr = showOr;
        noError();
    }

    public void noError() {
        ViewUtils.setVisible(orView, showOr);
        errorView.setVisibility(GONE);
    }

    public void setError(String s) {
        // The "or" section is hidden here whatever showOr holds, and only a later noError or setup
        // call brings it back.
        orView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        // The constant suffix is appended directly after the message with no separator.
        errorText.setText(s + EMOJI);
    }
}
