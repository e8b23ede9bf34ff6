/*
 * Deprecated adapter that lists the sizes of product positions as chips, with one selected at a
 * time. selectedItem holds the index of the chosen row, or -1 for none. A tap stores the index,
 * tells the listener, then rebinds every row, so the old chip loses the checked look and the new
 * one gains it. configureView sizes each chip by the length of its label.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.view.components.android.RobotoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class CheckSizeAdapter extends RecyclerView.Adapter<CheckSizeAdapter.ViewHolder> {
    /**
     * Arrays.asList plus addAll copies the array's references into the adapter's own list, so
     * later writes to the array don't reach it.
     */
    private List<Product.Position> positionList = new ArrayList<>();
    private Context context;
    private OnSizeSelectListener listener;
    /**
     * -1 never matches a row index, so with it every row draws unchecked.
     */
    private int selectedItem;

    CheckSizeAdapter(Context context, Product.Position[] positions, OnSizeSelectListener listener) {
        this.positionList.addAll(Arrays.asList(positions));
        this.context = context;
        this.listener = listener;
        this.selectedItem = -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.size_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Product.Position position = positionList.get(i);
        viewHolder.sizeText.setText(position.getSize());
        configureView(viewHolder.sizeText, position);
        viewHolder.sizeText.setOnClickListener((v) -> {
            // The index is stored before the listener runs, so a listener calling getSelectedItem
            // already sees the new row; notifyDataSetChanged then redraws all chips.
            selectedItem = i;
            CheckSizeAdapter.this.listener.onSizeSelected(position);
            notifyDataSetChanged();
        });

        // Both branches set background, text colour and triangle image, so a recycled holder never
        // keeps another row's checked look.
        if (i==selectedItem) {
            viewHolder.sizeText.setBackgroundResource(R.drawable.size_checked_background);
            viewHolder.sizeText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            viewHolder.sizeImage.setImageResource(R.drawable.size_checked_triangle);

        } else {
            viewHolder.sizeText.setBackgroundResource(R.drawable.size_not_checked_background);
            viewHolder.sizeText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.size_accent_color, null));
            viewHolder.sizeImage.setImageResource(R.drawable.size_not_checked_triangle);
        }
    }

    @Deprecated
    private void configureView(View itemView, Product.Position position) {
        int height = context.getResources().getDimensionPixelSize(R.dimen.size_number_height);
        // Labels under 3 characters get a square chip of size_number_height with no padding, e.g.
        // "M" or "42". Longer ones such as "XXL" wrap their width and get size_padding on the left
        // and right.
        if (position.getSize().length() < 3) {
            itemView.setPadding(0, 0, 0, 0);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(height, height));
        } else {
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.size_padding);
            itemView.setPadding(padding, 0, padding, 0);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        }
    }

    int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Only stores the index; no rows are rebound here, so the change shows on the next bind.
     */
    void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getItemCount() {
        return positionList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RobotoTextView sizeText;
        private AppCompatImageView sizeImage;

        ViewHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.sizeText);
            sizeImage = itemView.findViewById(R.id.sizeImage);
        }

    }
}
