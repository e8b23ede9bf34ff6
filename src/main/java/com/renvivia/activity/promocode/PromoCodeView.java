/*
 * One row of the promo code list. It shows the code as a title, a description built from the
 * amount, currency and expiry date, and a radio button for the checked state. The child views are
 * found in onFinishInflate, so bind works only on an instance inflated from a layout that contains
 * those ids.
 */
package com.renvivia.activity.promocode;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvivia.R;
import com.renvivia.model.core.PromoCode;
import com.renvivia.utils.TimeUtils;

public class PromoCodeView extends RelativeLayout {

    private AppCompatTextView promoCodeDesc;
    private AppCompatTextView promoCodeTitle;
    private AppCompatRadioButton button;

    public PromoCodeView(Context context) {
        super(context);
    }

    public PromoCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * RelativeLayout has this four-argument constructor only from API 21.
     */
    @TargetApi(21)
    public PromoCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        button = (AppCompatRadioButton) findViewById(R.id.check_button);
        promoCodeTitle = (AppCompatTextView) findViewById(R.id.promo_code_title);
        promoCodeDesc = (AppCompatTextView) findViewById(R.id.promo_code_description);
    }

    public void bind(@NonNull PromoCode model, @NonNull String currency) {

        promoCodeTitle.setText(model.getCode());
        // An amount of 500 with currency "USD" gives "500 USD".
        final String amount = model.getAmount() + " " + currency;
        // The pattern renders the expiry as day.month.two-digit year.
        final String date = TimeUtils.DateToString("dd.MM.yy", model.validToDate());
        // The amount and date are the format arguments of the text_value_348 string resource.
        promoCodeDesc.setText(getContext().getString(R.string.text_value_348, amount, date));
        checkedButton(model.isChecked());
    }

    public void checkedButton(boolean value) {

        button.setChecked(value);
    }
}
