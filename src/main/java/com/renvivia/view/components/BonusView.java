/*
 * Makes a layout that opens an in-app web page when tapped. The click listener is attached in
 * onFinishInflate, so only instances inflated from a layout get it. A tap starts
 * RenviviaWebActivity and passes a title from a string resource and a full URL as extras. The URL
 * is built by UrlHelper.getFullUrl from a template with {version} and {location} placeholders.
 */
package com.renvivia.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.UrlHelper;
import com.renvivia.view.web.RenviviaWebActivity;

public class BonusView extends LinearLayout {
    public BonusView(Context context) {
        super(context);
    }

    public BonusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BonusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor calls the four-argument LinearLayout constructor, which exists only from
     * Lollipop (API 21).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BonusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The listener covers the whole view, so a tap on any child that doesn't handle clicks
        // itself also opens the page.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RenviviaWebActivity.class);
                intent.putExtra(AppConst.KEY_TITLE, getResources().getString(R.string.text_value_288));
                intent.putExtra(AppConst.KEY_URL,
                       UrlHelper.getFullUrl("https://store.example/api/{version}/{location}/static/mobile/bonus"));
                getContext().startActivity(intent);
            }
        });
    }
}
