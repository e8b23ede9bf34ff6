/*
 * Asks the server which app versions it supports and parses the answer into SupportVersion, with
 * code 3 when the service cannot be built.
 */
package com.renvivia.data.remote.services.impl;

import android.text.TextUtils;

import com.renvivia.BuildConfig;
import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.SupportVersion;
import com.renvivia.services.AuthenticationService;

public class SystemApi {

    public static Result getSupportVersion() {
        // Unlike the templated paths in the other classes, this one is appended to
        // BuildConfig.SERVER_URL with a fixed api/v3 segment, so SERVER_URL must end with a slash
        // for the two parts to join correctly.
        String method = BuildConfig.SERVER_URL + "api/v3/system/android.json";

        IRestService service;
        try {
            service = new AppRestService(method, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // The token is optional and is read only after the service exists; without one the version
        // check is still sent.
        String token = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            service.addParam("token", token);
        }

        Result result = new BaseService().send(service);
        if (result.getCode() == 1) {
            String json = (String) result.getResult();
            result.setResult(
                    ParserService.getInstance().parseJson(json, SupportVersion.class)
            );
        }

        return result;
    }

}
