package com.renvivia.data.remote.services;

import com.renvivia.data.remote.server.BaseRestService;
import com.renvivia.data.remote.server.UrlReplaceException;

/**
 * A request to the shop API. The {version}/{location} template is resolved against the current
 * site by {@link UrlHelper}; templates without both placeholders are used as they are.
 */
@Deprecated
public class AppRestService extends BaseRestService {

    public AppRestService(String urlTemplate, int requestType) throws UrlReplaceException {
        super(fullUrl(urlTemplate), requestType);
    }

    private static String fullUrl(String urlTemplate) throws UrlReplaceException {
        String url;
        try {
            url = UrlHelper.getFullUrl(urlTemplate);
        } catch (RuntimeException e) {
            // the current site lacks a base URL, API version or locale
            throw new UrlReplaceException(urlTemplate, e);
        }
        if (url.contains("{version}") || url.contains("{location}")) {
            throw new UrlReplaceException(urlTemplate, null);
        }
        return url;
    }
}
