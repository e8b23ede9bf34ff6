/*
 * Callback pair that SocialAuthView calls when its Facebook or Google button is tapped.
 */
package com.renvivia.view.components;

public interface SocialAuthListener {

	void onFacebookClicked();

	void onGoogleClicked();
}
