/*
 * Shows the checkout list as a RecyclerView of three row kinds, kept as plain model objects in one
 * list: ignore rows, pre-order rows and a footer. getItemViewType maps each model class to an
 * OrderType ordinal, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * picks the binding by the inflated view's class and casts the model at that position. add and
 * clear change the list without notifying, so the caller must call notifyDataSetChanged, and
 * setBasketStatus must come before item or ignore rows bind.
 */
package com.renvivia.view.preorder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.BasketStatus;
import com.renvivia.model.core.PreOrder;
import com.renvivia.view.adapters.rows.OrderType;
import com.renvivia.widget.preorder.ItemFooterOrderView;
import com.renvivia.widget.preorder.ItemIgnorePreOrderView;
import com.renvivia.widget.preorder.ItemPreOrderView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handed to every pre-order row so a promo code tap reaches the screen that owns this adapter.
     */
    private PromoCodeListener promoCodeListener;

    private BasketStatus basketStatus;
    /**
     * Mixed row models. Anything that is neither a footer nor an ignore model is treated as an
     * order row.
     */
    private List<Object> objects = new ArrayList<>();

    public OrderAdapter(PromoCodeListener promoCodeListener) {
        this.promoCodeListener = promoCodeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types are OrderType ordinals on both sides, so creation and getItemViewType stay in
        // step.
        if (viewType == OrderType.FOOTER.ordinal()) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_order_footer, parent, false)) {
            };
        } else if (viewType == OrderType.IGNORE.ordinal()) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_ignore_pre_order, parent, false)) {
            };
        } else {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_pre_order, parent, false)) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by the view's class, not the view type, and a root view of none of the
        // three classes is left unbound.
        if (holder.itemView instanceof ItemPreOrderView) {
            OrderItemRowModel item = (OrderItemRowModel) getItem(position);
            ((ItemPreOrderView) holder.itemView).bind(item.order, item.numberOfOrder, getCurrency(), promoCodeListener);
        } else if (holder.itemView instanceof ItemFooterOrderView) {
            OrderFooterRowModel item = (OrderFooterRowModel) getItem(position);
            ((ItemFooterOrderView) holder.itemView).bind(item.basketStatus, item.countOfOrders);
        } else if (holder.itemView instanceof ItemIgnorePreOrderView) {
            OrderIgnoreRowModel item = (OrderIgnoreRowModel) getItem(position);
            ((ItemIgnorePreOrderView) holder.itemView).bind(item.title, item.basketItems, getCurrency());
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = objects.get(position);
        if (item instanceof OrderFooterRowModel) {
            return OrderType.FOOTER.ordinal();
        } else if (item instanceof OrderIgnoreRowModel) {
            return OrderType.IGNORE.ordinal();
        } else {
            return OrderType.ITEM.ordinal();
        }
    }

    private String getCurrency() {
        // Reads the currency from the status set by setBasketStatus, so it needs that status
        // before binding.
        return basketStatus.getCurrency();
    }

    public void setBasketStatus(BasketStatus basketStatus) {
        this.basketStatus = basketStatus;
    }

    public Object getItem(int position) {
        return objects.get(position);
    }

    public void add(Object object) {
        objects.add(object);
    }

    public void clear() {
        objects.clear();
    }

    public static class OrderItemRowModel {
        PreOrder order;
        /**
         * The 1-based number shown for the order, assigned by the screen in list order.
         */
        int numberOfOrder;

        public OrderItemRowModel(PreOrder order, int numberOfOrder) {
            this.order = order;
            this.numberOfOrder = numberOfOrder;
        }
    }

    public static class OrderFooterRowModel {
        BasketStatus basketStatus;
        int countOfOrders;

        public OrderFooterRowModel(BasketStatus basketStatus, int countOfOrders) {
            this.basketStatus = basketStatus;
            this.countOfOrders = countOfOrders;
        }
    }

    public static class OrderIgnoreRowModel {
        List<BasketItem> basketItems;
        String title;

        public OrderIgnoreRowModel(List<BasketItem> basketItems, String title) {
            this.basketItems = basketItems;
            this.title = title;
        }

        /**
         * Resolves the string resource once, through the application context, so the row stores a
         * plain title.
         */
        public OrderIgnoreRowModel(List<BasketItem> basketItems, int title) {
            this.basketItems = basketItems;
            this.title = RenviviaApp.getAppContext().getString(title);
        }
    }

    /**
     * Implemented by the screen to open promo code entry for one pre-order.
     */
    public interface PromoCodeListener {
        void onClickPromoCode(@NonNull PreOrder preOrder);
    }

}
