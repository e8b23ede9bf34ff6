/*
 * Renders one pre-order as a card with these parts: a tappable title that toggles the expandable
 * product section, the product rows, the promo code, the delivery date and price, an optional
 * discount row, and the total. Views are found once after inflation. bind fills them from a
 * PreOrder, a display number and the currency, and passes promo code taps to the adapter's
 * listener.
 */
package com.renvivia.widget.preorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.PreOrder;
import com.renvivia.model.core.PromoCode;
import com.renvivia.view.preorder.OrderAdapter;
import com.renvivia.widget.ExpandableLayout;

public class ItemPreOrderView extends LinearLayout {

    private ExpandableLayout expandableLayout;

    private TextView orderInfo;
    private LinearLayout productLayout;

    private TextView orderTotalCost;
    private TextView deliveryDate;
    private TextView deliveryPrice;

    private View promoCode;
    private TextView promoCodeValue;

    public ItemPreOrderView(Context context) {
        super(context);
    }

    public ItemPreOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemPreOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ItemPreOrderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        expandableLayout = (ExpandableLayout) findViewById(R.id.expanded_layout);
        promoCode = findViewById(R.id.promo_code);
        promoCodeValue = (TextView) findViewById(R.id.promo_code_value);
        orderInfo = (TextView) findViewById(R.id.order_info);
        orderInfo.setOnClickListener(expandedListener);
        productLayout = (LinearLayout) findViewById(R.id.order_product_layout);

        orderTotalCost = (TextView) findViewById(R.id.order_total_cost);
        deliveryDate = (TextView) findViewById(R.id.order_delivery_date);
        deliveryPrice = (TextView) findViewById(R.id.order_delivery_price);
    }

    /**
     * A field initialiser runs before onFinishInflate, so the listener already exists when it is
     * attached there. It looks up expandableLayout only when clicked.
     */
    private OnClickListener expandedListener = view -> expandableLayout.toggle();

    /**
     * orderNumber is shown only when the order has no merge. Otherwise the title uses the merge's
     * order id.
     */
    public void bind(PreOrder order, int orderNumber, String currency, OrderAdapter.PromoCodeListener listener) {
        if (order.getMerge() != null) {
            orderInfo.setText(getContext().getString(R.string.text_value_164, order.getMerge().getOrderId()));
        } else {
            orderInfo.setText(getContext().getString(R.string.text_value_132, String.valueOf(orderNumber)));
        }

        // Rows are cleared before rebuilding so that repeated binds don't duplicate products, and
        // a null basket list leaves the section empty. Each inflated layout root must be an
        // ItemProductPreOrderView for the cast to hold.
        productLayout.removeAllViews();
        if (order.getBaskets() != null)
            for (BasketItem item : order.getBaskets()) {
                ItemProductPreOrderView view = (ItemProductPreOrderView) inflate(getContext(), R.layout.item_order_product, null);
                view.bind(item, currency);
                productLayout.addView(view);
            }

        if (order.getPromoCode() != null) {
            PromoCode code = order.getPromoCode();
            promoCodeValue.setText(code.getCode());
        } else {
            // The text is cleared explicitly so that a rebind without a promo code doesn't keep
            // the previous order's code.
            promoCodeValue.setText("");
        }

        // The listener is replaced on each bind and captures this order and listener. The check
        // runs at tap time, so taps do nothing while isPromoCodeCanChange is false.
        promoCode.setOnClickListener(v -> {
            if (order.isPromoCodeCanChange())
                listener.onClickPromoCode(order);
        });


        deliveryDate.setText(order.getDeliveryTitle(getContext()));
        deliveryPrice.setText(order.getDeliveryPrice() + " " + currency);

        if (order.getDiscount() > 0) {
            findViewById(R.id.discount_layout).setVisibility(VISIBLE);
            String percent = getContext().getString(R.string.text_value_185, order.getDiscountPercent() + "%");
            // A null or empty percent would otherwise show "null%" or a lone "%", so the label is
            // rebuilt with an empty argument.
            if (TextUtils.isEmpty(order.getDiscountPercent()))
                percent = getContext().getString(R.string.text_value_185, "");
            ((TextView) findViewById(R.id.order_discount_text)).setText(percent);
            ((TextView) findViewById(R.id.order_discount_price)).setText(order.getDiscount() + " " + currency);
        } else {
            findViewById(R.id.discount_layout).setVisibility(GONE);
        }
        // The amount and currency are joined first, then passed as the single argument of
        // text_value_137.
        String total = order.getAmount() + " " + currency;
        orderTotalCost.setText(getContext().getString(R.string.text_value_137, total));
    }
}
