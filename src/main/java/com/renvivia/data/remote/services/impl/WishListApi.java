/*
 * Deprecated wrapper for the waiting list: listing entries page by page, adding or removing a
 * single item, and clearing all items of one type. Every call requires a stored token, returning
 * 401 before anything is built when it is empty, and code 3 when AppRestService rejects the path.
 * Item ids and list types are placed into the path through %s, while the token and paging values
 * go as parameters. Only on code 1 is the JSON body replaced by its parsed form, whose type
 * differs per call.
 */
package com.renvivia.data.remote.services.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.ResultAddWish;
import com.renvivia.model.core.WishList;
import com.renvivia.model.core.WishListType;
import com.renvivia.services.AuthenticationService;

@Deprecated
public class WishListApi {

    /**
     * page and limit are passed through unchecked; type is optional, and when it is null no type
     * parameter is sent at all.
     */
    public static Result get(@Nullable WishListType type, int page, int limit) {
        String method = "https://shop.example/api/{version}/{location}/waitinglist/list.json";
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);
        service.addParam("page", page);
        service.addParam("limit", limit);
        if (type != null) {
            service.addParam("type", type.getValue());
        }
        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, WishList.class)
            );
        }

        return result;
    }

    /**
     * id fills the path slot, and a successful reply is parsed into ResultAddWish.
     */
    public static Result add(@NonNull String id) {
        String method = "https://shop.example/api/{version}/{location}/waitinglist/add/%s.json";
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(String.format(method, id), 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }
        service.addParam("token", token);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, ResultAddWish.class)
            );
        }

        return result;
    }

    /**
     * Removes one item by id; the reply body is parsed as a Result, so it ends up nested inside
     * the returned Result.
     */
    public static Result remove(@NonNull String id) {
        String method = "https://shop.example/api/{version}/{location}/waitinglist/delete/%s.json";
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(String.format(method, id), 4);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }
        service.addParam("token", token);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, Result.class)
            );
        }

        return result;
    }

    /**
     * Clears every item of one list type; type.getValue() supplies the path segment, so type must
     * not be null.
     */
    public static Result removeAll(@NonNull WishListType type) {
        String method = "https://shop.example/api/{version}/{location}/waitinglist/deleteAll/%s.json";
        String token = AuthenticationService.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(String.format(method, type.getValue()), 4);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }
        service.addParam("token", token);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, Object.class)
            );
        }

        return result;
    }

}
