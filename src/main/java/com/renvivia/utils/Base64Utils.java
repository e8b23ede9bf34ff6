/*
 * Converts bitmaps to Base64 text and back.
 */
package com.renvivia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Utils {

    /**
     * Compresses to JPEG at quality 90, so transparency is dropped. On a null image or any other
     * failure, the result is an empty string.
     */
    public static String encodeToBase64(Bitmap image) {
        String imageEncoded = "";
        try {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] b = baos.toByteArray();
                baos.flush();
                baos.close();
                imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {

        }
        return imageEncoded;
    }

    /**
     * Decodes with the default flags. BitmapFactory returns null when the bytes aren't an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

}
