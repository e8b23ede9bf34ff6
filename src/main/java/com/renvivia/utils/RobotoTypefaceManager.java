package com.renvivia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Loads the Roboto faces kept in assets/fonts and caches them by typeface id. Even ids are the
 * upright faces (2 light, 4 regular, 6 medium, 8 bold); the odd id after each is its italic.
 */
public class RobotoTypefaceManager {

    private static final String[] FONTS = {null, "Roboto-Light", "Roboto-Regular", "Roboto-Medium", "Roboto-Bold"};

    /**
     * Typeface id of each text weight: normal, light, medium, bold.
     */
    private static final int[] WEIGHTS = {4, 2, 6, 8};

    private static final SparseArray<Typeface> typefaces = new SparseArray<>();

    private RobotoTypefaceManager() {

    }

    public static Typeface obtainTypeface(Context context, int typefaceId) {
        Typeface typeface = typefaces.get(typefaceId);
        if (typeface == null) {
            int font = typefaceId / 2;
            if (typefaceId < 0 || font >= FONTS.length || FONTS[font] == null) {
                throw new IllegalArgumentException("Unknown typeface id " + typefaceId);
            }
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONTS[font] + ".ttf");
            if (typefaceId % 2 == 1) {
                typeface = Typeface.create(typeface, Typeface.ITALIC);
            }
            typefaces.put(typefaceId, typeface);
        }
        return typeface;
    }

    /**
     * Only the Roboto family (0) is shipped; textStyle 1 is italic.
     */
    public static Typeface obtainTypeface(Context context, int fontFamily, int textWeight, int textStyle) {
        if (fontFamily != 0 || textWeight < 0 || textWeight >= WEIGHTS.length || textStyle < 0 || textStyle > 1) {
            throw new IllegalArgumentException("Unknown font family, weight or style: " + fontFamily + ", " + textWeight + ", " + textStyle);
        }
        return obtainTypeface(context, WEIGHTS[textWeight] + textStyle);
    }
}
