/*
 * Base for a deprecated HTTP client. setRestService copies a request description from an
 * IRestService, a subclass performs the request in execute(int), and execute() wraps that call
 * with retries and error flags. The protected response fields back the getters that callers read
 * after execute returns. State is kept per request, so setRestService or clearParams must run
 * before an instance is reused.
 */
package com.renvivia.data.remote.server;

import android.util.Log;

import com.renvivia.utils.AndroidUtils;

import java.io.IOException;
import java.util.List;

@Deprecated
public abstract class BaseClient {

    private static final String TAG = BaseClient.class.getName();
    /**
     * Allows up to 3 resends after the first attempt, so execute(int) is called at most 4 times.
     */
    private static final int MAX_COUNT_CALL_METHOD = 3;

    protected String response;
    protected int responseCode;
    protected String location;
    protected int method;
    protected List<NameValuePair> params;
    protected List<NameValuePair> headers;
    protected String subParams;
    protected String url;
    protected String entity;
    protected boolean followRedirect;


    /**
     * erreurs de connection
     */
    private boolean connectionError;

    /**
     * erreur de connection internet
     */
    private boolean internetConnectionError;

    {
        response = "";
        connectionError = false;
        internetConnectionError = false;
        followRedirect = true;
    }

    /**
     * compteur d'appel de la methode execute
     */
    private int callMethodExecute;

    {
        callMethodExecute = 0;
    }

    /**
     * clearParams runs first so that error flags, the retry count and the response from an earlier
     * request do not carry over. The lists are assigned, not copied.
     */
    public void setRestService(IRestService restService) {
        if (restService == null) {
            throw new IllegalArgumentException("service can't be null");
        }

        clearParams();
        params = restService.getParams();
        headers = restService.getHeaders();
        subParams = restService.getSubParams();
        url = restService.getUrl();
        method = restService.getRequestType();
        entity = restService.getEntity();
        followRedirect = restService.isFollowRedirect();
    }

    /**
     * method 0 matches none of the IRestService types, and response becomes null rather than the
     * initial empty string. location and subParams are left unchanged.
     */
    public void clearParams() {
        internetConnectionError = false;
        connectionError = false;
        callMethodExecute = 0;
        method = 0;
        responseCode = 0;

        entity = null;
        url = null;
        response = null;
        params = null;

        headers = null;
        followRedirect = true;
    }

    /**
     * Execute la requete avec la méthode du service courant
     */
    public void execute() {
        // Only a ServerConnectException that asks for a resend is retried, by calling execute()
        // recursively while the network is up. Failures at counts 0, 1 and 2 retry; the fourth
        // failure finds 3 and sets connectionError. Other ServerConnectExceptions are only logged
        // and set no flag.
        try {
            execute(method);

        } catch (ServerConnectException e) {
            Log.e(TAG, " error connection exception code = " + e.getHttpStatus());
            if (e.isResendRequest()) {
                if (callMethodExecute < MAX_COUNT_CALL_METHOD) {
                    callMethodExecute++;
                    Log.e(TAG, " callMethodExecute = " + callMethodExecute);
                    if (AndroidUtils.checkNetworkConnection()) {
                        execute();
                    } else {
                        // With no network the retries stop, and the failure is flagged as an
                        // internet error rather than a server error.
                        callMethodExecute = 0;
                        // erreur de connection internet
                        internetConnectionError = true;
                    }
                } else {
                    connectionError = true;
                    callMethodExecute = 0;
                }
            }

        } catch (IOException e) {
            // IO failures are never retried.
            connectionError = true;
            callMethodExecute = 0;
        }
    }

    public abstract void execute(int method) throws ServerConnectException, IOException;

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getLocation() {
        return location;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean isInternetConnectionError() {
        return internetConnectionError;
    }
}
