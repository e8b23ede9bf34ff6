/*
 * Fills an in-app message view from the LbInAppMessage given at construction. showInApp reads each
 * text, image and colour field of the message and pushes it to the IInAppView, while the lifecycle
 * callbacks do nothing. Text and image values are passed on only when non-empty. Each colour is
 * parsed in its own try block, so a bad value is logged and skipped without stopping the rest.
 */
package com.renvivia.presenters;

import android.graphics.Color;
import android.util.Log;

import com.renvivia.model.LbInAppMessage;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.view.view.IInAppView;

public class InAppFragmentPresenter implements Presenter {

    private static final String TAG = InAppFragmentPresenter.class.getSimpleName();

    private LbInAppMessage message;
    private IInAppView view;

    public  InAppFragmentPresenter(IInAppView view, LbInAppMessage message) {
        this.view = view;
        this.message = message;
    }

    public void showInApp() {
        // With no message the view keeps whatever it already shows.
        if (message == null) {
            return;
        }

        String title = message.getTitleText();
        if (!RenviviaTextUtils.isEmpty(title)) {
            view.setTitle(title);
        }
        try {
            // Color.parseColor throws for an unknown name, a malformed hex string or null;
            // catching Exception covers all of these and leaves the title colour unchanged.
            int titleColor = Color.parseColor(message.getTitleColor());
            view.setTitleColor(titleColor);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            int backgroundColor = Color.parseColor(message.getBackgroundColor());
            view.setBackgroundColor(backgroundColor);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        String imageUrl = message.getImageUrl();
        if (!RenviviaTextUtils.isEmpty(imageUrl)) {
            view.loadImage(imageUrl);
        }

        try {
            // This block and the next both call setDescColor; when both colours parse, the value
            // from getDescTextColor is applied last and is the one that remains.
            int descColor = Color.parseColor(message.getDescColor());
            view.setDescColor(descColor);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        String descText = message.getDescText();

        if (!RenviviaTextUtils.isEmpty(descText)) {
            view.setDescText(descText);
        }

        try {
            int descColor = Color.parseColor(message.getDescTextColor());
            view.setDescColor(descColor);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            int buttonTextColor = Color.parseColor(message.getButtonTextColor());
            view.setButtonTextColor(buttonTextColor);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            int buttonBackgroundColor = Color.parseColor(message.getButtonBackgroundColor());
            view.setButtonBackground(buttonBackgroundColor);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        String buttonText = message.getButtonText();

        if (!RenviviaTextUtils.isEmpty(buttonText)) {
            view.setButtonText(buttonText);
        }

        String actionLink = message.getButtonActionLink();

        if (!RenviviaTextUtils.isEmpty(actionLink)) {
            view.setButtonActionLink(actionLink);
        }

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }
}
