/*
 * Contract for describing one deprecated HTTP request: builder methods for parameters and headers,
 * plus getters that BaseClient.setRestService reads. The request type is one of the int constants
 * below, and BaseClient uses 0 after clearParams to mean no type.
 */
package com.renvivia.data.remote.server;

import java.util.List;

@Deprecated
public interface IRestService {
    /**
     * These values are returned by getRequestType, stored in BaseClient.method and passed to
     * execute(int).
     */
    int GET = 1;
    int POST = 2;
    int PUT = 3;
    int DELETE = 4;

    void addParam(String key, Object value);

    void addParam(String key, String value);

    void addParam(String key, long value);

    void addParam(String key, int value);

    void addParam(String key, float value);

    void addParam(String key, boolean value);

    void addSubParams(String params);

    void addHeader(String key, String value);

    List<NameValuePair> getParams();

    String getSubParams();

    List<NameValuePair> getHeaders();

    int getRequestType();

    String getUrl();

    String getEntity();

    void setEntity(String entity);

    void setFollowRedirect(boolean followRedirect);

    boolean isFollowRedirect();
}
