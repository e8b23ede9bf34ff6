/*
 * A list row that shows one payment option. After inflation it looks up a radio button and two
 * text views, and bind copies a Payment's name, optional info-board title and checked flag into
 * them. bind must come after inflation, because the child views stay null until onFinishInflate
 * runs.
 */
package com.renvivia.model.core;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvivia.R;

public class PaymentItemView extends LinearLayoutCompat {

    private RadioButton radioButton;
    private TextView paymentText;
    private TextView paymentDesc;
    private Payment payment;

    public PaymentItemView(Context context) {
        super(context);
    }

    public PaymentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain these three ids; a missing one leaves its field null, and bind
        // then fails.
        radioButton = (RadioButton) findViewById(R.id.payment_button);
        paymentText = (TextView) findViewById(R.id.payment_text);
        paymentDesc = (TextView) findViewById(R.id.payment_desc);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any click listener when the row leaves the window.
        setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    public void bind(Payment payment) {
        this.payment = payment;
        paymentText.setText(payment.getName());
        // With no info board the description is GONE rather than blank, so it takes no space in
        // the row.
        if (payment.getInfoboard() != null) {
            paymentDesc.setVisibility(VISIBLE);
            paymentDesc.setText(payment.getInfoboard().getTitle());
        } else {
            paymentDesc.setVisibility(GONE);
        }
        radioButton.setChecked(payment.isChecked());
    }

    /**
     * Works on the Payment last passed to bind, so bind must run first. It clears the model's own
     * flag, then redraws the row from it.
     */
    public void resetPayment() {
        this.payment.setChecked(false);
        bind(payment);
    }
}
