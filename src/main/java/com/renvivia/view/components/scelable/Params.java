/*
 * Converts fixed print-region lengths and a minimum print scale from millimetres into pixels at a
 * given DPI. MIN_DPI and MAX_DPI are exposed as bounds for callers; they are not applied here.
 */
package com.renvivia.view.components.scelable;

public class Params {
    public static final int MIN_DPI = 150;
    public static final int MAX_DPI = 300;

    private static final int REGION_OF_PRINT_W = 290;
    private static final int REGION_OF_PRINT_H = 410;

    private static final float MM_PER_INCH = 25.4f;
    private static final float MIN_MM_PRINT_SCALE = 10;

    /**
     * Converts a length in millimetres to pixels at the given DPI:
     * px = mm * DPI / MM_PER_INCH
     */
    public static float getPixelByRegionOfPrintWidth(int DPI) {
        return getPixelByRegionOfPrint(REGION_OF_PRINT_W, DPI);
    }

    public static float getPixelByRegionOfPrintHeight(int DPI) {
        return getPixelByRegionOfPrint(REGION_OF_PRINT_H, DPI);
    }

    public static float getPixelByRegionOfPrint(int value, int DPI) {
        // Example: the 290 mm width at 300 DPI gives 290 * 300 / 25.4 ≈ 3425.2 px.
        return (float) value * DPI / MM_PER_INCH;
    }

    public static float getPxMinScale(int DPI) {
        // Example: 10 mm at 150 DPI gives about 59.06 px.
        return MIN_MM_PRINT_SCALE * DPI / MM_PER_INCH;
    }
}
