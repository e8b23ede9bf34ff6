/*
 * Static basket calls: each builds an AppRestService for a basket endpoint, attaches the access
 * token and/or the stored basket token, sends it through a new BaseService and, on code 1,
 * replaces the string body with a parsed BasketStatus or BasketList. getList, reserved, delete,
 * changeQuantity, changeSize and add push the parsed basket status into BasketManager, and add
 * also saves the returned basket token in AppPreference so later calls send it. A template that
 * cannot become a request gives code 3. reservedAll, reserved, changeQuantity and changeSize
 * return 401 with no network call when there is no access token.
 */
package com.renvivia.data.remote.services.impl;

import android.text.TextUtils;

import com.renvivia.data.app.AppPreference;
import com.renvivia.data.app.DeviseInfo;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.domain.entity.basket.Direct;
import com.renvivia.model.Result;
import com.renvivia.model.core.BasketList;
import com.renvivia.model.core.BasketStatus;
import com.renvivia.services.AuthenticationService;
import com.renvivia.services.BasketManager;

public class BasketApi {

    /**
     * Passed as the second AppRestService argument; getStatus reuses the list value, and
     * changeQuantity and changeSize reuse the reserve value.
     */
    private static final int BASKET_LIST_ACTION = 1;
    private static final int BASKET_ADD_ACTION = 2;
    private static final int BASKET_RESERVE_ACTION = 3;
    private static final int BASKET_DELETE_ACTION = 4;

    public static Result getStatus() {
        AppRestService request;

        String accessToken = AuthenticationService.getInstance().getToken();
        try {
            request = new AppRestService("https://store.example/api/{version}/{location}/basket/status.json", BASKET_LIST_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // Either token is optional here: with neither, the request goes out with no identifying
        // parameters.
        if (!TextUtils.isEmpty(accessToken)) {
            request.addParam("token", accessToken);
        }

        // The basket token comes from AppPreference, where add stores it after a successful add.
        String token = AppPreference.getInstance().getBasketToken();
        if (!TextUtils.isEmpty(token)) {
            request.addParam("basketToken", token);
        }

        // A new BaseService, and so a new client, is used for each call.
        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            // The cast holds because BaseService stores the reply as a string; a body that fails
            // to parse leaves a null result while the code stays 1.
            String jsonStatus = (String) result.getResult();
            BasketStatus status = ParserService.getInstance().parseJson(jsonStatus, BasketStatus.class);
            result.setResult(status);
        }
        return result;
    }

    public static Result getList() {
        AppRestService request;
        try {
            request = new AppRestService("https://store.example/api/{version}/{location}/basket/list.json", BASKET_LIST_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        String accessToken = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request.addParam("token", accessToken);
        }

        String token = AppPreference.getInstance().getBasketToken();
        if (!TextUtils.isEmpty(token)) {
            request.addParam("basketToken", token);
        }

        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonBasketList = (String) result.getResult();
            BasketList basketList = ParserService.getInstance().parseJson(jsonBasketList, BasketList.class);

            // A parse failure leaves BasketManager's status untouched.
            if (basketList != null) {
                // The status embedded in the list replaces BasketManager's current one, keeping it
                // in step with the server.
                BasketManager.getInstance().setCurrentStatus(basketList.getBasketStatus());
            }

            result.setResult(basketList);
        }

        return result;
    }

    public static Result reservedAll() {
        String accessToken = AuthenticationService.getInstance().getToken();

        // Reserving needs an access token, so an empty one returns 401 without sending anything;
        // this call sends no basket token.
        if (TextUtils.isEmpty(accessToken)) {
            return new Result(401, null);
        }

        AppRestService request;
        try {
            request = new AppRestService("https://store.example/api/{version}/{location}/basket/reserveAll.json", BASKET_RESERVE_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        request.addParam("token", accessToken);

        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonReservedAll = (String) result.getResult();
            BasketList basketList = ParserService.getInstance().parseJson(jsonReservedAll, BasketList.class);

            // Unlike the other changing calls, the parsed list is not pushed into BasketManager.
            result.setResult(basketList);
        }
        return result;
    }

    public static Result reserved(long productID) {
        String accessToken = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(accessToken)) {
            return new Result(401, null);
        }

        AppRestService request;
        try {
            // The id goes in before the placeholders are filled, e.g. 42 gives
            // .../basket/reserve/42.json.
            String apiUrl = String.format("https://store.example/api/{version}/{location}/basket/reserve/%s.json", productID);
            request = new AppRestService(apiUrl, BASKET_RESERVE_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        request.addParam("token", accessToken);

        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonReserved = (String) result.getResult();
            BasketList productStatus = ParserService.getInstance().parseJson(jsonReserved, BasketList.class);

            if (productStatus != null) {
                // Reserving one product also refreshes the shared basket status, since the reply
                // is parsed as a full BasketList.
                BasketManager.getInstance().setCurrentStatus(productStatus.getBasketStatus());
            }

            result.setResult(productStatus);
        }
        return result;
    }

    public static Result delete(long productID) {
        // Same path as add; the two requests differ in their action value and in add's extra
        // parameters.
        String apiUrl = String.format("https://store.example/api/{version}/{location}/basket/%s.json", productID);

        AppRestService request;
        try {
            request = new AppRestService(apiUrl, BASKET_DELETE_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        String accessToken = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request.addParam("token", accessToken);
        }

        String token = AppPreference.getInstance().getBasketToken();
        if (!TextUtils.isEmpty(token)) {
            request.addParam("basketToken", token);
        }

        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonDeleteProduct = (String) result.getResult();
            BasketList basketList = ParserService.getInstance().parseJson(jsonDeleteProduct, BasketList.class);

            if (basketList != null) {
                BasketManager.getInstance().setCurrentStatus(basketList.getBasketStatus());
            }

            result.setResult(basketList);
        }
        return result;
    }

    public static Result changeQuantity(long productId, int quantity) {
        String accessToken = AuthenticationService.getInstance().getToken();

        // Like reserve, a quantity change needs an access token and sends no basket token, so
        // without login this returns 401.
        if (TextUtils.isEmpty(accessToken)) {
            return new Result(401, null);
        }

        AppRestService request;
        try {
            // e.g. product 42 and quantity 3 give .../basket/quantity/42/3.json; the quantity is
            // sent only in the path.
            String apiUrl = String.format("https://store.example/api/{version}/{location}/basket/quantity/%s/%s.json", productId, quantity);

            request = new AppRestService(apiUrl, BASKET_RESERVE_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        request.addParam("token", accessToken);

        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonQuantityChange = (String) result.getResult();
            BasketList basketList = ParserService.getInstance().parseJson(jsonQuantityChange, BasketList.class);

            if (basketList != null) {

                BasketManager.getInstance().setCurrentStatus(basketList.getBasketStatus());
            }
            result.setResult(basketList);
        }
        return result;
    }

    public static Result changeSize(long productId, long sizeId) {
        String accessToken = AuthenticationService.getInstance().getToken();

        // Returns 401 without a network call when there is no access token.
        if (TextUtils.isEmpty(accessToken)) {
            return new Result(401, null);
        }

        AppRestService request;
        try {
            // e.g. product 42 and size 7 give .../basket/update/size/42/7.json.
            String apiUrl = String.format("https://store.example/api/{version}/{location}/basket/update/size/%s/%s.json", productId, sizeId);

            request = new AppRestService(apiUrl, BASKET_RESERVE_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        request.addParam("token", accessToken);

        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonSizeChange = (String) result.getResult();
            BasketList basketList = ParserService.getInstance().parseJson(jsonSizeChange, BasketList.class);

            if (basketList != null) {
                BasketManager.getInstance().setCurrentStatus(basketList.getBasketStatus());
            }
            result.setResult(basketList);

        }
        return result;
    }

    /**
     * Works with or without an access token; direct, when not null, adds campaign tracking
     * parameters.
     */
    public static Result add(long productID, int quantity, Direct direct) {
        String apiUrl = String.format("https://store.example/api/{version}/{location}/basket/%s.json", productID);

        AppRestService request;
        try {
            request = new AppRestService(apiUrl, BASKET_ADD_ACTION);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        String accessToken = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request.addParam("token", accessToken);
        }

        String token = AppPreference.getInstance().getBasketToken();
        if (!TextUtils.isEmpty(token)) {
            request.addParam("basketToken", token);
        }

        request.addParam("quantity", quantity);
        // pk_content carries the value from DeviseInfo.getRecognitionApplication on every add,
        // with or without campaign data.
        request.addParam("pk_content", DeviseInfo.getRecognitionApplication());
        if (direct != null) {
            request.addParam("pk_campaign", direct.getCampaign());
            request.addParam("pk_key", direct.getCode());
            // The position is sent one-based, e.g. position 0 is sent as pk_pos 1.
            request.addParam("pk_pos", direct.getPosition() + 1);
        }

        BaseService service = new BaseService();
        Result result = service.send(request);

        if (result.getCode() == 1) {
            String jsonSizeChange = (String) result.getResult();
            BasketList status = ParserService.getInstance().parseJson(jsonSizeChange, BasketList.class);

            if (status != null) {
                // Saving the returned token lets later getStatus, getList, delete and add calls
                // send it as basketToken.
                AppPreference.getInstance().setBasketToken(status.getBasketStatus().getToken());
                BasketManager.getInstance().setCurrentStatus(status.getBasketStatus());
            }
            result.setResult(status);

        } else if (result.getCode() == 404) {

            // Only 404 is remapped, to 4; every other failure code from BaseService passes through
            // unchanged.
            result.setCode(4);
        }
        return result;
    }

    /**
     * No campaign parameters are sent.
     */
    public static Result add(long productID, int quantity) {
        return add(productID, quantity, null);
    }
}
