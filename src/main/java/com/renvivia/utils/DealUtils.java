/*
 * Converts deal data: an end-time string to epoch milliseconds, and a Deal to the shop item model.
 */
package com.renvivia.utils;

import android.text.TextUtils;

import com.renvivia.domain.entity.Deal;
import com.renvivia.model.core.ItemShop;

import java.text.ParseException;
import java.util.Date;

public class DealUtils {

    /**
     * Parses timeStr as UTC with FORMAT_TIME and returns epoch milliseconds. An empty string or a
     * parse failure gives 0.
     */
    public static long endToDateLong(String timeStr){
        long time = 0;
        if (TextUtils.isEmpty(timeStr)) return time;
        try {
            Date date = TimeUtils.UTCStringToDate(TimeUtils.FORMAT_TIME, timeStr);
            time = date.getTime();
        } catch (ParseException e) {
            time = 0;
        }
        return time;
    }

    /**
     * Returns null for a null deal. Only the code, title, short description and original photo are
     * copied.
     */
    public static ItemShop dealToItemShop(Deal deal){
        ItemShop itemShop = null;
        if (deal != null){
            itemShop = new ItemShop();
            // The long code is narrowed to int, so codes outside the int range wrap.
            itemShop.setCode((int) deal.getCode());
            itemShop.setTitle(deal.getTitle());
            itemShop.setDescription(deal.getShortDescription());
            ItemShop.Photo photo = new ItemShop.Photo();
            // A deal without a photo gets an empty photo.
            if (deal.getPhoto() != null) {
                photo.setOriginal(deal.getPhoto().getSize_1());
            }
            itemShop.setPhoto(photo);
        }
        return  itemShop;
    }

}
