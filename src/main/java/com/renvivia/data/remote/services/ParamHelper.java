/*
 * Adds each map entry to a request under a PHP-style array key, e.g. key filter with {color: red}
 * adds filter%5Bcolor%5D = red; a null map or request adds nothing.
 */
package com.renvivia.data.remote.services;

import android.support.annotation.NonNull;

import com.renvivia.data.remote.server.IRestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamHelper {

    public static void paramsToPHPFormat(String key, Map<String, Object> params, IRestService request) {
        if (params == null || request == null) {
            return;
        }

        for (String s : params.keySet()) {
            String keyParam = key + "[" + s + "]";
            // Only the key is URL-encoded; the value goes to addParam unchanged.
            request.addParam(encode(keyParam), params.get(s));
        }
    }

    private static String encode(@NonNull String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");

        } catch (UnsupportedEncodingException ignored) {
            return "";
        }
    }
}
