/*
 * WebViewClient that drives the progress views for a page and turns app-scheme redirects into a
 * login result. Each page start shows progress, a finished page starts a one-second timer that
 * hides it, and a legacy error hides it at once and cancels the timer. A start on a renvivia or
 * mobile URL is not passed on. An authorize URL with success=1 sends its token through the auth
 * use case, which on success refreshes basket status and finishes the activity with RESULT_OK. A
 * different success value or a parse error finishes it with RESULT_CANCELED and a fail message.
 */
package com.renvivia.view.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.domain.usecase.AuthBySocialUseCase;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.services.BasketManager;
import com.renvivia.view.components.RenviviaRefreshLayout;

public class WebClient extends WebViewClient {
    private static final String TAG = WebClient.class.getName();

    private View progressLayer;
    private RenviviaRefreshLayout refreshLayout;
    private Activity activity;
    private final AuthBySocialUseCase authBySocialUseCase;

    /**
     * Fires onFinish one second after start to hide the progress views, and is cancelled on load
     * errors.
     */
    private CountDownTimer downTimer;

    public WebClient(BaseActivity activity, View progressView, RenviviaRefreshLayout refreshLayout, AuthBySocialUseCase authBySocialUseCase) {
        super();
        this.activity = activity;
        this.progressLayer = progressView;
        this.refreshLayout = refreshLayout;
        this.authBySocialUseCase = authBySocialUseCase;

        downTimer = new SimpleTimer(1000, 200);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressLayer.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);

        Uri uri = Uri.parse(url);

        if (uri != null && hasAuthorization(uri)) {

            try {

                // On an app scheme, hosts other than authorize are ignored and the progress views
                // stay shown.
                if (uri.getHost().equals("authorize")) {
                    // A missing or non-numeric success value throws NumberFormatException, which
                    // the catch below turns into a failed result.
                    int success = Integer.parseInt(uri.getQueryParameter("success"));

                    if (success == 1) {
                        String token = uri.getQueryParameter("token");
                        authBySocial(token);
                    } else {
                        fail(activity.getResources().getString(R.string.text_value_81));
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                fail(activity.getResources().getString(R.string.text_value_81));
            }

        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        progressLayer.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        downTimer.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        downTimer.start();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }


    private void authBySocial(String token) {
        authBySocialUseCase.execute(new DefaultObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                // On a successful exchange, the basket status refresh starts before the activity
                // returns RESULT_OK with its own launching intent.
                BasketManager.getInstance().startUpdateStatus();
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }
        }, token);
    }

    private void fail(String message) {
        Intent intent = new Intent();
        // Callers can read the failure text from the fail extra of the result intent.
        intent.putExtra("fail", message);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    private boolean hasAuthorization(@NonNull Uri uri) {
        // Only these two schemes count, and the comparison is case-sensitive.
        return uri.getScheme().equals("renvivia") || uri.getScheme().equals("mobile");
    }

    private class SimpleTimer extends CountDownTimer {
        private SimpleTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            progressLayer.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }
}
