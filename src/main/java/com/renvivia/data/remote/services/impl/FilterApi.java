/*
 * Loads shop or product filter lists: both public calls pass their own endpoint template to
 * filters. filters builds the path from locale, category and gender, adds the query and parses the
 * reply into ExtendFilters on code 1.
 */
package com.renvivia.data.remote.services.impl;

import android.text.TextUtils;

import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.ExtendFilters;

public class FilterApi {

    private static final int FILTERS_ACTION = 1;

    public static Result getShopFilters(String locale, String category, String gender, String query) {
        return filters("https://store.example/api/{version}/{location}/shop/filter/search/%s.json", locale, category, gender, query);
    }

    public static Result getProductFilters(String locale, String category, String gender, String query) {
        return filters("https://store.example/api/{version}/{location}/filter/search/%s.json", locale, category, gender, query);
    }

    public static Result filters(String urlTemplate, String locale, String category, String gender, String query) {
        String subUrl = locale;

        // Gender is added only after a category, and a category equal to default in any letter
        // case adds neither, e.g. en, shoes, women give en/shoes/women but en, Default, women give
        // just en.
        if (!TextUtils.isEmpty(category) && !category.equalsIgnoreCase("default")) {
            subUrl += "/" + category;

            if (!TextUtils.isEmpty(gender)) {
                subUrl += "/" + gender;
            }
        }

        subUrl = String.format(urlTemplate, subUrl);

        // The query is added after String.format, so a % sign in it is not read as a format code,
        // e.g. ?size=40 ends up after .json.
        if (!TextUtils.isEmpty(query)) {
            subUrl += "?" + query;
        }

        AppRestService request;
        try {
            request = new AppRestService(subUrl, FILTERS_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        BaseService baseService = new BaseService();
        Result result = baseService.send(request);

        if (result.getCode() == 1) {
            String jsonFilterList = (String) result.getResult();
            ExtendFilters filters = ParserService.getInstance().parseJson(jsonFilterList, ExtendFilters.class);

            result.setResult(filters);
        }

        return result;
    }
}
