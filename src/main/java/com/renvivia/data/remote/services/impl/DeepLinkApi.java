/*
 * Resolves a campaign link to its target without following it: CURL=NO_FOLLOW is appended to the
 * link's query and the request is sent with redirects off, so a 302 reply comes back from
 * BaseService with the Location as its result.
 */
package com.renvivia.data.remote.services.impl;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvivia.data.remote.server.BaseRestService;
import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.model.Result;

public class DeepLinkApi {

    public static Result getDirectLink(@NonNull String campaignLink) {
        final String CAMPAIGN_PARAM = "CURL";
        final String CAMPAIGN_PARAM_VALUE = "NO_FOLLOW";

        Uri oldUri = Uri.parse(campaignLink);
        Uri builtUri = oldUri.buildUpon()
                .appendQueryParameter(CAMPAIGN_PARAM, CAMPAIGN_PARAM_VALUE)
                .build();

        IRestService service = new BaseRestService(builtUri.toString(), 1);
        service.setFollowRedirect(false);

        return new BaseService().send(service);
    }
}
