/*
 * A plus and minus stepper holding a quantity that starts at 1; once changePosition supplies a
 * position, that position's stock caps it. setupView either locks the control showing 0, or resets
 * the quantity to 1 and wires both buttons. refreshView redraws the count text and switches each
 * button between enabled and disabled icons. Taps change the quantity only after a position is
 * set; before that they are reported through OnNoSizeListener instead.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.view.components.android.RobotoTextView;

public class QuantityView extends LinearLayout implements View.OnClickListener {
    /**
     * Read only while no position is set, and then only to choose the plus icon, because onClick
     * changes nothing without a position.
     */
    private static final int MAX_ITEMS = 5;

    private AppCompatImageButton plusButton;
    private AppCompatImageButton minusButton;
    private RobotoTextView textView;

    private int quantity;
    private Product.Position position;
    private OnNoSizeListener listener;

    public QuantityView (Context context) {
        super(context);
    }

    public QuantityView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuantityView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        plusButton = findViewById(R.id.plusQuantityButton);
        minusButton = findViewById(R.id.minusQuantityButton);
        textView = findViewById(R.id.quantityText);
    }

    /**
     * The disabled path only draws 0 and locks both buttons without attaching clicks. The enabled
     * path resets the count to 1 before redrawing.
     */
    public void setupView(boolean disabled, OnNoSizeListener listener) {
        this.listener = listener;

        if (disabled) {
            disableView();
        } else {
            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            minusButton.setEnabled(true);
            plusButton.setEnabled(true);

            quantity = 1;
            refreshView();
        }
    }

    public int getQuantity() {
        return quantity;
    }

    private void refreshView() {
        textView.setText(String.format(getResources().getString(R.string.quantity_text), quantity));
        plusButton.setImageResource(canAddOneMore() ? R.drawable.ic_quantity_plus_enable
                : R.drawable.ic_quantity_plus_disable);
        minusButton.setImageResource(canRemoveOneMore() ? R.drawable.ic_quantity_minus_enable
                : R.drawable.ic_quantity_minus_disable);
    }

    /**
     * Clamps the quantity down to the new position's stock. For example, quantity 4 with stock 2
     * becomes 2, and a stock of 0 makes it 0. A larger stock keeps the current value.
     */
    public void changePosition (Product.Position position) {
        this.position = position;

        if (quantity > position.getQuantity()) {
            quantity = position.getQuantity();
        }
        
        refreshView();
    }

    /**
     * Example: with stock 3, plus is allowed at quantities 1 and 2 but not at 3.
     */
    private boolean canAddOneMore() {
        return position != null ? quantity < position.getQuantity() : quantity < MAX_ITEMS;
    }

    private boolean canRemoveOneMore() {
        return quantity > 1;
    }

    /**
     * Both buttons stay clickable at their limits. The can* checks make such taps redraw without
     * changing the count.
     */
    @Override
    public void onClick (View view) {
        if (position != null) {
            switch (view.getId()) {
                case R.id.plusQuantityButton:
                    if (canAddOneMore()) {
                        quantity++;
                    }
                    break;
                case R.id.minusQuantityButton:
                    if (canRemoveOneMore()) {
                        quantity--;
                    }
                    break;
            }

            refreshView();
        } else if (listener != null) {
            listener.onNoSize();
        }
    }

    private void disableView() {
        textView.setText(String.format(getResources().getString(R.string.quantity_text), 0));
        plusButton.setImageResource(R.drawable.ic_quantity_plus_disable);
        plusButton.setEnabled(false);
        minusButton.setImageResource(R.drawable.ic_quantity_minus_disable);
        minusButton.setEnabled(false);
    }
}
