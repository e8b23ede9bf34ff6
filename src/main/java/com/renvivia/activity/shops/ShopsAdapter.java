/*
 * Adapts the shop list to the grid. Each row inflates the item_shop layout, whose root must be an
 * ItemShopView, and binds the shop at that position to it.
 */
package com.renvivia.activity.shops;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.core.ItemShop;
import com.renvivia.view.adapters.BaseRecyclerViewAdapter;
import com.renvivia.widget.ItemShopView;

public class ShopsAdapter extends BaseRecyclerViewAdapter<ItemShop> {
    public ShopsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare holder is enough because binding goes through the root view and caches no child
        // lookups.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_shop, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemShopView) holder.itemView).bind(getItem(position));
    }
}
