/*
 * Static helpers that pull values out of a deep link URI. Path values come from regex groups, read
 * by name or by position, and filters are the URI's raw encoded query. Each call compiles the
 * regex again and uses find(), so a match anywhere in the path counts.
 */
package com.renvivia.activity.products;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;

public class ProductsDeepLinkController {

    @Nullable
    public static String getCode(@NonNull Uri uri, @NonNull String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(uri.getPath());
        // A path that does not match yields null.
        if (!m.find()) {
            return null;
        }
        // The regex must define a named group "code", just as getGender needs a group named
        // "category".
        return m.group("code");
    }

    @Nullable
    public static String getGender(@NonNull Uri uri, @NonNull String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(uri.getPath());
        if (!m.find()) {
            return null;
        }
        return m.group("category");
    }

    @Nullable
    public static String getChild(@NonNull Uri uri, @NonNull String regex) {
        // Reads capture group 6 by position, so the regex passed in must define at least six
        // groups.
        return getValue(uri, regex, 6);
    }

    @Nullable
    public static String getValue(@NonNull Uri uri, @NonNull String regex, int value) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(uri.getPath());
        if (!m.find()) {
            return null;
        }
        // A group that did not take part in the match is null and is returned as null. A matched
        // "/boots/" becomes "boots".
        String str = m.group(value);
        if (!TextUtils.isEmpty(str)) {
            str = str.replaceAll("/", "");
        }
        return str;
    }

    @Nullable
    public static String getFilters(@NonNull Uri uri) {
        String filters = null;
        String query = uri.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
            // getEncodedQuery normally contains no "?", so indexOf gives -1 and substring(0) keeps
            // the whole query. For example, "size=40&color=red" is returned unchanged.
            filters = query.substring(query.indexOf("?") + 1);
        }
        return filters;
    }
}
