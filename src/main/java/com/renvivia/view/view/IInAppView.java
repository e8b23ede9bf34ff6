/*
 * Contract for an in-app message view that takes colours and texts for its parts, a button link
 * and an image URL.
 */
package com.renvivia.view.view;

public interface IInAppView {


    void setBackgroundColor(int color);

    void setTitle(String text);

    void setTitleColor(int color);

    void setDescText(String text);

    void setDescColor(int color);

    void setButtonText(String text);

    void setButtonTextColor(int color);

    void setButtonBackground(int color);

    void setButtonActionLink(String url);

    void loadImage(String url);

}
