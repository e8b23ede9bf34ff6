package com.renvivia.view;

/**
 * Contract for views that can show and hide a progress indicator.
 */
public interface IProgressView {

    void showProgress();

    void hideProgress();
}
