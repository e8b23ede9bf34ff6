/*
 * Shared base for screens that show a web page in a WebView. onCreate restores url and title from
 * saved state, lets intent extras override them, builds the social-auth use case, configures the
 * WebView and installs a WebClient. That client shows progress while pages load and handles
 * app-scheme authorize redirects. Subclasses call super.onCreate and then load a page or swap in
 * their own client. url and title go into the saved-state bundle under two keys that onRestore
 * reads back, and the use case is disposed in onDestroy.
 */
package com.renvivia.view.web;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.usecase.AuthBySocialUseCase;
import com.renvivia.view.components.RenviviaRefreshLayout;

public abstract class BaseWebActivity extends SimpleActivity {

    protected WebView webView;

    protected View progressLayer;
    protected RenviviaRefreshLayout refreshLayout;

    protected String url;
    protected String title;

    /**
     * Set once the first page finishes, so later finished pages skip that branch.
     */
    private boolean mInitializedCookies;

    private AuthBySocialUseCase authBySocialUseCase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the intent is read, so when the intent has any extras its values replace the
        // saved ones, even with null if a key is absent.
        onRestore(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getStringExtra(AppConst.KEY_URL);
            title = getIntent().getStringExtra(AppConst.KEY_TITLE);
        }
        setActionBarTitle(title);

        // Created here and disposed in onDestroy; the WebClient below gets this same instance to
        // exchange an auth token.
        authBySocialUseCase = new AuthBySocialUseCase(RepositoryProviders.getAuthRepository(), JobExecutor.getInstance(), UIThread.getInstance());

        // These lookups rely on the layout forced by setContentView below being in place.
        progressLayer = findViewById(R.id.transparent_progress_layer);
        refreshLayout = (RenviviaRefreshLayout) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.web_view);

        WebSettings settings = this.webView.getSettings();
        settings.setNeedInitialFocus(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(true);
        settings.setCacheMode(2);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // The user agent becomes the app's package name, so servers see that instead of the
        // default browser string.
        settings.setUserAgentString(getPackageName());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setInitialScale(1);

        webView.setWebViewClient(new WebClient(this, progressLayer, refreshLayout, authBySocialUseCase) {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                if (url.regionMatches(0, "renvivia://authorize?success=1", 0, "renvivia://authorize?success=1".length())) {
                    BaseWebActivity.this.webView.setVisibility(View.GONE);
                }

                if (!mInitializedCookies) {
                    mInitializedCookies = true;
                    return;
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void setContentView(int layoutResId) {
        // The passed layout id is ignored, so every subclass gets ac_web_view, which holds the
        // views looked up in onCreate.
        super.setContentView(R.layout.ac_web_view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestore.
        outState.putSerializable("data_1", url);
        outState.putSerializable("data_2", title);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        onRestore(state);
    }

    @Override
    protected void onDestroy() {
        authBySocialUseCase.dispose();
        super.onDestroy();
    }

    protected void onRestore(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("data_1");
            this.title = savedInstanceState.getString("data_2");
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.stopLoading();
            super.onBackPressed();
        }
    }
}
