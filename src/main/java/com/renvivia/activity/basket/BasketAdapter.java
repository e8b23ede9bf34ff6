/*
 * Backs the basket RecyclerView with a mixed list of rows. The type of each row comes from the
 * class of its object, and a layout is inflated for each type. Item rows are bound with a
 * BasketModelView and the listener given at construction. Callers replace the whole contents
 * through add, which triggers a full rebind. getItemViewType, onBindViewHolder and getItemId all
 * read the same list by position.
 */
package com.renvivia.activity.basket;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.controllers.BasketItemListener;
import com.renvivia.model.IHeader;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.BasketStatus;
import com.renvivia.view.adapters.rows.BasketItemType;
import com.renvivia.widget.basket.ItemBasketFooterView;
import com.renvivia.widget.basket.ItemBasketView;

import java.util.ArrayList;
import java.util.List;

class BasketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to every item row on each bind so that row actions reach whoever created the adapter.
     */
    private final BasketItemListener<BasketModelView> basketItemListener;

    private final List<Object> list = new ArrayList<>();

    BasketAdapter(final BasketItemListener<BasketModelView> basketItemListener) {
        super();
        // Stable ids let RecyclerView match rows across add calls. The ids come from getItemId, so
        // a row's id must stay the same between refreshes.
        setHasStableIds(true);
        this.basketItemListener = basketItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == BasketItemType.HEADER.ordinal()) {
            final View view = inflater.inflate(R.layout.item_shop_cart_header, parent, false);
            // Header rows get a plain holder and are never bound, so their layout stays static.
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == BasketItemType.FOOTER.ordinal()) {
            final View view = inflater.inflate(R.layout.item_basket_footer, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == BasketItemType.ITEM.ordinal()) {
            final View view = inflater.inflate(R.layout.item_shop_cart, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };

        } else {
            // Reached only if a type outside the three ordinals returned by getItemViewType is
            // passed in.
            throw new IllegalArgumentException("Unknown viewType:" + viewType);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final int viewType = getItemViewType(position);
        final Object item = getItem(position);

        if (viewType == BasketItemType.FOOTER.ordinal()) {
            ((ItemBasketFooterView) viewHolder.itemView).bind((BasketStatus) item);
        } else if (viewType == BasketItemType.ITEM.ordinal()) {
            final ItemBasketView basketView = (ItemBasketView) viewHolder.itemView;
            basketView.setBasketItemListener(basketItemListener);
            basketView.bind((BasketModelView) item);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = getItem(position);
        // The checks run in order: a BasketStatus is a footer, another IHeader is a header, and
        // anything else is an item row. The casts in onBindViewHolder rely on this mapping.
        if (item instanceof BasketStatus) {
            return BasketItemType.FOOTER.ordinal();
        } else if (item instanceof IHeader) {
            return BasketItemType.HEADER.ordinal();
        } else {
            return BasketItemType.ITEM.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(final int position) {
        final Object item = getItem(position);
        if (item instanceof BasketItem) {
            return ((BasketItem) item).getId();
        } else {
            // Rows that are not a BasketItem use hashCode, so their id stays stable only while the
            // object's hash does.
            return item.hashCode();
        }
    }

    public void add(final List<Object> list) {
        // The old contents are replaced rather than appended, and an empty list leaves the adapter
        // with no rows.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public Object getItem(final int position) {
        return list.get(position);
    }
}
