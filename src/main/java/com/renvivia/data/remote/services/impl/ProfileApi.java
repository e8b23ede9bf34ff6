/*
 * Wraps the account-profile endpoints of the remote API as static calls that each return a Result.
 * Each method follows the same sequence: read a token, build an AppRestService from a path
 * template, add parameters, send it through a fresh BaseService and, only when the returned code
 * is 1, replace the raw JSON string in the Result with the object ParserService parses from it. A
 * UrlReplaceException from the AppRestService constructor short-circuits to code 3 with no request
 * sent. Methods that check the token do so first, so an empty token yields code 401 before the
 * template is even built.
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
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.model.Result;
import com.renvivia.model.core.CreateAddress;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.model.core.SubscribesResult;
import com.renvivia.model.core.User;
import com.renvivia.services.AuthenticationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Holds no state; every call builds its own service and BaseService, so the methods can be called
 * independently and in any order.
 */
public class ProfileApi {

    /**
     * Sends each subscription flag in props as 1 or 0, plus optional trigger flags, and returns
     * the reply parsed as an untyped object. The token is optional here: it is added only when
     * non-empty, so the request still goes out without one instead of returning 401.
     */
    public static Result subscribes(@NonNull HashMap<String, Boolean> props, @Nullable HashMap<String, Boolean> triggers) {
        String method = "https://shop.example/api/{version}/{location}/profile/subscribes.json";
        String token = AuthenticationService.getInstance().getToken();

        IRestService service;
        try {
            service = new AppRestService(method, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        for (String key : props.keySet()) {
            // Each Boolean is unboxed, so true becomes 1 and false becomes 0; for example
            // {email=true, sms=false} sends email=1 and sms=0.
            service.addParam(key, (props.get(key)) ? 1 : 0);
        }

        if (triggers != null && !triggers.isEmpty()) {
            for (String key : triggers.keySet()) {
                try {
                    // Trigger keys are wrapped in brackets and URL-encoded, so key news becomes
                    // triggers%5Bnews%5D; if encoding throws, that one trigger is left out and the
                    // loop continues with the next.
                    service.addParam(URLEncoder.encode("triggers[" + key + "]", "UTF-8"), (triggers.get(key)) ? 1 : 0);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        if (!TextUtils.isEmpty(token)) {
            service.addParam("token", token);
        }

        // The cast below assumes that when send reports code 1 its result is the JSON body as a
        // String; a Result with any other code is returned exactly as send produced it.
        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, Object.class)
            );
        }

        return result;
    }

    /**
     * Reads the current subscription state; only the optional token is sent, and a successful body
     * is parsed into SubscribesResult.
     */
    public static Result subscribes() {
        String method = "https://shop.example/api/{version}/{location}/personal/subscribes.json";
        String token = AuthenticationService.getInstance().getToken();

        IRestService service;
        try {
            service = new AppRestService(method, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        if (!TextUtils.isEmpty(token)) {
            service.addParam("token", token);
        }

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, SubscribesResult.class));
        }

        return result;
    }

    /**
     * Fetches the profile and parses it into User. The token here comes from the account
     * repository rather than AuthenticationService and is added without an emptiness check, so
     * this method has no 401 short-circuit.
     */
    public static Result getUserProfile() {
        String method = "https://shop.example/api/{version}/{location}/profile/personal.json";
        String token = RepositoryProviders.getAccountRepository().getApiToken();

        IRestService service;
        try {
            service = new AppRestService(method, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, User.class));
        }

        return result;
    }

    /**
     * Sends the five editable profile fields taken from user to the same path that getUserProfile
     * reads; the reply is parsed only as a plain object.
     */
    public static Result updateUserProfile(User user) {
        String method = "https://shop.example/api/{version}/{location}/profile/personal.json";
        String token = AuthenticationService.getInstance().getToken();
        // Checked before the service is built, so a missing token returns 401 even when the path
        // template would also have failed.
        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);
        service.addParam("firstName", user.getName());
        service.addParam("middleName", user.getSecondName());
        service.addParam("lastName", user.getLastName());
        service.addParam("birthdate", user.getBirthDay());
        service.addParam("gender", user.getGender());

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, Object.class)
            );
        }

        return result;
    }

    /**
     * Submits a new financial phone number; on success the body is itself parsed as a Result, so
     * the outer Result carries a nested Result as its value.
     */
    public static Result updateFinancialPhone(String phone) {
        String method = "https://shop.example/api/{version}/{location}/profile/financial/phone.json";
        String token = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);
        service.addParam("phone", phone);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, Result.class));
        }

        return result;
    }

    public static Result confirmFinancialPhone(@NonNull String phone, @NonNull String code) {
        String method = "https://shop.example/api/{version}/{location}/profile/financial/phone/confirm/%s.json";
        String token = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            // The phone number goes into the path through the %s slot while the confirmation code
            // travels as a parameter; for example phone 12345 yields a path ending in
            // confirm/12345.json.
            service = new AppRestService(String.format(method, phone), 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("code", code);
        service.addParam("token", token);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, Object.class));
        }

        return result;
    }

    /**
     * Sends the new password, its confirmation and the old password together; nothing here
     * compares the two new values, so any mismatch is reported only by the server's reply.
     */
    public static Result changePassword(String password, String passwordConfirm, String oldPassword) {
        String method = "https://shop.example/api/{version}/{location}/profile/password.json";
        String token = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);
        service.addParam("password", password);
        service.addParam("passwordConfirm", passwordConfirm);
        service.addParam("oldPassword", oldPassword);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, Object.class));
        }

        return result;
    }

    /**
     * Changes the account email, sending the current password alongside it; the reply is parsed as
     * an untyped object.
     */
    public static Result changeEmail(String email, String password) {
        String method = "https://shop.example/api/{version}/{location}/profile/email/update.json";
        String token = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);
        service.addParam("password", password);
        service.addParam("email", email);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, Object.class));
        }

        return result;
    }

    public static Result getAddresses() {
        String method = "https://shop.example/api/{version}/{location}/profile/addresses.json";
        String token = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            // The anonymous TypeReference subclass keeps the List<ExtAddress> element type
            // available to Jackson at runtime, which a plain Class argument cannot express, so the
            // result becomes a list of ExtAddress.
            result.setResult(
                    ParserService.getInstance().parseJson(json, new TypeReference<List<ExtAddress>>() {
                    })
            );
        }

        return result;
    }

    /**
     * Creates an address from every field of address except its id and parses the reply into
     * CreateAddress.
     */
    public static Result addAddresses(ExtAddress address) {
        String method = "https://shop.example/api/{version}/{location}/profile/addresses.json";
        String token = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(method, 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);

        // Fields are gathered in a map so ParamHelper can write them all under the shared address
        // prefix; getters that return null still put their keys, with null values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", address.getName());
        params.put("lastName", address.getLastName());
        params.put("patronymic", address.getPatronymic());
        params.put("phone", address.getPhone());
        params.put("cityCode", address.getCityCode());
        params.put("streetCode", address.getStreetCode());
        params.put("street", address.getStreet());
        params.put("house", address.getHouse());
        params.put("flat", address.getFlat());
        params.put("zip", address.getZip());

        ParamHelper.paramsToPHPFormat("address", params, service);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, CreateAddress.class)
            );
        }

        return result;
    }

    /**
     * Updates an existing address: its id fills the %s slot in the path, and the same ten fields
     * as in addAddresses are sent under the address prefix.
     */
    public static Result updateAddresses(ExtAddress address) {
        String method = "https://shop.example/api/{version}/{location}/profile/addresses/%s.json";
        String token = AuthenticationService.getInstance().getToken();

        if (TextUtils.isEmpty(token)) return new Result(401, null);

        IRestService service;
        try {
            service = new AppRestService(String.format(method, address.getId()), 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        service.addParam("token", token);

        HashMap<String, Object> params = new HashMap<>();
        params.put("name", address.getName());
        params.put("lastName", address.getLastName());
        params.put("patronymic", address.getPatronymic());
        params.put("phone", address.getPhone());
        params.put("cityCode", address.getCityCode());
        params.put("streetCode", address.getStreetCode());
        params.put("street", address.getStreet());
        params.put("house", address.getHouse());
        params.put("flat", address.getFlat());
        params.put("zip", address.getZip());

        ParamHelper.paramsToPHPFormat("address", params, service);

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(ParserService.getInstance().parseJson(json, Object.class));
        }

        return result;
    }

    /**
     * Deletes the address with the given id; %s formats the long in decimal, so 42 gives a path
     * ending in addresses/42.json.
     */
    public static Result deleteAddresses(long id) {
        String method = "https://shop.example/api/{version}/{location}/profile/addresses/%s.json";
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
            result.setResult(ParserService.getInstance().parseJson(json, Object.class));
        }

        return result;
    }

}
