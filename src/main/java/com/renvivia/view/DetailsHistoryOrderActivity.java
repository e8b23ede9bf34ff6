/*
 * Shows one past order by copying the intent extras into fragment arguments and adding the order
 * id taken from a deep link path. The fragment calls setUpdateList when the order changes. The
 * flag survives recreation through the saved state and is returned from finish.
 */
package com.renvivia.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.view.fragments.DetailsHistoryOrderFragment;

/**
 * One past order: "data_1" Order or "data_2" order id, or the ORDER_ITEM deep link. Returns
 * "data_1" true (request 16) when the order changed, so the order list reloads.
 */
public class DetailsHistoryOrderActivity extends SimpleActivity {

    private boolean updateList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A copy, so putting data_2 below leaves the intent's own extras as they were.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            if (getIntent().hasExtra(DeepLinkController.PARAM_DEEP_LINK_URI)) {
                DeepLinkController.DeepLinkType type = (DeepLinkController.DeepLinkType)
                        getIntent().getSerializableExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE);
                Uri uri = Uri.parse(getIntent().getStringExtra(DeepLinkController.PARAM_DEEP_LINK_URI));
                Matcher matcher = Pattern.compile(type.getRegex()).matcher(uri.getPath());
                if (matcher.find()) {
                    // The id comes from the link regex's named group orderId; it replaces any
                    // data_2 already in the extras.
                    args.putLong("data_2", Long.parseLong(matcher.group("orderId")));
                }
            }
            replaceFragment(R.id.content_frame, DetailsHistoryOrderFragment.newInstance(args));
        } else {
            // The framework restores the fragment by itself, so only the flag needs restoring.
            updateList = savedInstanceState.getBoolean("data_1");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("data_1", updateList);
    }

    public void setUpdateList(boolean updateList) {
        this.updateList = updateList;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("data_1", updateList);
        // Always RESULT_OK; the caller reads the boolean to decide whether to reload.
        setResult(RESULT_OK, data);
        super.finish();
    }
}
