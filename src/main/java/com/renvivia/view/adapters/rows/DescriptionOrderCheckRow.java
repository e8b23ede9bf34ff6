/*
 * Fills an order summary row with the product cost, optional delivery, bonus and discount lines, a
 * list of payments, the totals, and a creation or reservation date line. Each optional line is
 * shown or hidden on every bind, so a recycled view never keeps a line from another order. Payment
 * rows are rebuilt from scratch on each bind inside the payments container.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.BonusUtils;
import com.renvivia.model.core.Order;
import com.renvivia.model.core.Payment;
import com.renvivia.utils.TimeUtils;

public class DescriptionOrderCheckRow extends BaseRow<Order> {

    public DescriptionOrderCheckRow(Order data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first bind looks up all the text views and the payments container once and keeps
        // them in a holder tagged on the view.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_desc_order_check, parent, false);
            holder.costOfProducts = (TextView) convertView.findViewById(R.id.cost_of_products);
            holder.paidOfDelivery = (TextView) convertView.findViewById(R.id.paid_of_delivery);
            holder.paidOfDiscountText = (TextView) convertView.findViewById(R.id.paid_of_discount_text);
            holder.paidOfDiscount = (TextView) convertView.findViewById(R.id.paid_of_discount);
            holder.paidOfBonuses = (TextView) convertView.findViewById(R.id.paid_of_bonuses);
            holder.totalCostOfPersonal = (TextView) convertView.findViewById(R.id.total_cost_of_personal);

            holder.totalCost = (TextView) convertView.findViewById(R.id.total_cost_of_order);
            holder.payments = (LinearLayout) convertView.findViewById(R.id.payments);

            holder.createOrderText = (TextView) convertView.findViewById(R.id.order_create_text);
            holder.createOrder = (TextView) convertView.findViewById(R.id.order_create);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null) {
            Context context = convertView.getContext();

            holder.costOfProducts.setText(data.getTotalProductPrice() + " " + data.getCurrency());

            // The delivery line appears only for a price above zero; zero or less hides it.
            if (data.getDeliveryPrice() > 0) {
                convertView.findViewById(R.id.layout_paid_of_delivery).setVisibility(View.VISIBLE);
                holder.paidOfDelivery.setText(data.getDeliveryPrice() + " " + data.getCurrency());
            } else {
                convertView.findViewById(R.id.layout_paid_of_delivery).setVisibility(View.GONE);
            }

            // The bonus line appears only when bonuses above zero were earned, and its text comes
            // from BonusUtils.
            if (data.getBonusGet() > 0) {
                convertView.findViewById(R.id.paid_of_bonuses_layout).setVisibility(View.VISIBLE);
                holder.paidOfBonuses.setText(BonusUtils.getPlusBonusText(context, data.getBonusGet()));
            } else {
                convertView.findViewById(R.id.paid_of_bonuses_layout).setVisibility(View.GONE);
            }

            if (data.getDiscount() > 0) {
                convertView.findViewById(R.id.layout_paid_of_discount).setVisibility(View.VISIBLE);
                // The percent is passed with a sign appended; for example, 15 is shown as "15%"
                // inside the label.
                String discountText = convertView.getContext().getString(R.string.text_value_185, data.getDiscountPercent() + "%");
                if (data.getDiscountPercent() <= 0) {
                    //  если процент не задан - отображается название
                    discountText = convertView.getContext().getString(R.string.text_value_185, "");
                }
                holder.paidOfDiscountText.setText(discountText);
                holder.paidOfDiscount.setText(data.getDiscount() + " " + data.getCurrency());
            } else {
                convertView.findViewById(R.id.layout_paid_of_discount).setVisibility(View.GONE);
            }

            // Cleared first, so rebinding a recycled view does not stack payments from an earlier
            // bind.
            holder.payments.removeAllViews();
            // No payment rows are added when the parent is null. Otherwise getPayments must not
            // return null, or the loop throws.
            if (parent != null) {
                for (Payment p : ((Order) data).getPayments()) {
                    // Null payments and amounts of zero or less are skipped.
                    if (p != null && p.getAmount() > 0) {
                        View iView = inflater.inflate(R.layout.item_payment, holder.payments, false);
                        TextView name = (TextView) iView.findViewById(R.id.payment_name);
                        TextView amount = (TextView) iView.findViewById(R.id.payment_amount);
                        name.setText(p.getName());
                        amount.setText(p.getAmount() + " " + data.getCurrency());

                        // Each payment row spans the container's width and wraps its height.
                        holder.payments.addView(iView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }

            holder.totalCost.setText(data.getTotalPrice() + " " + data.getCurrency());
            holder.totalCostOfPersonal.setText(data.getAmountPaid() + " " + data.getCurrency());


            // By default the line holds the creation label followed by the insertion date with
            // day, full month name, year and time.
            String createOrder = context.getString(R.string.text_value_82) + " " + TimeUtils.DateToString("dd MMMM yyyy HH:mm", data.insertedToDate());
            holder.createOrderText.setText(R.string.text_value_308);

            // Reserved orders replace both the label and the date. The date comes from
            // deliveryStoreMaxDateToDate and is formatted without the time.
            if (data.isReserved()) {
                holder.createOrderText.setText(R.string.text_value_309);
                createOrder = String.format(context.getResources().getString(R.string.text_value_83) + " %s", TimeUtils.DateToString("dd MMMM yyyy", data.deliveryStoreMaxDateToDate()));
            }
            holder.createOrder.setText(createOrder);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // Reports the ORDER_CHECK ordinal, so order check rows recycle only among themselves.
        return DescriptionOrderType.ORDER_CHECK.ordinal();
    }

    private static class ViewHolder {
        TextView costOfProducts;
        TextView paidOfDelivery;
        TextView paidOfBonuses;
        TextView totalCost;
        TextView totalCostOfPersonal;
        LinearLayout payments;

        TextView paidOfDiscountText;
        TextView paidOfDiscount;

        TextView createOrderText;
        TextView createOrder;
    }
}
