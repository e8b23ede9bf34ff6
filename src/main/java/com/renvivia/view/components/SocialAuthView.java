/*
 * Compound layout holding a Facebook button and a Google button, each a clickable container with a
 * text label. The child views are looked up once inflation finishes. setupView then picks sign-in
 * or register wording and forwards taps to a SocialAuthListener.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivia.R;
import com.renvivia.view.components.android.RobotoTextView;

public class SocialAuthView extends LinearLayout {

	private RelativeLayout facebook;
	private RobotoTextView fbText;
	private RelativeLayout google;
	private RobotoTextView googleText;

	public SocialAuthView(Context context) {
		super(context);
	}

	public SocialAuthView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SocialAuthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only after inflation, so setupView must not be called before this
		// runs or these fields are still null.
		facebook = (RelativeLayout) findViewById(R.id.facebook);
		google = (RelativeLayout) findViewById(R.id.google);
		fbText = (RobotoTextView) findViewById(R.id.facebookText);
		googleText = (RobotoTextView) findViewById(R.id.googleText);
	}

	public void setupView(final SocialAuthListener listener, boolean signIn) {
		fbText.setText(signIn ? getContext().getString(R.string.fb_sign_in) : getContext().getString(R.string.fb_register));
		googleText.setText(signIn ? getContext().getString(R.string.google_sign_in) : getContext().getString(R.string.google_register));
		// Each lambda captures the listener, and calling setupView again replaces both click
		// handlers.
		facebook.setOnClickListener(view -> listener.onFacebookClicked());
		google.setOnClickListener(view -> listener.onGoogleClicked());
	}

}
