/*
 * List row that binds one Order to the orders item layout. It shows the id, a status coloured by
 * whether the order is canceled, a delivery line chosen from three cases, the product names, the
 * total with currency, and any earned bonus. A confirm button shows only while the order is under
 * consideration, and it passes the order to the OrderConfirmationListener given at construction.
 * Views are found once and recycled through a ViewHolder tag, and nothing is bound when the order
 * is null.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.BonusUtils;
import com.renvivia.model.core.Order;
import com.renvivia.utils.TimeUtils;

public class OrderRow extends BaseRow<Order> {


    /**
     * May be null; the click handler checks for that before calling it.
     */
    private OrderConfirmationListener confirmOrder;

    public OrderRow(Order order, OrderConfirmationListener confirmOrder) {
        super(order);
        this.confirmOrder = confirmOrder;
    }

    @Override
    public int getViewType() {
        // Every order row reports the same view type, 0.
        return 0;
    }


    @Override
    public View getView(int position, LayoutInflater inflater, View view, ViewGroup parent) {
        OrderRow.ViewHolder holder;
        if (view == null) {
            holder = new OrderRow.ViewHolder();
            view = inflater.inflate(R.layout.item_orders, parent, false);
            holder.orderId = (TextView) view.findViewById(R.id.order_id);
            holder.orderStatus = (TextView) view.findViewById(R.id.order_status);
            holder.orderDelivery = (TextView) view.findViewById(R.id.order_delivery);
            holder.orderProducts = (TextView) view.findViewById(R.id.order_products);
            holder.orderTotal = (TextView) view.findViewById(R.id.order_total);
            holder.orderBonus = (TextView) view.findViewById(R.id.order_bonus);
            holder.orderConfirm = (Button) view.findViewById(R.id.order_confirm);
            view.setTag(holder);
        } else {
            holder = (OrderRow.ViewHolder) view.getTag();
        }

        if (data != null) {
            Context context = view.getContext();

            // The id is formatted into a string resource and a trailing space is appended.
            holder.orderId.setText(context.getString(R.string.text_value_125, data.getId()) + " ");

            // Masking drops the alpha byte and prints six hex digits, e.g. 0xFFE53935 becomes
            // "E53935", so the colour can be placed in the HTML of the status resource.
            String colorText = data.isCanceled() ?
                    String.format("%06X", 0xFFFFFF & context.getResources().getColor(R.color.text_red)) :
                    String.format("%06X", 0xFFFFFF & context.getResources().getColor(R.color.colorAccent));

            // The status resource takes the hex colour and the status name and is parsed as HTML,
            // so the name appears in that colour.
            holder.orderStatus.setText(Html.fromHtml(context.getString(R.string.text_value_126, colorText, data.getStatusName())));


            // With delivery enabled, the order supplies its own title. Otherwise a reserved order
            // shows the date from deliveryStoreMaxDateToDate, and any other order shows its
            // insertion date and time.
            if (data.isDeliveredEnabled()) {

                holder.orderDelivery.setText(data.getDeliveryTitle(context));
            } else {
                if (data.isReserved()) {

                    // Two resource strings are joined with a space, and the trailing %s later
                    // receives the formatted date.
                    String text = context.getResources().getString(R.string.text_value_309) + " " + context.getResources().getString(R.string.text_value_83) + " %s";

                    // Day, full month name and four-digit year, with no time.
                    String formattedDate = TimeUtils.DateToString("dd MMMM yyyy", data.deliveryStoreMaxDateToDate());

                    holder.orderDelivery.setText(String.format(text, formattedDate));
                } else {
                    String text = context.getResources().getString(R.string.text_value_82) + " %s";

                    // Same date form plus hours and minutes in 24-hour time.
                    String formattedDate = TimeUtils.DateToString("dd MMMM yyyy HH:mm", data.insertedToDate());

                    holder.orderDelivery.setText(String.format(text, formattedDate));
                }

            }

            if (data.isUnderConsider()) {
                holder.orderConfirm.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, so a recycled button always calls back
                // with this row's order.
                holder.orderConfirm.setOnClickListener(view1 -> {
                    if (confirmOrder != null) {
                        confirmOrder.onOrderConfirmation(data);
                    }
                });
            } else {
                // GONE must be set explicitly because a recycled view may still show the button
                // from an earlier order.
                holder.orderConfirm.setVisibility(View.GONE);
            }

            holder.orderProducts.setText(data.getProductsName());

            // Price and currency are joined with a space, with no formatting of the number.
            holder.orderTotal.setText(data.getPrice() + " " + data.getCurrency());

            // The bonus line shows only for a positive earned bonus; zero or less hides it, which
            // also clears it on recycled views.
            if (data.getBonusGet() > 0) {
                holder.orderBonus.setVisibility(View.VISIBLE);
                holder.orderBonus.setText(BonusUtils.getPlusBonusText(context, data.getBonusGet()));
            } else {
                holder.orderBonus.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Receives the order whose confirm button was tapped.
     */
    public interface OrderConfirmationListener {
        void onOrderConfirmation(Order order);
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated view.
     */
    private static class ViewHolder {
        private TextView orderId;
        private TextView orderStatus;
        private TextView orderDelivery;
        private TextView orderProducts;
        private TextView orderTotal;
        private TextView orderBonus;
        private Button orderConfirm;
    }


}
