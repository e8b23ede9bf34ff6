/*
 * Shows a product's badges as cards in a RecyclerView, each titled and coloured from the badge's
 * own colour strings. The adapter works on its own copy of the badge list, so setDiscountPercent
 * can insert, retitle or remove a percent badge at the front without resizing the caller's list.
 * Each such change triggers a full refresh. Square mode flattens each card's corners and margins
 * when rows are bound.
 */
package com.renvivia.view.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.model.PercentBadge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.ViewHolder> {

    private List<Product.Badge> list;
    private View.OnClickListener listener;
    private boolean squareMode;

    public BadgesAdapter(List<Product.Badge> list, View.OnClickListener listener) {
        // The list passed in must be an ArrayList, or the cast throws. clone makes a shallow copy,
        // so the badge objects themselves stay shared with the caller.
        this.list = (ArrayList) ((ArrayList) list).clone();
        this.listener = listener;
    }

    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
    }

    @Override
    public BadgesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.badge_row, parent, false);
        return new BadgesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BadgesAdapter.ViewHolder holder, int pos) {
        Product.Badge badge = list.get(pos);
        if (squareMode) {
            holder.cardView.setRadius(0);
            // This cast requires the card's parent in the badge_row layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cardView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.cardView.setLayoutParams(params);
        }
        holder.titleTextView.setText(badge.getTitle());
        // An unparsable or null colour string is caught here, and the card falls back to the
        // colours the layout gave it.
        try {
            holder.cardView.setCardBackgroundColor(Color.parseColor(badge.getBackgroundColor()));
            holder.titleTextView.setTextColor(Color.parseColor(badge.getFontColor()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
            holder.titleTextView.setTextColor(holder.defaultTextColors);
        }

        // The same listener is set on every card, so it receives the clicked view rather than the
        // badge.
        if (listener != null) {
            holder.cardView.setOnClickListener(listener);
        }
    }

    public void setDiscountPercent(int percent) {
        // Zero and negative percents both remove the badge. For example, 15 shows -15% and a later
        // 0 removes it.
        if (percent > 0) {
            addPercentBadge(percent);
        } else {
            deletePercentBadge();
        }
    }

    private void addPercentBadge(int percent) {
        // An existing percent badge is retitled in place, so repeated calls never add a second
        // one. Otherwise the new badge goes to position 0.
        boolean add = true;
        for (Product.Badge badge : list) {
            if (badge instanceof PercentBadge) {
                badge.setTitle("-" + percent + "%");
                add = false;
            }
        }
        if (add) {
            list.add(0, new PercentBadge("-" + percent + "%"));
        }
        notifyDataSetChanged();
    }

    /**
     * Like addPercentBadge this calls notifyDataSetChanged to refresh the view.
     */
    private void deletePercentBadge() {
        // The iterator's own remove is used because removing through the list during a for-each
        // loop throws ConcurrentModificationException.
        Iterator<Product.Badge> iterator = list.iterator();
        while (iterator.hasNext()) {
            Product.Badge badge = iterator.next();
            if (badge instanceof PercentBadge) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private CardView cardView;
        private ColorStateList defaultCardColor;
        private ColorStateList defaultTextColors;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.badgeTextView);
            cardView = itemView.findViewById(R.id.backgroundCard);
            // The layout's own colours are read once here, so onBindViewHolder can restore them
            // when a badge's colour strings fail to parse.
            defaultCardColor = cardView.getCardBackgroundColor();
            defaultTextColors = titleTextView.getTextColors();
        }
    }
}
