/*
 * Hosts the basket screen. It sets up a toolbar with a custom title and a back button that slides
 * the screen out. When an authorization request returns successfully, it asks the BasketFragment
 * in the content frame to reload.
 */
package com.renvivia.activity.basket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.data.app.AppConst;

public class BasketActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_basket);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the text set on tool_bar_title is the only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.tool_bar_title)).setText(R.string.actionbar_1);
        final BasketActivity activity = this;
        toolbar.setNavigationOnClickListener(view -> {
            activity.onBackPressed();
            // The transition is overridden right after onBackPressed so the exit uses the
            // left-in/right-out slide instead of the default animation.
            activity.overridePendingTransition(R.anim.left_in_animation, R.anim.right_out_animation);
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConst.REQUEST_AUTHORIZATION && resultCode == RESULT_OK) {
            final BasketFragment fragment = ((BasketFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame));
            // The content frame may hold no fragment, so the refresh is skipped when the lookup
            // returns null.
            if (fragment != null) fragment.onRefresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
