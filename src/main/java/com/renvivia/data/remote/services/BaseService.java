/*
 * Sends one REST request and turns the reply into a Result: code 1 for HTTP 200, 2 with no network
 * or an internet connection error, 3 for 500, 502 or a connection error, 302 with the Location as
 * result, and otherwise the HTTP status itself. getResult reads the body as JSON, picking a result
 * string and copying message, errors and data into their own fields. A body that is not JSON is
 * kept as a plain string.
 */
package com.renvivia.data.remote.services;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.model.Result;
import com.renvivia.utils.AndroidUtils;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class BaseService {

    /**
     * Reused by every send on this instance: send sets the request, executes it, then reads the
     * code, body and location back from it.
     */
    private AppRestClient client;

    public BaseService() {
        this.client = new AppRestClient();
    }

    public Result send(IRestService request) {

        //check if network exists
        if (!AndroidUtils.checkNetworkConnection()) {
            return new Result(2, null);
        }

        client.setRestService(request);
        client.execute();

        // A 401 asks the account repository to refresh its token, but the reply still falls to the
        // final else branch, so the caller gets code 401 unless a connection error flag is set.
        if (client.getResponseCode() == 401) {
            RepositoryProviders.getAccountRepository().refreshToken("");
        }

        if (client.getResponseCode() == 200) {
            Result result = getResult(client.getResponse());
            result.setCode(1);
            return result;

        } else if (client.getResponseCode() == 302) {
            return new Result(client.getResponseCode(), client.getLocation());

        } else {

            int code = client.getResponseCode();
            if (client.getResponseCode() == 500 || client.getResponseCode() == 502 || client.isConnectionError()) {
                //unknown error, not parsed
                code = 3;

            } else if (client.isInternetConnectionError()) {

                code = 2;
            }

            // On failure the parsed message and errors are kept but the body is dropped, e.g. a
            // 404 with a message returns code 404, that message and a null result.
            Result result = getResult(client.getResponse());
            result.setResult(null);
            result.setCode(code);
            return result;
        }
    }

    @Deprecated
    private Result getResult(String response) {

        Result result = new Result();

        //try handle set result string body.
        try {
            JSONObject json = new JSONObject(response);
            // Priority: a result key wins, then data (the whole JSON text when a top-level items
            // key also exists), then the raw body.
            if (json.has("result")) {
                result.setResult(json.getString("result"));
            } else if (json.has("data") && !json.get("data").equals(new JSONArray())) {

                if (json.has("items")) {
                    result.setResult(json.toString());
                } else {
                    result.setResult(json.getString("data"));
                }

            } else {
                result.setResult(response);
            }

            if (json.has("message")) {
                result.setMessage(json.getString("message"));
            }

            if (json.has("errors")) {
                String errorsString = json.getString("errors");
                Map<String, String[]> map = ParserService.getInstance().parseJson(errorsString, new TypeReference<Map<String, String[]>>() {
                });
                result.setErrors(map);
            }

            if (json.has("data")) {
                String dataString = json.getString("data");
                Map<String, Object> map = ParserService.getInstance().parseJson(dataString, new TypeReference<Map<String, Object>>() {
                });
                result.setData(map);
            }

        } catch (Exception e) {
            result.setResult(response);
        }

        return result;
    }


}
