/*
 * Checks where OnBoardingActivity sends the user. Each button is clicked, then the intent recorded
 * by the Robolectric shadow is inspected, along with whether the screen is finishing. A fresh
 * activity is built for each button because the previous one has finished. A signed-in user is
 * redirected during setup, with no click at all.
 */
package com.renvivia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvivia.R;
import com.renvivia.ShopTest;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.utils.SharedPreferencesUtils;
import com.renvivia.view.web.RenviviaWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J12: the onboarding buttons, and the skip for a signed-in user. */
public class OnBoardingTest extends ShopTest {

    private Activity open() {
        return Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
    }

    @Test
    public void buttonsLeadToLoginDealsOrSocialSignIn() {
        Activity b = open();
        b.findViewById(R.id.fbLayout).performClick();
        waitUntil(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult social = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(RenviviaWebActivity.class.getName(), social.intent.getComponent().getClassName());
        // The social button starts the web sign-in for a result with request code 4.
        assertEquals(4, social.requestCode);
        // Returning RESULT_OK from the web sign-in then leads to deals and closes onboarding.
        shadowOf(b).receiveResult(social.intent, Activity.RESULT_OK, null);
        assertEquals(DealsActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());

        // A new instance is needed because b is already finishing.
        Activity a = open();
        a.findViewById(R.id.login).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(AuthorizationActivity.FROM_ON_BOARDING, false));
        // Going to login also records that onboarding was shown.
        assertTrue(a.isFinishing() && SharedPreferencesUtils.isOnBoardingShown());

        a = open();
        a.findViewById(R.id.skipTextView).performClick();
        assertEquals(DealsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesStraightToDeals() {
        signIn();
        Activity a = open();
        // The redirect happens while the activity is being set up, before any click.
        assertEquals(DealsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
