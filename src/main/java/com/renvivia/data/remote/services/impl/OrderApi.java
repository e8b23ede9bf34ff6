/*
 * Sends order requests to the remote shop service: restoring an order, its actions, the status
 * list, a payment link, a pre-payment check, listing, cancellation, creation and confirmation.
 * Every method follows one path: read the token from the AuthenticationService singleton, build an
 * AppRestService from a URL template, add named parameters, and send through a new BaseService. On
 * result code 1, most methods replace the String payload with a parsed model. The first three
 * methods add the token only when one exists; every later method returns Result(401, null) before
 * any request when it is empty, and a construction failure yields Result(3, null).
 */
package com.renvivia.data.remote.services.impl;

import android.text.TextUtils;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParamHelper;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.model.core.OrderActions;
import com.renvivia.model.core.OrderPaymentInfo;
import com.renvivia.model.core.OrderStatus;
import com.renvivia.model.core.Orders;
import com.renvivia.model.core.RedirectUrl;
import com.renvivia.services.AuthenticationService;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class OrderApi {

    /**
     * Восстановить заказ
     */
    public static Result reestablishOrder(long orderId) {
        // The order id is formatted into the path, so 42 gives .../orders/42/reestablish.json. The
        // {version} and {location} placeholders are passed on to AppRestService as they are.
        String url = String.format("https://shop.example/api/{version}/{location}/orders/%s/reestablish.json", orderId);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // при условия авторизации передадим токен
        String token = AuthenticationService.getInstance().getToken();
        // Without a token the request still goes out. TextUtils.isEmpty treats null and the empty
        // string alike.
        if (!TextUtils.isEmpty(token)) {
            api.addParam("token", token);
        }

        // The response is not parsed here, so callers receive the raw payload from BaseService.
        return new BaseService().send(api);
    }

    /**
     * Получить действия по заказу
     */
    public static Result getActions(long orderId) {
        String url = String.format("https://shop.example/api/{version}/{location}/orders/%s/actions.json", orderId);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // при условия авторизации передадим токен
        String token = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            api.addParam("token", token);
        }

        Result result = new BaseService().send(api);

        // On code 1 the JSON text becomes an OrderActions object; any other code is passed back
        // untouched.
        if (result.getCode() == 1) {
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            OrderActions.class);
            result.setResult(object);
        }
        return result;
    }

    /**
     * статусы заказов
     */
    public static Result getOrderStatuses() {
        IRestService api;
        try {
            api = new AppRestService("https://shop.example/api/{version}/{location}/orders/statuses.json", 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // при условия авторизации передадим токен
        String token = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            api.addParam("token", token);
        }
        Result result = new BaseService().send(api);
        if (result.getCode() == 1) {
            // Statuses arrive as a JSON list, so a TypeReference keeps the OrderStatus element
            // type that a class literal would lose to erasure.
            Object object =
                ParserService.getInstance().parseJson((String) result.getResult(),
                    new TypeReference<List<OrderStatus>>() {
                    });
            result.setResult(object);
        }
        return result;
    }

    /**
     * Создание ссылки на оплату заказа по id
     */
    public static Result payFromOrder(long orderId, float sum, int fromBonus, int paypal) {
        String token = AuthenticationService.getInstance().getToken();
        // Payment needs a token: an empty or null one short-circuits with code 401 before the URL
        // is even built.
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }
        String url = String.format("https://shop.example/api/{version}/{location}/orders/pay/%s.json", orderId);
        IRestService api;
        try {
            // This method and the other write calls (cancel, create, confirm) pass 2 as the second
            // constructor argument, while the read calls pass 1.
            api = new AppRestService(url, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        api.addParam("token", token);
        // The order id goes out both in the path and as the orderId parameter. sum is sent as a
        // float amount and fromBonus as an int bonusAmount.
        api.addParam("orderId", orderId);
        api.addParam("amount", sum);
        api.addParam("bonusAmount", fromBonus);
        // The argument named paypal fills the general paymentMethodCode parameter and is passed as
        // given.
        api.addParam("paymentMethodCode", paypal);

        Result result = new BaseService().send(api);
        // A successful reply is parsed into a RedirectUrl.
        if (result.getCode() == 1) {
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            RedirectUrl.class);
            result.setResult(object);
        }
        return result;
    }

    /**
     * Проверка заказа перед оплатой
     */
    public static Result getOrderPayInfo(long orderId) {
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }
        // For example, orderId 42 gives .../orders/pay/info/42.json, and the id is also repeated
        // as a parameter.
        String url = String.format("https://shop.example/api/{version}/{location}/orders/pay/info/%s.json", orderId);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        api.addParam("token", token);
        api.addParam("orderId", orderId);

        Result result = new BaseService().send(api);
        if (result.getCode() == 1) {
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            OrderPaymentInfo.class);
            result.setResult(object);
        }
        return result;
    }

    /**
     * Получить список заказов клиента
     */
    public static Result getOrdersList(Integer orderId, int page, int limit) {
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }
        String subPath = "";
        if (orderId != null) {
            // A non-null orderId adds one path segment: 7 gives subPath "/7" and the URL
            // .../orders/7.json, while null leaves .../orders.json.
            subPath = subPath.concat("/" + orderId);
        }

        String url = orderId != null ? String.format("https://shop.example/api/{version}/{location}/orders%s.json", subPath) : String.format("https://shop.example/api/{version}/{location}/orders%s.json", subPath);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        api.addParam("token", token);
        // page and limit are sent for both the single-order and the list form of the URL.
        api.addParam("page", page);
        api.addParam("limit", limit);

        Result result = new BaseService().send(api);

        // Both URL forms are parsed into the same Orders model.
        if (result.getCode() == 1) {
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            Orders.class);
            result.setResult(object);
        }
        return result;
    }

    /**
     * Отмена заказа клиента
     */
    public static Result cancelOrder(long orderId, int reasonCode) {
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }
        // The order id is not part of this URL; it travels only as a parameter, together with the
        // reason code.
        String url = "https://shop.example/api/{version}/{location}/orders/cancel.json";
        IRestService api;
        try {
            api = new AppRestService(url, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        api.addParam("token", token); // авторизационный токен
        api.addParam("orderId", orderId); // id заказа
        api.addParam("reasonCode", reasonCode); // код причины отмены заказа

        Result result = new BaseService().send(api);
        if (result.getCode() == 1) {
            // The reply is parsed into Object.class, so Jackson returns a generic value, such as a
            // Map for a JSON object, rather than a model.
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            Object.class);
            result.setResult(object);
        }
        return result;
    }

    /**
     * @param addressModel информация о доставке
     * @param fromAccount  сумма на оплату с личного кабмнета
     * @param fromBonus    сумма на оплту с бонусного счета
     * @param paymentCode  тип оплаты
     * @param promoCodes   промокоды
     */
    public static Result createOrder(ActiveAddress addressModel,
                                     float fromAccount, int fromBonus, int paymentCode,
                                     Map<String, Object> promoCodes) {

        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }
        String url = "https://shop.example/api/{version}/{location}/orders/create.json";
        IRestService api;
        try {
            api = new AppRestService(url, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        api.addParam("token", token); // авторизационный токен
        // addressModel must not be null, because its getters are called here without a check.
        api.addParam("deliveryAddressId", addressModel.getAddressId()); // id адреса доставки
        api.addParam("deliveryMethodCode", addressModel.getDeliveryMethodCode()); // код способа доставки

        // если указано отделение доставки — передаём его
        if (addressModel.getDeliveryOfficeCode() != null) {
            api.addParam("deliveryOfficeId", addressModel.getDeliveryOfficeCode());
        }
        api.addParam("payFromAccount", fromAccount); // баланс со счета
        api.addParam("payFromBonusAccount", fromBonus); // бонусный баланс
        api.addParam("paymentMethodCode", paymentCode); // способ оплаты

        // промо-коды
        if (promoCodes != null && !promoCodes.isEmpty()) {
            // A non-empty map is expanded by ParamHelper into request parameters under the name
            // promoCodes; a null or empty map adds nothing.
            ParamHelper.paramsToPHPFormat("promoCodes", promoCodes, api);
        }

        Result result = new BaseService().send(api);
        if (result.getCode() == 1) {
            // A successful creation is parsed into CreateOrder.
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            CreateOrder.class);
            result.setResult(object);
        }
        return result;
    }

    /**
     * Подтверждение заказа
     *
     * @param orders идентификаторы заказов
     * @param code   код подтверждения
     */
    public static Result confirmationOrder(String orders, String code) {
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }
        String url = "https://shop.example/api/{version}/{location}/orders/confirm.json";
        IRestService api;
        try {
            api = new AppRestService(url, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        api.addParam("token", token); // авторизационный токен
        api.addParam("orders", orders); // идентификаторы заказов
        api.addParam("code", code); // код подтверждения

        Result result = new BaseService().send(api);
        if (result.getCode() == 1) {
            // As with cancellation, the reply is only parsed into a generic Object.
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            Object.class);
            result.setResult(object);
        }
        return result;
    }

    /**
     * Получить заказ по id
     */
    public static Result getOrder(long id) {
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new Result(401, null);
        }
        String subPath = "";

        // subPath stays empty, so the URL is always .../orders.json and the order is chosen by the
        // id parameter rather than by the path.
        String url = String.format("https://shop.example/api/{version}/{location}/orders%s.json", subPath);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        api.addParam("token", token);
        api.addParam("id", id);

        Result result = new BaseService().send(api);

        // The reply uses the same Orders model as getOrdersList.
        if (result.getCode() == 1) {
            Object object =
                    ParserService.getInstance().parseJson((String) result.getResult(),
                            Orders.class);
            result.setResult(object);
        }
        return result;
    }

}
