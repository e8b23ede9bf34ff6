/*
 * Launches SplashActivity and waits until it either starts another screen or finishes. It then
 * builds the activity named in that intent and prints every visible text in the new screen's view
 * tree. The only assertion is that a next screen was started; the printout is for reading.
 */
package com.renvivia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a device would (RenviviaApp, then the launcher) and prints the screen it reaches.
 */
public class AppStartTest extends ShopTest {

    @Test
    public void splashLeadsToTheNextScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Also stops waiting on finish, so a splash that ends without opening anything fails the
        // assert below.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        // The intent's component gives the class name, which classOf loads.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        waitUntil(() -> true);
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getName() + "\nTexts shown:" + texts);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Skips a view that is not VISIBLE along with its whole subtree, and appends each non-empty
     * TextView text, buttons included, on its own indented line in depth-first order.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
