/*
 * Entry activity for every external link. onCreate sends push and campaign analytics, cancels a
 * promo notification if flagged, then dispatches on the data URI's host. Attribution short links
 * arrive later through the AppsFlyer conversion listener as the "af_dp" value, and hosted dynamic
 * links through the Firebase task. Other URIs are handled right away. handlingDeepLinkUri sends
 * server-hosted or token-bearing links through the background loader, which resolves or
 * authenticates them before routing. startActivityFromDeepLink opens the target above
 * DealsActivity and closes this activity.
 */
package com.renvivia.deeplinks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.renvivia.R;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.data.network.esputnic.EsputnicApi;
import com.renvivia.data.remote.services.impl.AuthenticationApi;
import com.renvivia.data.remote.services.impl.DeepLinkApi;
import com.renvivia.model.Result;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.IntentUtils;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.components.RenviviaRefreshLayout;

import java.util.Map;

public class RenviviaDeepLinkActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    private final static String TAG = RenviviaDeepLinkActivity.class.getSimpleName();

    /**
     * Shows progress while GetDirectLink runs; it is switched on in handlingDeepLinkUri and off in
     * onLoadFinished.
     */
    private RenviviaRefreshLayout refreshLayout;
    /**
     * The install and app-open callbacks both feed the "af_dp" value into the same routing path;
     * the failure callbacks do nothing, so the activity stays open with no navigation.
     */
    private final AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            handlingDeepLinkUri(Uri.parse(conversionData.get("af_dp")));
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            handlingDeepLinkUri(Uri.parse(conversionData.get("af_dp")));
        }

        @Override
        public void onAttributionFailure(String errorMessage) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        setContentView(R.layout.ac_deep_link);
        refreshLayout = (RenviviaRefreshLayout)findViewById(R.id.refresh_layout);
        // Captured as final so the campaign callbacks below can send events; each callback sends
        // nothing when the name is empty.
        final String promoName = getIntent().getStringExtra("promo_name");
        FireBaseUtils.checkNotificationIntent(promoName);
        EsputnicApi.checkAndOpen(getIntent(), new EsputnicApi.EsApiCallback() {
            @Override
            public void onOk() {
                if(!RenviviaTextUtils.isEmpty(promoName)) {
                    FireBaseUtils.sendEsResponseOkEvent("OPENED", promoName);
                }
            }

            @Override
            public void onNotOk(int code) {
                if(!RenviviaTextUtils.isEmpty(promoName)) {
                    FireBaseUtils.sendEsResponseNotOkEvent("OPENED", promoName, String.valueOf(code));
                }

            }

            @Override
            public void onError(Throwable e) {
                if(!RenviviaTextUtils.isEmpty(promoName)) {
                    FireBaseUtils.sendEsResponseNotOkEvent("OPENED", promoName, e.getMessage());
                }
            }
        });
        FireBaseUtils.checkEsPushIntent(this.getIntent());
        if (getIntent() != null) {
            Log.d(TAG,"intent != null");
            Uri uri = getIntent().getData();
            // Cancelling needs the same tag and id the notification was posted with.
            if(getIntent().getBooleanExtra("is_promo", false)) {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    notificationManager.cancel("push_tag", 321);
            }
            // handle deep link
            if (uri != null) {
                Log.d(TAG,"uri != null");
                // appsflyer
                if (DeepLinkController.isAppsFlayerUri(uri)) {
                    Log.d(TAG,"AppsFlayer");
                    // The listener is registered before requesting the link data so that its
                    // callbacks are in place; it stays registered until onDestroy.
                    AppsFlyerLib.getInstance().registerConversionListener(this, listener);
                    AppsFlyerLib.getInstance().sendDeepLinkData(this);
                    // firebase
                } else if (DeepLinkController.isAppsFirebaseUri(uri)) {
                    Log.d(TAG,"firebase");
                    setupFirebaseLink();
                } else {
                    // deep link; links with an auth token are not logged
                    Log.d(TAG, "handling uri" + (DeepLinkController.isAuthUri(uri) ? "" : uri.toString()));
                    handlingDeepLinkUri(uri);
                }
            }
        } else {
            finish();
        }
    }

    private void setupFirebaseLink() {
        if(getIntent()!=null){
            Log.d(TAG,"intent != null " + getIntent() + "/n");
        }else{
            Log.d(TAG,"intent = null" );
        }
        Log.d(TAG,"setupFirebaseLink start" );
        RenviviaDeepLinkActivity context = this;

        // The result arrives asynchronously. Only a success carrying non-null data routes the
        // link; null data, cancellation or failure just logs, leaving this activity on screen.
        // Listeners passed this activity are scoped to its lifecycle.
        FirebaseDynamicLinks.getInstance()
                  .getDynamicLink(getIntent())
                .addOnSuccessListener(this, (PendingDynamicLinkData pendingData) -> {
                    // Get deep link from result (may be null if no link is found)
                    Log.d(TAG,"getDynamicLink:onSuccess");
                    if (pendingData != null) {
                        Log.d(TAG,"pendingData != null");
                        context.handlingDeepLinkUri(pendingData.getLink());
                    }

                })
                .addOnCanceledListener(() -> {
                    Log.d(TAG,"OnCanceled");
                })
                .addOnCompleteListener((Task<PendingDynamicLinkData> task) -> {
                    Log.d(TAG,"onComplete");
                }).addOnFailureListener(this, (e) -> {Log.d(TAG,"onFailure"+e.getMessage());})
        ;
        Log.d(TAG,"setupFirebaseLink end" );
    }

    @Override
    protected void onDestroy() {
        // unregister deep link callback
        AppsFlyerLib.getInstance().unregisterConversionListener();
        super.onDestroy();
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        // Args hold the link under "data_1", the key that handlingDeepLinkUri writes and
        // GetDirectLink reads.
        return new GetDirectLink(this, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        refreshLayout.setRefreshing(false);
        Result result = (Result) data;
        // The payload is taken as a URI string and parsed like a direct link; a null payload
        // starts nothing and the activity stays open.
        String path = (String) result.getResult();
        if (result.getResult() != null) {
            startActivityFromDeepLink(DeepLinkController.parse(this, Uri.parse(path)));
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    private void startActivityFromDeepLink(Intent intent) {
        if (intent != null) {
            IntentUtils.checkAddInAppExtra(getIntent(), intent);
            // DealsActivity is placed first so Back from the target lands on it;
            // addNextIntentWithParentStack also inserts any parents declared for the target.
            // finish then removes this activity from the stack.
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, DealsActivity.class))
                    .addNextIntentWithParentStack(intent)
                    .startActivities();
            finish();
        }
    }

    private void handlingDeepLinkUri(Uri uri) {
        Log.d(TAG,"handlingDeepLinkUri");
        // Links on the server host, or links with a token, need network work first. All other
        // links are parsed straight into an intent.
        if (DeepLinkController.isDynamicUri(uri) || DeepLinkController.isAuthUri(uri)) {
            refreshLayout.setRefreshing(true);
            Bundle bundle = new Bundle();
            bundle.putString("data_1", uri.toString());
            // restartLoader replaces any earlier loader with id 0, so a second link discards the
            // first; forceLoad starts loadInBackground at once.
            getSupportLoaderManager().restartLoader(0, bundle, this).forceLoad();
        } else {
            startActivityFromDeepLink(DeepLinkController.parse(this, uri));
        }
    }

    /**
     * Background step that turns a server link into a routable URI, authenticating with the link's
     * token when needed.
     */
    private static class GetDirectLink extends CheckErrorLoader {

        public GetDirectLink(Activity activity, Bundle args) {
            super(activity, args, false);
        }

        @Override
        public Result loadInBackground() {
            String uri = getBundle().getString("data_1");
            if (DeepLinkController.isDynamicUri(Uri.parse(uri))) {
                Result result = DeepLinkApi.getDirectLink(uri);
                if (result.getResult() != null) {
                    uri = (String) result.getResult();
                    if (!DeepLinkController.isAuthUri(Uri.parse(uri))) {
                        return result;
                    }
                }
            }
            AuthenticationApi.authToken(getUserIdAndToken(uri));
            return new Result(1, uri);
        }

        private String getUserIdAndToken(@NonNull String url) {
            // Reads the decoded "authToken" query value; Uri returns null when the parameter is
            // absent.
            return Uri.parse(url).getQueryParameter("authToken");
        }

        @Override
        public void onRetry() {
        }
    }
}
