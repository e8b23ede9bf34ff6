/*
 * RecyclerView adapter that shows one coloured swatch per meta product and reports a tap as that
 * entry's product and deal codes. Each row inflates product_color_row. Binding tints a shared
 * background drawable with the hex of the entry's first colour.
 */
package com.renvivia.view.details_product;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.domain.entity.product.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public class CheckColorAdapter extends RecyclerView.Adapter<CheckColorAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list by assignment, without
     * copying it.
     */
    private List<ProductDetails.MetaProducts> metaProducts = new ArrayList<>();
    private OnColorSelectedListener listener;

    CheckColorAdapter(List<ProductDetails.MetaProducts> metaProducts, OnColorSelectedListener listener) {
        this.metaProducts = metaProducts;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_color_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final ProductDetails.MetaProducts metaProducts = this.metaProducts.get(i);
        viewHolder.colorImage.setImageResource(R.drawable.color_background);
        // Only the first colour is used, so every entry needs a non-empty colour list (ColorView
        // filters these before building the adapter). Color.parseColor throws
        // IllegalArgumentException on a malformed hex string.
        viewHolder.colorImage.setColorFilter(Color.parseColor(metaProducts.getColors().get(0).getHex()));
        // The listener captures this row's entry and is set again on every bind, so a recycled
        // holder never reports a previous row's codes.
        viewHolder.colorImage.setOnClickListener(v -> listener.onColorSelected(metaProducts.getProduct_code(), metaProducts.getDeal_code()));
    }

    @Override
    public int getItemCount() {
        return metaProducts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView colorImage;

        ViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.colorImageView);
        }

    }
}
