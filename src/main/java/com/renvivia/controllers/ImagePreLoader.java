/*
 * Glide image target that ties a separate progress view to an image load. The view appears when
 * loading starts and is hidden again on success or failure, and each override first lets the
 * parent target update the ImageView itself.
 */
package com.renvivia.controllers;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImagePreLoader extends DrawableImageViewTarget {

    /**
     * Changed only by the three callbacks below and left as it is at any other time.
     */
    private View progressView;

    public ImagePreLoader(ImageView imageView, View progressView) {
        super(imageView);
        this.progressView = progressView;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);

        progressView.setVisibility(View.GONE);
    }
}
