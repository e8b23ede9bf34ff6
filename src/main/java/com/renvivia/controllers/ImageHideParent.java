package com.renvivia.controllers;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.renvivia.utils.ViewUtils;

/**
 * A Glide drawable target that ties a parent view's visibility to the image load: hidden on
 * failure, shown only when a drawable is set.
 */
public class ImageHideParent extends DrawableImageViewTarget {

    private View parent;

    public ImageHideParent(ImageView view, View parent) {
        super(view);
        this.parent = parent;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        parent.setVisibility(View.GONE);
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        super.setResource(resource);

        ViewUtils.setVisible(parent, resource != null);
    }
}
