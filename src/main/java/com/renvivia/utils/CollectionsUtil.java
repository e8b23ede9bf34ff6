package com.renvivia.utils;

import java.util.List;

public class CollectionsUtil {

    /**
     * Drops the first count elements, so the rest moves left: [1,2,3,4] by 1 gives [2,3,4].
     */
    public static <T> void shiftLeft(List<T> list, int count) {
        list.subList(0, count).clear();
    }

    /**
     * Drops the last count elements: [1,2,3,4] by 1 gives [1,2,3].
     */
    public static <T> void shiftRight(List<T> list, int count) {
        list.subList(list.size() - count, list.size()).clear();
    }
}
