/*
 * Deprecated wrapper for checking a promo code against a chosen delivery address, built like the
 * other API classes: token check, AppRestService from a path template, parameters,
 * BaseService.send, then parsing only on code 1.
 */
package com.renvivia.data.remote.services.impl;

import android.text.TextUtils;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.PromoCode;
import com.renvivia.services.AuthenticationService;

@Deprecated
public class PromoApi {

    @Deprecated
    public static Result checkPromoCode(String promoCode, ActiveAddress address) {
        String method = "https://shop.example/api/{version}/{location}/promo/code/check.json";
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);
        service.addParam("promoCode", promoCode);
        service.addParam("deliveryAddressId", address.getAddressId());
        service.addParam("deliveryMethodCode", address.getDeliveryMethodCode());
        // The office is optional: when the address has no office code, the deliveryOfficeId
        // parameter is left out entirely rather than sent empty.
        if (address.getDeliveryOfficeCode() != null) {
            service.addParam("deliveryOfficeId", address.getDeliveryOfficeCode());
        }

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, PromoCode.class));
        }

        return result;
    }

}
