package com.renvivia.view;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;

/**
 * Pulls named groups out of a deep link's path using a caller-supplied pattern.
 */
public class ProductDeepLinkController {

    @Nullable
    public static String getDealCode(@NonNull Uri uri, @NonNull String pattern) {
	Pattern p = Pattern.compile(pattern);
	Matcher m = p.matcher(uri.getPath());

	// A path that does not match yields null. The pattern must define a group named "code".
	if (!m.find()) {
	    return null;
	}

	return m.group("code");
    }

    @Nullable
    public static String getProductCode(@NonNull Uri uri, @NonNull String pattern) {
	Pattern p = Pattern.compile(pattern);
	Matcher m = p.matcher(uri.getPath());

	// The pattern must define a group named "productCode".
	if (!m.find()) {
	    return null;
	}

	return m.group("productCode");
    }

}
