/*
 * RecyclerView that lists product badges through a BadgesAdapter and can carry a discount
 * percentage. setup builds a fresh adapter and reapplies the stored square mode, so setSquareMode
 * works before or after setup. setDiscount first creates an empty adapter with a no-op click
 * listener if setup has not run.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.renvivia.domain.entity.product.Product;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.view.adapters.BadgesAdapter;

import java.util.ArrayList;
import java.util.List;

public class BadgesView extends RecyclerView {
    private static final String TOP = "top";


    private BadgesAdapter adapter;
    private boolean squareMode;
    private String gravity;

    public BadgesView(Context context) {
        super(context);
    }

    public BadgesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
        if (adapter != null) {
            adapter.setSquareMode(squareMode);
        }
    }

    public void setup(List<Product.Badge> badgeList, OnClickListener listener) {
        setVisibility(VISIBLE);
        // A LinearLayoutManager built from only a context lays items out vertically.
        LayoutManager layoutManager = new LinearLayoutManager(getContext());

        adapter = new BadgesAdapter(badgeList, listener);
        adapter.setSquareMode(squareMode);

        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setDiscount(int discountPercent) {
        if (adapter == null) {
            setup(new ArrayList<>(), view -> {
            });
        }

        // Each setup call replaces the adapter, so a discount set before a later setup is not
        // carried over.
        adapter.setDiscountPercent(discountPercent);
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
        // The parent must be a FrameLayout and layout params must already be assigned, otherwise
        // the cast or field write fails.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();

        // Only the exact string "top" selects TOP; null, empty or any other value, including
        // "TOP", falls back to BOTTOM.
        if (!RenviviaTextUtils.isEmpty(gravity) && gravity.equals(TOP)) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }

        setLayoutParams(lp);
    }
}
