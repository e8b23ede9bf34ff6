/*
 * Fetches the shop list for one project and parses it into ShopList, sending no token; a
 * UrlReplaceException yields code 3.
 */
package com.renvivia.data.remote.services.impl;

import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.ShopList;

public class ShopApi {

    public static Result getShops(String projectCode) {
        String method = "https://shop.example/api/{version}/{location}/shops/%s.json";
        AppRestService service;
        try {
            // projectCode fills the %s slot via String.format, so a null argument becomes the
            // literal text null in the path.
            service = new AppRestService(String.format(method, projectCode), 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, ShopList.class)
            );
        }

        return result;
    }

}
