/*
 * Shows a collapsible block with a description and one product row per basket item. Tapping the
 * header toggles the expandable section, and bind rebuilds the list of rows on each call.
 */
package com.renvivia.widget.preorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.BasketItem;
import com.renvivia.widget.ExpandableLayout;

import java.util.List;

public class ItemIgnorePreOrderView extends LinearLayout {

    private ExpandableLayout expandableLayout;
    private TextView ignoreDesc;
    private LinearLayout productLayout;

    public ItemIgnorePreOrderView(Context context) {
        super(context);
    }

    public ItemIgnorePreOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemIgnorePreOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ItemIgnorePreOrderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        expandableLayout = (ExpandableLayout) findViewById(R.id.expanded_layout);
        ignoreDesc = (TextView) findViewById(R.id.ignore_desc);
        findViewById(R.id.ignore_header_layout).setOnClickListener(expandedListener);
        productLayout = (LinearLayout) findViewById(R.id.product_layout);
    }

    /**
     * This field initialiser runs with the instance, before onFinishInflate attaches the listener.
     * The lambda reads expandableLayout only at click time, after inflation has set it.
     */
    private View.OnClickListener expandedListener = view -> expandableLayout.toggle();

    public void bind(String desc, List<BasketItem> items, String currency) {
        ignoreDesc.setText(desc);
        // Old rows are removed first so that calling bind again doesn't stack new rows under old
        // ones. An empty list leaves the section empty.
        productLayout.removeAllViews();
        for (BasketItem item : items) {
            // With a null root, inflate returns the layout's root view, which must be an
            // ItemProductPreOrderView or the cast fails.
            ItemProductPreOrderView view = (ItemProductPreOrderView) inflate(getContext(), R.layout.item_order_product, null);
            view.bind(item, currency);
            productLayout.addView(view);
        }
    }
}
