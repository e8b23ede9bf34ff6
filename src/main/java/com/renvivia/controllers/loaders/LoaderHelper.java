/*
 * Integer IDs for the app's LoaderManager loaders, one per server operation. The loaders restart
 * themselves in onRetry by these same constants.
 */
package com.renvivia.controllers.loaders;

/**
 * LoaderManager keeps one loader per ID within a manager, so two operations sharing a value would
 * replace each other's loader and callbacks. Every constant here has a distinct value.
 */
public class LoaderHelper {
    public static final int ID_ADD = 1;
    public static final int ID_AUTHR = 3;
    public static final int ID_REG = 4;
    public static final int ID_USER = 5;
    public static final int ID_LOG_OUT = 6;

    /**
     * Values are neither sorted nor consecutive; there are gaps at 2, 10–15, 26–31, 40, 42–47, 51,
     * 58–64, 66 and 74–79. A new ID must be checked against the whole list rather than taken as
     * "last plus one".
     */
    public static final int ID_BASKET_LIST = 18;
    public static final int ID_CHECK_OUT = 17;
    public static final int ID_PRODUCT = 16;
    public static final int ID_PRODUCTS = 8;
    public static final int ID_DEALS = 7;
    public static final int ID_CHANGE_QUANTITY = 20;
    public static final int ID_DELETE_PRODUCT = 19;
    public static final int ID_RESERVED = 21;
    public static final int ID_FILTERS = 9;

    public static final int ID_GET_PROFILE = 24;
    public static final int ID_CONFIRM_PHONE = 22;
    public static final int ID_UPDATE_PROFILE = 23;
    public static final int ID_SUBSCRIBES = 25;
    public static final int ID_SAVE_SUBSCRIBES = 32;
    public static final int ID_GET_STREETS = 33;
    public static final int ID_GET_CITIES = 34;
    public static final int ID_SAVE_ADDRESS = 35;
    public static final int ID_ORDERS = 36;
    public static final int ID_CANCEL_ORDER = 37;
    public static final int ID_DELETE_ADDRESS = 38;
    public static final int ID_GET_ADDRESSES = 39;
    public static final int ID_CONFIRM_ORDER = 41;
    public static final int ID_CHANGE_PASS = 49;
    public static final int ID_CHANGE_EMAIL = 50;
    public static final int ID_UPDATE_PHONE = 52;
    public static final int ID_GET_ZIP = 53;
    public static final int ID_GET_PRE_ORDER_LIST = 54;
    public static final int ID_GET_DELIVERY_LIST = 55;
    public static final int ID_CREATE_ORDER = 56;
    public static final int ID_GET_ORDER = 57;
    public static final int ID_RESTORE_PASS = 48;
    /**
     * GetWishList, RemoveProductFromWishList and RemoveAllProductsFromWishList restart with this
     * group of constants, and PayOrder restarts with ID_PAY_FROM_ORDER.
     */
    public static final int ID_WISH_LIST = 68;
    public static final int ID_REMOVE_PRODUCT_FROM_WISH_LIST = 69;
    public static final int ID_REMOVE_ALL_PRODUCTS_FROM_WISH_LIST = 70;
    public static final int ID_ADD_TO_WISH_LIST = 71;
    public static final int ID_GET_SHOPS = 80;
    public static final int ID_NEW_PRODUCT = 81;
    public static final int ID_CHANGE_SIZE = 82;
    public static final int ID_PAY_FROM_ORDER = 65;
    public static final int ID_ORDER_STATUSES = 67;
    public static final int ID_REESTABLISH_ORDER = 72;
    public static final int ID_SAVE_PASSWORD = 73;

}
