/*
 * A mutable request description that is handed to BaseClient.setRestService. The url and request
 * type are fixed at construction. Params and headers are appended in call order, and the entity,
 * sub-params string and redirect flag are optional. Duplicate keys are kept, since the lists are
 * never searched.
 */
package com.renvivia.data.remote.server;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BaseRestService implements IRestService {
    private List<NameValuePair> params;
    private List<NameValuePair> headers;
    private String subParams;
    private int requestType;
    private String url;
    private String entity;
    private boolean followRedirect = true;

    public BaseRestService(String url, int requestType) {
        this.url = url;
        this.requestType = requestType;
        params = new ArrayList<>();
        headers = new ArrayList<>();
    }

    @Override
    public void addParam(String key, Object value) {
        // String.valueOf turns a null Object into the text "null", whereas the String overload
        // below stores null as it is.
        params.add(new NameValuePair(key, String.valueOf(value)));
    }

    @Override
    public void addParam(String key, String value) {
        params.add(new NameValuePair(key, value));
    }

    @Override
    public void addParam(String key, long value) {
        params.add(new NameValuePair(key, String.valueOf(value)));
    }

    @Override
    public void addParam(String key, int value) {
        params.add(new NameValuePair(key, String.valueOf(value)));
    }

    @Override
    public void addParam(String key, float value) {
        params.add(new NameValuePair(key, String.valueOf(value)));
    }

    @Override
    public void addParam(String key, boolean value) {
        params.add(new NameValuePair(key, String.valueOf(value)));
    }

    @Override
    public void addSubParams(String subParams) {
        // Replaces any earlier value rather than appending to it.
        this.subParams = subParams;
    }

    @Override
    public void addHeader(String key, String value) {
        headers.add(new NameValuePair(key, value));
    }

    @Override
    public List<NameValuePair> getParams() {
        // Returns the live list, so a client holding it also sees later additions.
        return params;
    }

    @Override
    public String getSubParams() {
        return subParams;
    }

    @Override
    public List<NameValuePair> getHeaders() {
        return headers;
    }

    @Override
    public int getRequestType() {
        return requestType;
    }

    @Override
    public String getEntity() {
        return entity;
    }

    @Override
    public void setEntity(String entity) {
        this.entity = entity;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setFollowRedirect(boolean followRedirect) {
        this.followRedirect = followRedirect;
    }

    @Override
    public boolean isFollowRedirect() {
        return followRedirect;
    }

    @Override
    public String toString() {
        // entity and followRedirect are left out of this text.
        return "request{" +
                "params=" + params +
                ", headers=" + headers +
                ", subParams='" + subParams + '\'' +
                ", requestType=" + requestType +
                ", url='" + url + '\'' +
                '}';
    }
}
