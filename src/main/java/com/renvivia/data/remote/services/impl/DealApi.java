/*
 * Fetches the current deals from a fixed endpoint that asks for all entities, sending no token,
 * and on code 1 replaces the string body with a parsed DealResult.
 */
package com.renvivia.data.remote.services.impl;

import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.DealResult;

public class DealApi {

    private static final int DEAL_LIST_ACTION = 1;

    public static Result getDeals() {
        AppRestService request;
        try {
            request = new AppRestService("https://store.example/api/{version}/{location}/deal/current.json?entity=all", DEAL_LIST_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        BaseService baseService = new BaseService();
        Result result = baseService.send(request);

        if (result.getCode() == 1) {
            String jsonDealList = (String) result.getResult();
            // A body that fails to parse gives a null result while the code stays 1; other codes
            // keep the BaseService result as it is.
            DealResult dealList = ParserService.getInstance().parseJson(jsonDealList, DealResult.class);

            result.setResult(dealList);
        }
        return result;
    }
}
