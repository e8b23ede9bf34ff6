/*
 * Renders the basket summary footer: product cost, bonus earned, discount and total, each taken
 * from a BasketStatus. onFinishInflate stores the text views and bind fills them, hiding the bonus
 * and discount rows when their amounts are not positive.
 */
package com.renvivia.widget.basket;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.controllers.BonusUtils;
import com.renvivia.model.core.BasketStatus;

public class ItemBasketFooterView extends LinearLayout {

  private AppCompatTextView costOfProducts;
  private AppCompatTextView paidOfBonuses;
  private AppCompatTextView paidOfDiscountText;
  private AppCompatTextView paidOfDiscount;
  private AppCompatTextView totalCost;

  public ItemBasketFooterView(Context context) {
    super(context);
  }

  public ItemBasketFooterView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ItemBasketFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ItemBasketFooterView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) return;

    costOfProducts = findViewById(R.id.cost_of_products);
    paidOfBonuses = findViewById(R.id.paid_of_bonuses);
    paidOfDiscountText = findViewById(R.id.paid_of_discount_text);
    paidOfDiscount = findViewById(R.id.paid_of_discount);
    totalCost = findViewById(R.id.total_cost);

  }

  @SuppressLint("SetTextI18n")
  public void bind(BasketStatus payStatus) {

    costOfProducts.setText(payStatus.getProductPrice() + " " + payStatus.getCurrency());

    // A bonus of 0 or less hides the whole bonus row, not just its value.
    if (payStatus.getBonusGet() > 0) {
      findViewById(R.id.paid_of_bonuses_layout).setVisibility(View.VISIBLE);
      paidOfBonuses.setText(BonusUtils.getPlusBonusText(getContext(), payStatus.getBonusGet()));
    } else
      findViewById(R.id.paid_of_bonuses_layout).setVisibility(View.GONE);

    if (payStatus.getDiscount() > 0) {
      findViewById(R.id.layout_paid_of_discount).setVisibility(View.VISIBLE);
      // The label puts the percent with a trailing percent sign, so 10 becomes 10%, into a string
      // resource; the amount line shows the absolute discount.
      String text =
          getContext().getString(R.string.text_value_185, payStatus.getDiscountPercent() + "%");
      paidOfDiscountText.setText(text);
      paidOfDiscount.setText(payStatus.getDiscount() + " " + payStatus.getCurrency());
    } else
      findViewById(R.id.layout_paid_of_discount).setVisibility(View.GONE);

    // The total uses getAmount, which is separate from the product price shown at the top.
    totalCost.setText(payStatus.getAmount() + " " + payStatus.getCurrency());
  }
}
