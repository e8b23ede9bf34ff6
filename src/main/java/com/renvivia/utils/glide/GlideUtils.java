/*
 * Offers one-call helpers that load an image URL through GlideApp into a view or target, plus a
 * call that fetches a Bitmap. The helpers differ in context, sizing, transformation and result
 * type. Helpers built with the view's context follow that view's lifecycle, while those built with
 * the application context do not.
 */
package com.renvivia.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.PictureDrawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.renvivia.RenviviaApp;
import com.renvivia.device.ContextUtils;

public class GlideUtils {
    @Nullable
    public static Bitmap getBitmap(String url) {
        try {
            final FutureTarget<Bitmap> bitmapFutureTarget = GlideApp.with(ContextUtils.getAppContext())
                    .asBitmap()
                    .load(url)
                    .submit();
            return bitmapFutureTarget.get();
        } catch (Exception e) {
            // e.getMessage() may be null, so it goes through String.valueOf before Log.d.
            Log.d("GlideUtils",String.valueOf(e.getMessage()));
            return null;
        }
    }

    public static void displayRoundedImage(ImageView imageView, String url, int cornerRadius) {
        GlideApp.with(imageView.getContext())
                .load(url)
                .override(Target.SIZE_ORIGINAL)
                .transform(new RoundedCorners(cornerRadius))
                .into(imageView);
    }

    /**
     * Fit-center scaling at the original size; the request follows the lifecycle of the target's
     * view.
     */
    public static void displayImage(DrawableImageViewTarget target, String url) {
        GlideApp.with(target.getView())
                .load(url)
                .fitCenter()
                .override(Target.SIZE_ORIGINAL)
                .into(target);
    }
    
    /**
     * Without an override the image is sized to the target view and then center-cropped.
     */
    public static void displayAndCropImage(DrawableImageViewTarget target, String url) {
        GlideApp.with(target.getView())
                .load(url)
                .transform(new CenterCrop())
                .into(target);
    }

    public static void displayImage(ImageView imageView, String url) {
        // The application context keeps the request alive after the screen that owns the view is
        // gone.
        GlideApp.with(RenviviaApp.getAppContext())
                .load(url)
                .override(Target.SIZE_ORIGINAL)
                .into(imageView);
    }

    /**
     * The image is decoded to exactly width by height and then center-cropped into those bounds.
     */
    public static void displayOverrideImage(ImageView imageView, String url, int width, int height) {
        GlideApp.with(RenviviaApp.getAppContext())
                .load(url)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    public static void displaySvgImage(ImageView imageView, String url) {
        GlideApp.with(ContextUtils.getAppContext())
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new SvgSoftwareLayerSetter())
                .load(url)
                .into(imageView);
    }
}
