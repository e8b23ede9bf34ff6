/*
 * Runs at app launch: it records launch analytics, migrates the account if needed, and then either
 * forwards a push-notification tap to its target or loads the supported-version info through
 * loader 25. That loader's result refreshes the stored site list and may show a required or
 * optional update dialog. On first start it also picks the site and locale. continueRunningApp
 * then confirms any pending registration link and opens onboarding or the deals screen. The url
 * field is set from the launch intent in onCreate and read later by confirmRegistration.
 */
package com.renvivia.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.DealController;
import com.renvivia.controllers.rating.RatingSessionManager;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.network.esputnic.EsputnicApi;
import com.renvivia.data.remote.services.impl.AuthenticationApi;
import com.renvivia.data.remote.services.impl.DealApi;
import com.renvivia.data.remote.services.impl.DeviceApi;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.data.remote.services.impl.SystemApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.device.LocaleUtil;
import com.renvivia.model.Result;
import com.renvivia.model.core.DealResult;
import com.renvivia.model.core.Site;
import com.renvivia.model.core.SupportVersion;
import com.renvivia.model.core.User;
import com.renvivia.services.BasketManager;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.FacebookUtils;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.MigratingUtils;
import com.renvivia.utils.SharedPreferencesUtils;
import com.renvivia.utils.SiteHelper;
import com.google.code.regexp.Pattern;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends BaseActivity {
    /**
     * Registration deep-link URL from the launch intent. It stays null for any other launch, and
     * then confirmRegistration does nothing.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);
        // The URL is parsed before handleIntent can run, so it is already set by the time the
        // loader result calls continueRunningApp.
        parseUri(getIntent());

        FireBaseUtils.sendOpenAppEventGtm();
        RatingSessionManager.openApp();
        if (TextUtils.isEmpty(FireBaseUtils.getRunDate())) {
            FireBaseUtils.addRunDateProperty();
        }
        // Any failure of the token status request is only printed, so it cannot stop the startup
        // sequence.
        try {
            EsputnicApi.getInstance().getTokenStatus(SplashActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When migration is pending, handleIntent runs only from the migration callback, so
        // nothing is loaded until migrating finishes.
        if (!SharedPreferencesUtils.isAlreadyMigrated()) {
            MigratingUtils.migrateToNewAccount(() -> {
                handleIntent();
            });
        } else {
            handleIntent();
        }

        checkRegex();
    }

    /**
     * Tests each sample string against a pattern that needs a digit 1-9 right after "showCart=".
     * For example "showCart=1" and "showCart=2?&authToken=..." log "match", while "showCart=" and
     * "showCart=0" do not.
     */
    private void checkRegex() {
        List<String> strings = new ArrayList<>();
        strings.add(" https://shop.example/?showCart=");
        strings.add(" https://shop.example/?showCart=0");
        strings.add(" https://shop.example/?showCart=1");
        strings.add(" https://shop.example/?showCart=2?&authToken=USER_ID:AUTH_TOKEN");

        for (String string : strings) {

            Pattern pattern = Pattern.compile(".*showCart=[1-9].*");
            if (pattern.matcher(string).matches()) {
                Log.d("m", "match");
            }
        }
    }

    private void handleIntent() {
        // Notification taps skip the version check and go straight to their link or to the deals
        // screen.
        if (getIntent() != null && getIntent().getExtras() != null && isFromNotification()) {
            openDeepLink();
        } else {
            if (!TextUtils.isEmpty(url)) {
                // Loader 25 fetches the supported-version info. restartLoader drops any earlier
                // loader with that id, and forceLoad starts the background load at once.
                getSupportLoaderManager().restartLoader(25, null, this).forceLoad();
            } else {
                getSupportLoaderManager().restartLoader(25, null, this).forceLoad();
            }
        }
    }

    /**
     * A launch counts as coming from a push message when the extras carry the "google.message_id"
     * key that Firebase Cloud Messaging adds.
     */
    private boolean isFromNotification() {
        return getIntent().getExtras().getString("google.message_id") != null;
    }

    /**
     * Without a "link" extra the deals screen opens. Otherwise the link becomes the intent data
     * for the deep-link activity. finish() keeps the splash screen out of the back stack.
     */
    private void openDeepLink() {
        String link = getIntent().getExtras().getString("link");
        Intent intent;
        if (TextUtils.isEmpty(link)) {
            intent = new Intent(this, DealsActivity.class);
        } else {
            intent = new Intent(this, RenviviaDeepLinkActivity.class);
            intent.setData(Uri.parse(link));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Only REGISTRATION deep links store their URI in url. Every other deep-link type leaves it
     * unchanged.
     */
    private void parseUri(final @Nullable Intent intent) {
        if (intent != null && intent.hasExtra("PARAM_DEEP_LINK_TYPE")) {
            final DeepLinkController.DeepLinkType type = DeepLinkController.DeepLinkType.class.cast(intent.getSerializableExtra("PARAM_DEEP_LINK_TYPE"));
            switch (type) {
                case REGISTRATION:
                    url = Uri.parse(intent.getStringExtra("PARAM_DEEP_LINK_URI")).toString();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left empty so the splash screen does not run basket status updates through these hooks.
     */
    @Override
    public void startUpdateBasketIfForeground() {
        //no update basket
    }

    @Override
    public void cancelUpdateBasketIfBackground() {
        //no update basket
    }

    /**
     * Maps loader ids to tasks: 1 is profile and deals loading, 25 is the version check. Any other
     * id gets no loader.
     */
    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1:
                return new LoadTask(this, getSupportLoaderManager(), this, args);
            case 25:
                return new GetSupportVersion(this, getSupportLoaderManager(), this);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        final int id = loader.getId();
        switch (id) {
            case 1:
                // On success, basket updates start and onboarding opens. An error result leaves
                // the screen as it is.
                if (ErrorService.isNotError(result)) {
                    BasketManager.getInstance().startUpdateStatus();
                    startActivity(new Intent(this, OnBoardingActivity.class));
                    finish();
                }
                break;
            case 25:
                // The dialogs and navigation are posted to this handler, so they run after the
                // loader callback has returned instead of inside it.
                final Handler handler = new Handler();
                if (ErrorService.isNotError(result)) {
                    SupportVersion supportVersion = (SupportVersion) result.getResult();
                    if (supportVersion != null) {

                        List<Site> undeliverySites = supportVersion.getSites();
                        List<Site> deliverySites = AppPreference.getInstance().getSites();
                        // The stored site list is replaced whenever nothing is stored yet or it
                        // differs from the server's list.
                        if(deliverySites==null || !deliverySites.equals(undeliverySites)) {
                            AppPreference.getInstance().setSites(undeliverySites);
                        }

                        int versionCode = AndroidUtils.getAppVersionCode();
                        // A versionCode of -1 is never compared. For example, installed 40 and
                        // server 42 with isRequired shows the blocking dialog. Without isRequired,
                        // the optional dialog shows only while the show-update flag is still set.
                        if (supportVersion.isRequired() && versionCode != -1
                                && versionCode < supportVersion.getVersionCode()) {
                            handler.post(() -> {
                                showNotSupportedAppMessage();
                            });
                            // Returning here skips the first-start site setup below and the direct
                            // call to continueRunningApp.
                            return;
                        } else if (versionCode != -1 && versionCode < supportVersion.getVersionCode()
                                && AppPreference.getInstance().isShowUpdateMessage()) {
                            handler.post(() -> {
                                // The flag is cleared before the dialog shows, so the optional
                                // update prompt appears at most once.
                                AppPreference.getInstance().setShowUpdateMessage(false);
                                showUpdateApplicationMessage(supportVersion.getVersion());
                            });
                            return;
                        }
                    }

                    // Runs once, because setFirstStart(false) below clears the flag. It picks the
                    // current site from the locale and applies that locale to the app and to
                    // string lookups.
                    if (AppPreference.getInstance().isFirstStart()) {
                        List<Site> sites = AppPreference.getInstance().getSites();
                        Site site;
                        // Below Android N the site comes from SiteHelper's default locale. From N
                        // on it comes from LocaleUtil's default, and setLocaleNPlus also applies
                        // the site locale to this context.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            site = SiteHelper.getSiteByLocale(sites,
                                    SiteHelper.getDefaultAndroidLocale());
                            AppPreference.getInstance().setCurrentSite(site);
                            RenviviaApp.changeLocale(Site.Locale.getAndroidLocale(site.getLocale()));
                            LocaleUtil.setStringLocale(site.getLocale().getValue());
                        } else {
                            Locale locale = LocaleUtil.getDefaultLocale();
                            site = SiteHelper.getSiteByLocale(sites, locale);
                            AppPreference.getInstance().setCurrentSite(site);
                            RenviviaApp.changeLocale(locale);
                            LocaleUtil.setStringLocale(Site.Locale.getAndroidLocale(site.getLocale()).toString());
                            LocaleUtil.setLocaleNPlus(this, site.getLocale().toString());
                        }
                        AppPreference.getInstance().setFirstStart(false);
                    }
                    handler.post(() -> {
                        continueRunningApp();
                    });
                }
                break;
        }
    }

    /**
     * Blocking update dialog: the positive button opens the store listing, while the negative
     * button or a cancel closes the app screen.
     */
    private void showNotSupportedAppMessage() {
        Dialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.text_value_168)
                .content(R.string.text_value_234)
                .positiveText(R.string.text_value_198)
                .negativeText(R.string.text_value_200)
                .cancelListener((dialog1 -> {
                    finish();
                }))
                .callback(new MaterialDialog.SimpleButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        redirectToGooglePlay();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        finish();
                    }
                })
                .build();
        // Touches outside do not dismiss it. Back still cancels it, and that triggers the cancel
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Optional update dialog: skipping or cancelling continues startup as if no update were
     * offered.
     */
    private void showUpdateApplicationMessage(String version) {
        Dialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.text_value_236)
                .content(getString(R.string.text_value_235, version))
                .positiveText(R.string.text_value_198)
                .negativeText(R.string.skip)
                .cancelListener((dialog1 -> {
                    continueRunningApp();
                }))
                .callback(new MaterialDialog.SimpleButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        redirectToGooglePlay();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        continueRunningApp();
                    }
                })
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Registration is confirmed first and synchronously, then basket updates and device
     * registration start. Onboarding opens only when it has not been shown and no account is
     * logged in; otherwise the deals screen opens.
     */
    private void continueRunningApp() {
        confirmRegistration();
        BasketManager.getInstance().startUpdateStatus();
        DeviceApi.registerIfHaveToken();
        Intent intent;
        if (!SharedPreferencesUtils.isOnBoardingShown()
                && !RepositoryProviders.getAccountRepository().isLoggedIn()) {
            intent = new Intent(this, OnBoardingActivity.class);
        } else {
            intent = new Intent(this, DealsActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void confirmRegistration() {
        // The URL's last path segment must split on ":" into exactly two parts. For example,
        // ".../USER_ID:AUTH_TOKEN" gives USER_ID and AUTH_TOKEN for confirmRegistration. Any other
        // shape is ignored.
        if (!TextUtils.isEmpty(url)) {
            String[] tokens = getUserToken(url);
            if (tokens.length == 2) {
                try {
                    boolean imConfirmed = BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().confirmRegistration(tokens[0], tokens[1]));
                    if (imConfirmed) {
                        FacebookUtils.registrationComplete();
                        FireBaseUtils.sendCompleteRegistrationGtm();
                    }
                } catch (Exception e) {
                    // A failed confirmation is only logged, so startup continues to the next
                    // screen.
                    Log.d("sdf", "sdf");
                }
            }
        }
    }

    private String[] getUserToken(@NonNull String url) {
        String token = Uri.parse(url).getLastPathSegment();
        return token.split(":");
    }

    /**
     * Opens the store page through the market: scheme. If no app handles the intent, startActivity
     * throws and a message is shown instead. The activity finishes only when the store opened.
     */
    private void redirectToGooglePlay() {
        String appPackageName = RenviviaApp.getAppContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            finish();
        } catch (Throwable e) {
            showMessage(getString(R.string.text_value_262));
        }
    }

    /**
     * Loader for id 25. It keeps the loader manager and callbacks so onRetry can restart the same
     * id with the same bundle.
     */
    private static class GetSupportVersion extends CheckErrorLoader {
        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        public GetSupportVersion(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks) {
            super(activity, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(25, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            return SystemApi.getSupportVersion();
        }
    }

    /**
     * Loader for id 1. With a "data_1" URL it confirms registration first, then refreshes the
     * profile and always fetches deals. The deals result is what onLoadFinished checks.
     */
    private static class LoadTask extends CheckErrorLoader {
        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        public LoadTask(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(activity, bundle, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(1, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            String url = getBundle().getString("data_1");
            if (!TextUtils.isEmpty(url)) {
                String[] tokens = getUserToken(url);
                if (tokens.length == 2) {
                    Result confirmResult = AuthenticationApi.confirmRegistration(tokens[0], tokens[1]);
                    if (ErrorService.isNotError(confirmResult)) {
                        Result userResult = ProfileApi.getUserProfile();
                        if (ErrorService.isNotError(userResult)) {
                            User user = (User) userResult.getResult();
                            if (user != null) {
                                AppPreference.getInstance().saveUser(user);
                                FacebookUtils.registrationComplete();
                                FireBaseUtils.sendCompleteRegistrationGtm();
                            }
                        }
                        // The profile-update flag is set after any successful confirmation, even
                        // when fetching or saving the profile failed.
                        AppCache.getInstance().setUpdateProfile(true);
                    }
                }
            } else {
                Result result = ProfileApi.getUserProfile();
                if (ErrorService.isNotError(result)) {
                    User user = (User) result.getResult();
                    if (user != null) {
                        AppPreference.getInstance().saveUser(user);
                    }
                }
            }
            Result dealsResult = DealApi.getDeals();
            // Deals are saved only when the result is error-free and carries data. The raw result
            // is still returned either way.
            if (ErrorService.isNotErrorWithResult(dealsResult)) {
                DealController.saveDeals((DealResult) dealsResult.getResult());
            }
            return dealsResult;
        }

        private String[] getUserToken(@NonNull String url) {
            String token = Uri.parse(url).getLastPathSegment();
            return token.split(":");
        }
    }
}
