/*
 * Collects app-wide constants used as shared codes and keys: a page size, request codes, gender
 * codes, image size prefixes and string keys for passing data. Every request code value is
 * distinct from the other request codes.
 */
package com.renvivia.data.app;

/**
 * Hranenie gloabal'nyh peremennyh
 */
public class AppConst {
    public static final int DEFAULT_COUNT_PAGE_OF_PART = 40;

    public static final String FROM_MENU = "from_menu";

    public static final int REQUEST_ID = 1;

    /**
     * Gender codes form their own set with 0 meaning no choice, and they reuse the values 1 and 2
     * that request codes also use.
     */
    public static final int GENDER_NOT_SELECTED = 0;

    public static final int GENDER_WOMAN = 1;

    public static final int GENDER_MAN = 2;

    public static final int REQUEST_SHOP_CART = 2;

    public static final int REQUEST_FILTERS = 3;

    public static final int REQUEST_AUTHORIZATION = 4;

    public static final int REQUEST_CREATE_ADDRESS = 7;

    public static final int REQUEST_REVIEW_IMAGE = 9;

    public static final int REQUEST_DETAILS_ORDER = 16;

    public static final int REQUEST_DETAILS_PRODUCT = 17;

    public static final int REQUEST_SELECT_DELIVERY_SERVICE = 18;

    public static final int REQUEST_SELECT_ADDRESS = 19;

    public static final int REQUEST_CHANGE_EMAIL = 20;

    public static final int REQUEST_CREATE_ORDER = 21;

    public static final int REQUEST_METHOD_PAY = 22;

    public static final int MIN_TIME_FOR_DEAL = 5;

    /**
     * Size prefixes in width x height form; 300x400 and 561x748 both have a 3:4 ratio, since
     * 300/400 and 561/748 both equal 0.75.
     */
    public static final String SIZE_IMAGE_FOR_BASKET = "300x400_";

    public static final String SIZE_IMAGE_FOR_PRODUCT = "561x748_";

    public static final String KEY_DATA_1 = "data_1";

    public static final String KEY_DATA_2 = "data_2";

    public static final String KEY_DATA_3 = "data_3";

    public static final String KEY_DATA_4 = "data_4";

    public static final String KEY_DATA_5 = "data_5";

    public static final String KEY_DATA_6 = "data_6";

    public static final String KEY_DATA_7 = "data_7";

    public static final String KEY_DATA_8 = "data_8";

    public static final String KEY_FAIL = "fail";

    /**
     * These three keys are not final, unlike the other keys, so their values can be reassigned at
     * runtime.
     */
    public static String KEY_URL = "url";

    public static String KEY_TITLE = "title";

    public static String KEY_METHOD = "method";
}
