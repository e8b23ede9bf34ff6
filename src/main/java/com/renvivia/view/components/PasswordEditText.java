/*
 * Password field made of a layout whose user_password, fingerprint and eye children are looked up
 * in onFinishInflate and then used directly, so those children must be among its inflated views.
 * Tapping the eye button switches between plain and masked text and swaps the icon to match.
 * setFingerprint replaces the eye button with a fingerprint button that runs the caller's click
 * handler. getText returns the typed text as a String.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;

public class PasswordEditText extends LinearLayout {

    private TextInputEditText passwordEditText;
    private AppCompatImageButton fingerprintButton;
    private AppCompatImageButton eyeButton;
    /**
     * Starts false, so the first eye tap reveals the text.
     */
    private boolean passVisible;

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        passwordEditText = (TextInputEditText) findViewById(R.id.user_password);
        fingerprintButton = (AppCompatImageButton) findViewById(R.id.fingerprint);
        eyeButton = (AppCompatImageButton) findViewById(R.id.eye);

        eyeButton.setOnClickListener(v -> {
            if (!passVisible) {
                // A null transformation shows the raw characters; the else branch masks them again
                // with a new PasswordTransformationMethod.
                passwordEditText.setTransformationMethod(null);
                passVisible = true;
                eyeButton.setImageResource(R.drawable.ic_pass_visible);
            } else {
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                passVisible = false;
                eyeButton.setImageResource(R.drawable.ic_pass_invisible);
            }
        });
    }

    public String getText() {
        return passwordEditText.getText().toString();
    }

    /**
     * Needs onFinishInflate to have run first; once the eye button is hidden, the visibility
     * toggle can no longer be reached.
     */
    public void setFingerprint(View.OnClickListener onClickListener) {
        eyeButton.setVisibility(GONE);
        fingerprintButton.setVisibility(VISIBLE);
        fingerprintButton.setOnClickListener(onClickListener);
    }

}
