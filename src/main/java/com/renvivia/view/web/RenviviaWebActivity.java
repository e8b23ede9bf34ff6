/*
 * Generic web screen that loads a page chosen by the launching intent. It first loads any KEY_URL
 * extra. Then, if the intent carries a deep-link type, it maps that type to a static page URL and
 * action-bar title and loads that page, replacing the first load.
 */
package com.renvivia.view.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;

import com.renvivia.R;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.UrlHelper;
import com.renvivia.deeplinks.DeepLinkController;

public class RenviviaWebActivity extends BaseWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class already read this extra into url; here it is loaded straight away.
        if (getIntent() != null && getIntent().hasExtra(AppConst.KEY_URL)) {
            webView.loadUrl(getIntent().getExtras().getString(AppConst.KEY_URL));
        }

        String url = parse(getIntent());

        // An empty or null result, as when no deep-link type is present, leaves the KEY_URL page
        // in place.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here.
        return true;
    }

    @NonNull
    private String parse(@NonNull Intent intent) {
        // Stays empty when the intent has no deep-link type, which the caller treats as nothing to
        // load.
        String url = "";
        if (intent.hasExtra("PARAM_DEEP_LINK_TYPE")) {
            DeepLinkController.DeepLinkType deepLinkType = (DeepLinkController.DeepLinkType) intent.getSerializableExtra("PARAM_DEEP_LINK_TYPE");
            switch (deepLinkType) {
                case PRIVACY:
                    title = getString(R.string.actionbar_25);
                    // The template keeps its {version} and {location} placeholders and is left for
                    // UrlHelper.getFullUrl to complete.
                    url = UrlHelper.getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/privacy");
                    break;
                case DELIVERY:
                    title = getString(R.string.delivery);
                    url = UrlHelper.getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/delivery");
                    break;
                case ASTRAFIT:
                    title = getString(R.string.actionbar_27);
                    url = UrlHelper.getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/astrafit");
                    break;
                default:
                    title = getString(R.string.app_name);
                    // Other types open the raw URI from the intent under the app name; a missing
                    // extra gives null, which the caller skips.
                    url = intent.getStringExtra("PARAM_DEEP_LINK_URI");
                    break;
            }

            // Overrides the title the base class set from KEY_TITLE.
            setActionBarTitle(title);
        }

        return url;
    }

}
