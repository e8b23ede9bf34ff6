/*
 * Renders an order summary footer from a BasketStatus: product cost, an optional delivery row, an
 * optional bonus row, an optional discount row and the total, with each amount followed by the
 * basket's currency. Child views are looked up once when inflation finishes, and bind then fills
 * them. So bind works only on an instance inflated from a layout that contains these ids.
 */
package com.renvivia.widget.preorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.BonusUtils;
import com.renvivia.model.core.BasketStatus;
import com.renvivia.utils.StringUtils;

public class ItemFooterOrderView extends LinearLayout {

    private TextView costOfProducts;
    private TextView paidOfDeliveryText;
    private TextView paidOfDelivery;
    private TextView totalCost;
    private TextView paidOfBonuses;
    private TextView paidOfDiscountText;
    private TextView paidOfDiscount;

    public ItemFooterOrderView(Context context) {
        super(context);
    }

    public ItemFooterOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemFooterOrderView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ItemFooterOrderView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the XML children exist. The fields stay null when the view is built through a
     * constructor alone, and bind would then throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        costOfProducts = (TextView) findViewById(R.id.cost_of_products);
        paidOfDeliveryText = (TextView) findViewById(R.id.paid_of_delivery_text);
        paidOfDelivery = (TextView) findViewById(R.id.paid_of_delivery);
        paidOfDiscountText = (TextView) findViewById(R.id.paid_of_discount_text);
        paidOfDiscount = (TextView) findViewById(R.id.paid_of_discount);

        paidOfBonuses = (TextView) findViewById(R.id.paid_of_bonuses);
        totalCost = (TextView) findViewById(R.id.total_cost);
    }

    /**
     * size is used only for the delivery label. The three optional rows are each shown or hidden
     * from their own value, so a second call replaces the state left by an earlier one.
     */
    public void bind(BasketStatus basketStatus, int size) {
        costOfProducts.setText(basketStatus.getProductPrice() + " " + basketStatus.getCurrency());

        if (!TextUtils.isEmpty(basketStatus.getDeliveryPrice())) {
            findViewById(R.id.layout_paid_of_delivery).setVisibility(VISIBLE);
            // The count text is size, a space, and whatever StringUtils.getNumEnding returns for
            // size and the array_9 strings. It is then passed as the argument of text_value_171.
            String count = size + " " + StringUtils.getNumEnding(size, getContext().getResources()
                    .getStringArray(R.array.array_9));
            paidOfDeliveryText.setText(getContext().getString(R.string.text_value_171, count));
            paidOfDelivery.setText(basketStatus.getDeliveryPrice() + " " + basketStatus.getCurrency());
        } else {
            findViewById(R.id.layout_paid_of_delivery).setVisibility(GONE);
        }

        // The bonus row appears only for a strictly positive bonus; zero or a negative value hides
        // it.
        if (basketStatus.getBonusGet() > 0) {
            findViewById(R.id.paid_of_bonuses_layout).setVisibility(VISIBLE);
            paidOfBonuses.setText(BonusUtils.getPlusBonusText(getContext(), basketStatus
                    .getBonusGet()));
        } else {
            findViewById(R.id.paid_of_bonuses_layout).setVisibility(GONE);
        }

        if (basketStatus.getDiscount() > 0) {
            findViewById(R.id.layout_paid_of_discount).setVisibility(VISIBLE);
            String percent = getContext().getString(R.string.text_value_185, basketStatus.getDiscountPercent
                    () + "%");
            // A null or empty percent would otherwise give "null%" or a bare "%", so the label is
            // rebuilt with an empty argument. With percent "10", the format receives "10%".
            if (TextUtils.isEmpty(basketStatus.getDiscountPercent()))
                percent = getContext().getString(R.string.text_value_185, "");
            paidOfDiscountText.setText(percent);
            paidOfDiscount.setText(basketStatus.getDiscount() + " " + basketStatus.getCurrency());
        } else {
            findViewById(R.id.layout_paid_of_discount).setVisibility(GONE);
        }
        totalCost.setText(basketStatus.getAmount() + " " + basketStatus.getCurrency());
    }
}
