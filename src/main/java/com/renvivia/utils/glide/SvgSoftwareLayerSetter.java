/*
 * Switches the image view to a software layer when an SVG PictureDrawable loads and back to no
 * layer when the load fails, because drawing Picture content on hardware-accelerated canvases is
 * not supported on older platform versions.
 */
package com.renvivia.utils.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        // The target must be an ImageViewTarget, which into(imageView) provides; other targets
        // make the cast fail.
        ImageView view = ((ImageViewTarget<?>) target).getView();
        // Resetting to no layer lets the error drawable use hardware rendering again.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        // Returning false lets Glide continue with its normal handling, such as showing the error
        // drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource,boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // False lets Glide still set the drawable on the target after the layer change.
        return false;
    }
}
