/*
 * Typed request builder for the app's Glide calls. Each option shortcut gets a GlideOptions
 * through options(), changes it, and stores the result back in requestOptions. It then returns the
 * same builder, so calls chain, and each change is visible to the next call and to the final load.
 */
package com.renvivia.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder of the generated Glide API, with the RequestOptions shortcuts the app chains
 * directly on a request.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Package-private, so requests come from Glide's request manager rather than direct
        // construction.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The options this request may change, as GlideOptions.
     */
    private GlideOptions options() {
        // getMutableOptions gives options this builder can change without affecting the ones it
        // started from.
        RequestOptions options = getMutableOptions();
        if (options instanceof GlideOptions) {
            return (GlideOptions) options;
        }
        // Options of any other RequestOptions type are copied into a new GlideOptions, so the
        // shortcuts always work on this app's type.
        return (GlideOptions) new GlideOptions().apply(options);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Target size in pixels for decoding and any transforms.
        this.requestOptions = options().override(width, height);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int size) {
        // One value for both sides, for example 200 gives a 200×200 target.
        this.requestOptions = options().override(size);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        // Scales to fit inside the target, keeping the aspect ratio; nothing is cropped.
        this.requestOptions = options().fitCenter();
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        // Scales to fill the target and crops the overflow.
        this.requestOptions = options().centerCrop();
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces any earlier transform set through this call.
        this.requestOptions = options().transform(transformation);
        return this;
    }
}
