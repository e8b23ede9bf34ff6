/*
 * Holds the current catalog filter state in static fields shared across the app: a filter string,
 * a gender category, a child category, and temporary copies of both categories.
 * setCategoryAndFilters replaces the filters and then sets the categories with slashes removed.
 * clearFilters resets all five fields to null. hasCategory checks only the temporary pair, not the
 * main categories.
 */
package com.renvivia.data.app;

import android.text.TextUtils;

import com.renvivia.utils.RenviviaTextUtils;

/**
 * Kontroller s filtrami
 */
public class FiltersProcessor {
    private static String filters;

    private static String childCategory;

    private static String genderCategory;

    private static String tmpChildCategory;

    private static String tmpGenderCategory;

    public static String getFilters() {
        return filters;
    }

    public static void setFilters(String filters) {
        FiltersProcessor.filters = filters;
    }

    /**
     * An empty filter string calls clearFilters first, which nulls both categories, and the gender
     * and category arguments are applied afterwards. For example, ("/women/", "/dresses/", "")
     * clears everything, then stores "women" and "dresses". When filters are non-empty, an empty
     * gender or category argument keeps the previous value.
     */
    public static void setCategoryAndFilters(String gender, String category, String filters) {
        if (!TextUtils.isEmpty(filters)) {
            setFilters(filters);
        } else {
            clearFilters();
        }

        if (!TextUtils.isEmpty(gender)) {
            // Every slash is removed, not only leading and trailing ones, because "/" has no
            // special meaning in the regex that replaceAll takes.
            setGenderCategory(gender.replaceAll("/", ""));
        }


        if (!TextUtils.isEmpty(category)) {
            setChildCategory(category.replaceAll("/", ""));
        }
    }

    public static boolean hasCategory() {
        return !TextUtils.isEmpty(tmpGenderCategory) || !TextUtils.isEmpty(tmpChildCategory);
    }

    public static void clearFilters() {
        setFilters(null);
        setGenderCategory(null);
        setChildCategory(null);
        setTmpGenderCategory(null);
        setTmpChildCategory(null);
    }

    public static String getChildCategory() {
        return childCategory;
    }

    public static void setChildCategory(String childCategory) {
        FiltersProcessor.childCategory = childCategory;
    }

    public static String getGenderCategory() {
        return genderCategory;
    }

    /**
     * Skips the literal "default" and leaves the current gender category unchanged.
     */
    public static void setGenderCategoryIfNotDefault(String genderCategory) {
        if (! RenviviaTextUtils.equals(genderCategory, "default"))
            setGenderCategory(genderCategory);
    }

    public static void setGenderCategory(String genderCategory) {
        FiltersProcessor.genderCategory = genderCategory;
    }


    public static String getTmpChildCategory() {
        return tmpChildCategory;
    }


    public static void setTmpChildCategory(String tmpChildCategory) {
        FiltersProcessor.tmpChildCategory = tmpChildCategory;
    }

    public static String getTmpGenderCategory() {
        return tmpGenderCategory;
    }


    public static void setTmpGenderCategory(String tmpGenderCategory) {
        FiltersProcessor.tmpGenderCategory = tmpGenderCategory;
    }
}
