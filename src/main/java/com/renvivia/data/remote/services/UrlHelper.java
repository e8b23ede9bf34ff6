/*
 * Fills an API URL template for the current site: scheme and host become the site's base URL,
 * {version} becomes v plus the API version and {location} the locale value, e.g. version 2 and
 * locale en give /api/v2/en/.
 */
package com.renvivia.data.remote.services;

import android.net.Uri;

import com.renvivia.data.app.AppPreference;
import com.renvivia.model.core.Site;

public class UrlHelper {

    public static String getFullUrl(String urlTemplate) {
        // Both placeholders must be present; otherwise nothing, not even the host, is replaced.
        if (urlTemplate.contains("{version}") && urlTemplate.contains("{location}")) {
            Site site = AppPreference.getInstance().getCurrentSite();
            String url = urlTemplate;
            url = replaceHost(url, site);
            url = url.replace("{version}", "v" + site.getApiVersion());
            url = url.replace("{location}", site.getLocale().getValue());
            return url;
        } else {
            return urlTemplate;
        }
    }

    private static String replaceHost(String url, Site site) {
        Uri uri = Uri.parse(url);
        String host = uri.getScheme() + "://" + uri.getHost();
        return url.replace(host, site.getBaseUrl());
    }
}
