/*
 * Payment screen that loads the URL from the launching intent and watches navigation for the
 * payment result page. It replaces the WebClient set by the base class with its own client, so the
 * app-scheme authorize handling is not active here. Each page start shows the progress views, and
 * a start on the result URL shows a toast, returns RESULT_OK with an empty intent and closes. A
 * finished page starts a one-second timer that hides progress, and a legacy load error hides it at
 * once and cancels the timer.
 */
package com.renvivia.view.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.customtabs.CustomTabsIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvivia.R;
import com.renvivia.data.app.AppConst;

public class RenviviaMethodPay extends BaseWebActivity {

    private CountDownTimer downTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1000 ms in total with 200 ms ticks; only onFinish does work, hiding the progress views
        // after a finished page.
        downTimer = new SimpleTimer(1000, 200);

        // Set after super.onCreate, so it replaces the base WebClient, along with its auth
        // redirect handling and the base success-URL check.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

                progressLayer.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(true);

                // A substring match, so any scheme or query around the result path still counts;
                // the progress views are left shown because finish follows.
                if(url.contains("secure.shop.example/payment/liqpay/result")) {
                    Toast.makeText(RenviviaMethodPay.this, R.string.text_value_304, Toast.LENGTH_LONG).show();

                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    super.onPageStarted(webView, url, bitmap);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Clears progress directly and cancels the pending timer so it cannot fire later.
                super.onReceivedError(webView, i, s, s1);
                progressLayer.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                downTimer.cancel();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Progress is hidden one second after this unless an error cancels the timer
                // first.
                downTimer.start();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });

        // Read straight from the intent, not from the url field that may have been restored from
        // saved state.
        String url = getIntent().getStringExtra(AppConst.KEY_URL);
        webView.loadUrl(url);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.method_pay_action_bar, menu);

        // The close item uses an action view, so the click listener goes on that view and closes
        // the screen with no result set.
        MenuItem menuItem = menu.findItem(R.id.close);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return true;
    }

    class SimpleTimer extends CountDownTimer {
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
