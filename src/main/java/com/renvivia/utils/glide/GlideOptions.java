package com.renvivia.utils.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type of the generated Glide API; it adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
