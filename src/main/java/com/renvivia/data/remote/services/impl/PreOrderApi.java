/*
 * Fetches the logged-in user's cart, a pre-order list for a chosen delivery option, and checks a
 * promo code against an address and delivery method. Both requests need a token and return
 * Result(401, null) without one. The cart request builds an optional chain of path segments, adds
 * optional promo codes, a payment method and account or bonus amounts, and parses success into
 * PreOrdersList; the promo check parses into PromoCodes. The four-argument getPreOrdersList only
 * forwards to the full version with the payment arguments set to null.
 */
package com.renvivia.data.remote.services.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParamHelper;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.PreOrdersList;
import com.renvivia.model.core.PromoCodes;
import com.renvivia.services.AuthenticationService;

import java.util.Map;

public class PreOrderApi {


    /**
     * Список товаров в корзине
     *
     * @param promoCodes список промокодов
     */
    public static Result getPreOrdersList(Long deliveryMethodCode, Long deliveryOfficeId,
                                          Long addressId,
                                          @Nullable Map<String, Object> promoCodes) {
        // Passing null for the payment method, account and bonus means none of those parameters
        // are sent.
        return getPreOrdersList(deliveryMethodCode, deliveryOfficeId, addressId, promoCodes, null,
            null, null);
    }


    /**
     * Список товаров в корзине
     *
     * @param promoCodes  список промокодов
     */
    public static Result getPreOrdersList(Long deliveryMethodCode, Long deliveryOfficeId,
                                          Long addressId, @Nullable Map<String, Object> promoCodes, Integer _paymentMethodCode, Float _account, Float _bonus) {
        /* не залогинился - не получишь корзину :) */
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }

        String path = "";
        // Segments are positional and appended only when non-null, in the order method, office,
        // address. Method 5, office null and address 12 give "/5/12" and
        // .../mobile/preorder/list/5/12.json, so the address then takes the second slot.
        if (deliveryMethodCode != null) {
            path = path.concat("/" + deliveryMethodCode);
        }
        if (deliveryOfficeId != null) {
            path = path.concat("/" + deliveryOfficeId);
        }
        // The address segment is appended inside the format call, so path itself holds only the
        // method and office segments.
        String url =
            String.format("https://shop.example/api/{version}/{location}/mobile/preorder/list%s.json", addressId != null ? path.concat("/" +
                addressId) : path);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // прокидываем промокоды
        if (promoCodes != null && !promoCodes.isEmpty()) {
            ParamHelper.paramsToPHPFormat("promoCodes", promoCodes, api);
        }
        // добавляем код типа оплаты
        if (_paymentMethodCode != null) {
            api.addParam("paymentMethodCode", _paymentMethodCode);
        }
        // сумма на оплату с личного счета
        if (_account != null) {
            api.addParam("accountPayment", _account);
        }
        // The bonus amount is added as bonusPayment only when a value is supplied.
        if (_bonus != null) {
            api.addParam("bonusPayment", _bonus);
        }
        // авторизационный токен
        api.addParam("token", token);
        // запрашиваем информационную доску
        api.addParam("infoboard", "1");

        Result result = new BaseService().send(api);
        // Only code 1 is parsed into PreOrdersList; any other code is returned with its payload
        // unchanged.
        if (result.getCode() == 1) {
            Object object = ParserService.getInstance().parseJson(
                    (String) result.getResult(),
                    PreOrdersList.class);
            result.setResult(object);
        }

        return result;
    }

    /**
     * Проверить корректность промокода
     *
     * @param addressId      id адреса
     * @param deliveryMethod код типа доставки
     * @param deliveryOffice опциональный id отделения доставки
     * @param code           код
     */
    public static Result getPromoCode(@NonNull Long addressId,
                                      @NonNull Long deliveryMethod, @Nullable Long deliveryOffice,
                                      @NonNull String code) {
        /* не залогинился - не получишь купон :) */
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }

        String path = "";
        // The address and method are always in the path, the office only when non-null, and the
        // code comes last. Address 12, method 5, office null and code SALE give
        // .../preorder/promocode/list/12/5/SALE.json.
        path = path.concat("/" + addressId);
        path = path.concat("/" + deliveryMethod);

        if (deliveryOffice != null) {
            path = path.concat("/" + deliveryOffice);
        }
        path = path.concat("/" + code);
        String url = String.format("https://shop.example/api/{version}/{location}/preorder/promocode/list%s.json", path);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // Unlike the cart request, the token is the only parameter; every other input is already
        // in the path.
        api.addParam("token", token);


        Result result = new BaseService().send(api);
        // A successful reply becomes a PromoCodes object.
        if (result.getCode() == 1) {
            Object object = ParserService.getInstance().parseJson(
                    (String) result.getResult(),
                    PromoCodes.class);
            result.setResult(object);
        }
        return result;
    }
}
