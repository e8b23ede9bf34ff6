/*
 * Builds one Gson with default builder settings when the class loads and returns that same
 * instance to every caller.
 */
package com.renvivia.device;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ConverterUtils {

    private static final Gson GSON = create();

    public static Gson getGSON() {
        return GSON;
    }

    private static Gson create() {
        GsonBuilder builder = new GsonBuilder();

        return builder.create();
    }

}
