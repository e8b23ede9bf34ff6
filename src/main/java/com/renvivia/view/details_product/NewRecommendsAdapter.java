/*
 * Feeds a RecyclerView with recommended products. Each ProductDetails.Recommend becomes a row
 * showing brand and name together, an old price struck through and shown only when nonzero, the
 * current price, and a photo handed to GlideUtils. Tapping the photo passes the item and its
 * position to the OnRecommendClickListener, which must be set before any tap because the click
 * handler calls it directly. Data enters through setRecommendList and is dropped by cleanItems;
 * each is followed by a full notifyDataSetChanged.
 */
package com.renvivia.view.details_product;

import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.controllers.ProductsController;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.components.android.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NewRecommendsAdapter extends RecyclerView.Adapter<NewRecommendsAdapter.ViewHolder> {

    /**
     * The list the rows are bound from. setRecommendList and cleanItems change it in place rather
     * than replacing the reference, so getRecommendList returns the very object the rows read.
     */
    private List<ProductDetails.Recommend> recommendList = new ArrayList<>();

    private OnRecommendClickListener listener;

    class ViewHolder extends RecyclerView.ViewHolder {

        private RobotoTextView brandTextView;
        private AppCompatImageView imageView;
        private RobotoTextView oldPriceTextView;
        private RobotoTextView newPriceTextView;

        ViewHolder (View itemView) {
            super(itemView);

            brandTextView = itemView.findViewById(R.id.brandTextView);
            imageView = itemView.findViewById(R.id.recommendImageView);
            oldPriceTextView = itemView.findViewById(R.id.oldPriceTextView);
            newPriceTextView = itemView.findViewById(R.id.newPriceTextView);
        }
    }

    @Override
    public NewRecommendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recommend_item_row, parent, false);

        return new NewRecommendsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder (NewRecommendsAdapter.ViewHolder holder, int position) {
        ProductDetails.Recommend recommend = recommendList.get(position);

        holder.brandTextView.setText(recommend.getBrand() + " " + recommend.getName());

        // The strike-through flag is OR-ed in on every bind. Setting a bit that is already set
        // changes nothing, so binding a recycled holder again is harmless.
        holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);

        // Both branches set visibility because holders are recycled. A row that last showed an old
        // price must be hidden again when the new item's old price is 0.
        if (recommend.getPrice().getOld() != 0) {
            holder.oldPriceTextView.setVisibility(View.VISIBLE);
            holder.oldPriceTextView.setText(
                    ProductsController.formatOldPrice(recommend.getPrice().getOld(),
                            recommend.getPrice().getCurrency()));
        } else {
            holder.oldPriceTextView.setVisibility(View.GONE);
        }

        holder.newPriceTextView.setText(
                ProductsController.formatOldPrice(recommend.getPrice().getValue(),
                        recommend.getPrice().getCurrency()));

        GlideUtils.displayImage(holder.imageView, recommend.getPhoto());

        // The lambda captures the position at bind time, so the listener gets the index this row
        // had when it was last bound.
        holder.imageView.setOnClickListener(v -> listener.onRecommendClicked(recommend, position));
    }

    @Override
    public int getItemCount () {
        return recommendList.size();
    }

    /**
     * Empties the adapter's list, appends every element of the argument, then asks the
     * RecyclerView to rebind all rows.
     */
    void setRecommendList (List<ProductDetails.Recommend> recommendList) {
        this.recommendList.clear();
        this.recommendList.addAll(recommendList);
        notifyDataSetChanged();
    }

    public void setListener (OnRecommendClickListener listener) {
        this.listener = listener;
    }

    void cleanItems () {
        this.recommendList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so a caller that changes it also changes what later binds read, with
     * no notify.
     */
    List<ProductDetails.Recommend> getRecommendList () {
        return recommendList;
    }
}
