/*
 * Fetches search suggestions for a query and parses them into Suggestions; it needs no token and
 * returns its own code 3 only when the path template cannot be resolved.
 */
package com.renvivia.data.remote.services.impl;

import android.text.TextUtils;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.Suggestions;

public class SearchApi {

    public static Result getSuggestion(String projectCode, String query) {
        String method = "https://shop.example/api/{version}/{location}/search/suggestion.json";

        IRestService service;
        try {
            service = new AppRestService(method, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // query is always sent, even when empty or null, while projectCode is added only when
        // non-empty, so an empty project code adds no filter.
        service.addParam("query", query);
        if (!TextUtils.isEmpty(projectCode)) {
            service.addParam("projectCode", projectCode);
        }

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, Suggestions.class)
            );
        }

        return result;
    }

}
