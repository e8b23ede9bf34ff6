/*
 * A layout holding one PaymentItemView per payment passed to bind. Clicking a row that is not
 * already selected makes its payment the selection: every row is reset, that payment is marked
 * checked, the optional listener is told, and the row is rebound. getSelectedPayment returns the
 * clicked payment, or the first one when nothing has been clicked.
 */
package com.renvivia.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.renvivia.R;
import com.renvivia.model.core.Payment;
import com.renvivia.model.core.PaymentItemView;

import java.util.List;

public class PaymentLayout extends LinearLayoutCompat {
    private OnChangeListener changeListener;
    private Payment payment;
    /**
     * Set by bind; getSelectedPayment reads it, so bind must come first.
     */
    private List<Payment> payments;

    public PaymentLayout(Context context) {
        super(context);
    }

    public PaymentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(List<Payment> payments){
        this.payments = payments;
        createPaymentsList(payments);
    }

    public Payment getSelectedPayment() {
        // For example, with three bound payments and no click yet, the first is returned; with an
        // empty list, null is returned.
        if(payment == null && payments.size() > 0){
            return payments.get(0);
        }
        return payment;
    }

    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void createPaymentsList(List<Payment> payments) {
        for (Payment payment : payments) {
            final PaymentItemView container = createPaymentView();
            container.bind(payment);
            container.setOnClickListener((v) -> {
                // Clicking the current selection again is ignored, so the listener fires once per
                // change.
                if(!payment.equals(this.payment)) {
                    this.payment = payment;
                    // Every row is reset before the clicked payment is checked, so only that
                    // payment ends up checked, and rebinding the row shows the new state.
                    resetAll();
                    payment.setChecked(true);
                    if(changeListener != null) {
                        changeListener.onChanged(payment);
                    }
                    container.bind(payment);
                }
            });
            addView(container, new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        }
    }

    private void resetAll(){
        // Each child is cast to PaymentItemView, so this layout must hold only rows created by
        // createPaymentView.
        for(int i = 0 ; i < getChildCount(); i ++){
            ((PaymentItemView)getChildAt(i)).resetPayment();
        }
    }

    private PaymentItemView createPaymentView(){
        // The row is not attached during inflation; addView attaches it with full width and
        // wrap-content height.
        return (PaymentItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_payment_view, this, false);
    }

    public interface OnChangeListener {
        void onChanged(final Payment payment);
    }
}
