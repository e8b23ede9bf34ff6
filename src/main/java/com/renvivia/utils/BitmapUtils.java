/*
 * Renders a string onto a transparent bitmap drawable sized to the text, and rewrites the size
 * token in image URLs.
 */
package com.renvivia.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.renvivia.RenviviaApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapUtils {

    /**
     * Returns null for empty text. If rendering throws, it returns an empty BitmapDrawable with no
     * bitmap.
     */
    public static BitmapDrawable createBitmapWithText(String string, Paint paint) {
        if (TextUtils.isEmpty(string)) return null;
        try {
            Rect bounds = new Rect();
            paint.getTextBounds(string, 0, string.length(), bounds);

            // Width is the measured advance, rounded to the nearest pixel. Height is ascent plus
            // descent, so the bitmap fits the font's full line box.
            int width = (int) (paint.measureText(string) + 0.5f); // round
            float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
            int height = (int) (baseline + paint.descent() + 0.5f);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            float w = bounds.height();

            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.TRANSPARENT);
            // Places the text vertically by its tight bounds height instead of the baseline: y is
            // half the bitmap height plus half the glyph height.
            canvas.drawText(string, 0, (float) image.getHeight() / 2 + w / 2, paint);
            Resources resources = RenviviaApp.getAppContext().getResources();
            return new BitmapDrawable(resources, image);
        } catch (Exception e){
            Resources resources = RenviviaApp.getAppContext().getResources();
            return new BitmapDrawable(resources);
        }

    }

    /**
     * Replaces the first "<digits>x<digits>_" token found. Example: "img/200x300_a.jpg" with
     * destSize "600x600_" gives "img/600x600_a.jpg". The matched text includes the underscore, so
     * destSize must supply its own. replace swaps every occurrence of that same token.
     */
    public static String getResizeUrl(String url, String destSize) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Pattern pattern = Pattern.compile("\\d+x\\d+_");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String originString = url.substring(matcher.start(), matcher.end());
            return url.replace(originString, destSize);
        }
        return url;
    }
}
