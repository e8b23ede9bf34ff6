/*
 * RecyclerView adapter for product lists with at most one separator row, placed at separatorIndex.
 * getItemViewType marks that position, and onCreateViewHolder picks item_product or
 * same_products_row to match. onBindViewHolder binds product rows through ItemProductView, using
 * the shared callback and gravity. updateWaitingListView changes one product's waiting-list id in
 * place and refreshes only that row.
 */
package com.renvivia.activity.products;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.view.adapters.BaseRecyclerViewAdapter;
import com.renvivia.widget.ItemProductView;

import io.reactivex.annotations.Nullable;

public class ProductsRecyclerViewAdapter extends BaseRecyclerViewAdapter<ProductDetails> {

    public static final int PRODUCT_TYPE = 0;
    public static final int SEPARATOR_TYPE = 1;

    /**
     * Null means no separator. Callers should notify the adapter after changing it.
     */
    private Integer separatorIndex;

    private ItemProductView.ItemProductCallback<Product> callback;

    /**
     * Read during each bind, so a change only affects rows bound afterwards.
     */
    private String gravity;

    public ProductsRecyclerViewAdapter(Context context) {
        super(context);
    }

    public ProductsRecyclerViewAdapter(Context context, ItemProductView.ItemProductCallback<Product> callback) {
        super(context);
        this.callback = callback;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PRODUCT_TYPE) {
            View itemView = inflater.inflate(R.layout.item_product, parent, false);
            // The item_product root must be an ItemProductView, because onBindViewHolder casts
            // holder.itemView to it.
            return new RecyclerView.ViewHolder(itemView) {};
        } else {
            View view = inflater.inflate(R.layout.same_products_row, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separator rows fall outside this branch and are not bound.
        int type = holder.getItemViewType();
        if (type == PRODUCT_TYPE) {
            ItemProductView productView = (ItemProductView) holder.itemView;
            productView.setCallback(callback);
            if (separatorIndex != null && separatorIndex == position) {
                productView.bindSeparate();
            } else {
                // The adapter position is used directly as the data index.
                Product product = getItem(position);
                productView.setGravity(gravity);
                productView.bind(product, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = PRODUCT_TYPE;
        // Unboxes for the comparison. For example, with separatorIndex 3, only position 3 becomes
        // a separator row.
        if (separatorIndex != null && separatorIndex == position) {
            type = SEPARATOR_TYPE;
        }
        return type;
    }

    public void setSeparatorIndex(Integer separatorIndex) {
        this.separatorIndex = separatorIndex;
    }

    public void setCallback(ItemProductView.ItemProductCallback<Product> callback) {
        this.callback = callback;
    }

    /**
     * Only the first product that has a position for warehouseId is updated. A null waitingListId
     * is stored as is. If no product matches, nothing is notified.
     */
    public void updateWaitingListView(long warehouseId, @Nullable Long waitingListId) {
        Integer index = null;
        for (int i = 0; i < data.size(); i++) {
            Product product = data.get(i);
            for (Product.Position position : product.getPositions()) {
                if (position.getWarehouse_id() == warehouseId) {
                    position.setWaitingListId(waitingListId);
                    index = i;
                    break;
                }
            }
            if (index != null) {
                // Stops the outer loop too, once the inner loop has found a match.
                break;
            }
        }
        if (index != null) {
            notifyItemChanged(index);
        }
    }
}
