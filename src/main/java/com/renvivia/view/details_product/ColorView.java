/*
 * Section listing a product's colour variants. It hides itself when no meta product has a colour;
 * otherwise it fills a horizontal RecyclerView with a CheckColorAdapter. The filter ensures that
 * each adapter entry has at least one colour, which the adapter needs because it reads the first
 * one.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.domain.entity.product.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public class ColorView extends LinearLayout {
    private RecyclerView colorRecycler;

    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        colorRecycler = findViewById(R.id.colorRecycler);
    }

    public void setupView(ProductDetails productDetails, OnColorSelectedListener listener) {
        // Hidden for a null list, an empty list, or a list where no entry has colours. For
        // example, two entries, one with null colours and one with an empty list, filter to
        // nothing and hide the view.
        if (productDetails.getMetaProducts() == null || productDetails.getMetaProducts().size() == 0
                || metaWithoutEmptyColor(productDetails.getMetaProducts()).size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Each call builds a new layout manager, using the application context rather than the
            // view's, and a new adapter.
            colorRecycler.setLayoutManager(new LinearLayoutManager(RenviviaApp.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
            colorRecycler.setAdapter(new CheckColorAdapter(metaWithoutEmptyColor(productDetails.getMetaProducts()), listener));
        }
    }

    private List<ProductDetails.MetaProducts> metaWithoutEmptyColor(List<ProductDetails.MetaProducts> metaProducts) {
        List<ProductDetails.MetaProducts> metaProductsWithoutEmpty = new ArrayList<>();
        for (ProductDetails.MetaProducts metaProduct : metaProducts) {
            // Entries with null or empty colour lists are both dropped; the rest keep their order.
            if (metaProduct.getColors() != null && metaProduct.getColors().size() > 0)
                metaProductsWithoutEmpty.add(metaProduct);
        }
        return metaProductsWithoutEmpty;
    }
}
