/*
 * Loads the delivery options for one reservation for a logged-in user and parses them into a
 * DeliveryList on code 1.
 */
package com.renvivia.data.remote.services.impl;

import android.text.TextUtils;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.DeliveryList;
import com.renvivia.services.AuthenticationService;

public class DeliveryApi {

    private static final int DELIVERY_ACTION = 1;

    public static Result getDeliveryList(long reservationID) {
        String accessToken = AuthenticationService.getInstance().getToken();

        // Without an access token no request is made and code 401 is returned.
        if (TextUtils.isEmpty(accessToken)) {
            return new Result(401, null);
        }

        IRestService request;
        try {
            // e.g. reservation 15 gives .../delivery/list/15.json before the version and location
            // placeholders are filled.
            String apiUrl = String.format("https://store.example/api/{version}/{location}/delivery/list/%s.json", reservationID);

            request = new AppRestService(apiUrl, DELIVERY_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        request.addParam("token", accessToken);


        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonDelivery = (String) result.getResult();
            // A parse failure gives a null result with code 1, so callers must check the result as
            // well as the code.
            DeliveryList deliveryList = ParserService.getInstance().parseJson(jsonDelivery, DeliveryList.class);
            result.setResult(deliveryList);
        }
        return result;
    }
}
