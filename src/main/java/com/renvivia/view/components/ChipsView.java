/*
 * A scrolling chip input. A private FlowLayout holds the chip TextViews followed by one edit field
 * that stays its last child, and every chip lookup and removal counts on that order. Each chip
 * view carries a Chip tag whose alias is the key for duplicates and removal. The field's input
 * connection is wrapped so that a delete with nothing typed removes the last chip and tells the
 * listener, and tapping a chip does the same for that chip. addChip also tells the listener, while
 * removeChip and removeAllChips change only the layout.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Chips laid out in wrapping rows, each one a name tagged by an alias. Tapping a chip, or pressing
 * delete in the empty field after the chips, removes a chip and reports it to the listener.
 */
public class ChipsView extends ScrollView {

    private static final int CHIP_TEXT_SP = 14;
    private static final int CHIP_COLOR = 0xFFE0E0E0;

    private final FlowLayout chipsLayout;
    private final ChipsEditText editText;
    private final float density;
    private ChipsListener chipsListener;

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are in dp and are turned into pixels with this density; at density 2.0, for
        // example, the 4 dp chip spacing becomes 8 px.
        density = getResources().getDisplayMetrics().density;
        chipsLayout = new FlowLayout(context, (int) (4 * density));
        addView(chipsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Each input connection the field creates is handed to DeleteLastChipConnection, so
        // keyboard deletes pass through it.
        editText = new ChipsEditText(context, new ChipsEditText.InputConnectionWrapperInterface() {
            @Override
            public InputConnection getInputConnection(InputConnection target) {
                return new DeleteLastChipConnection(target);
            }
        });
        editText.setBackground(null);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // At density 2.0 this is 96 px, so FlowLayout moves the field to a new row when less than
        // that is left in the current one.
        editText.setMinWidth((int) (48 * density));
        chipsLayout.addView(editText);
    }

    public void setChipsListener(ChipsListener chipsListener) {
        this.chipsListener = chipsListener;
    }

    /**
     * Adds a chip showing name, unless a chip with this alias is already shown.
     */
    public void addChip(String name, String alias) {
        // Aliases are compared with TextUtils.equals, so two null aliases also count as the same
        // chip.
        if (findChip(alias) != null) {
            return;
        }
        final Chip chip = new Chip(alias);
        TextView chipView = new TextView(getContext());
        // The cross after two spaces is part of the text, so a tap anywhere on the chip deletes
        // it, not only on the cross.
        chipView.setText(name + "  \u2715");
        chipView.setTextSize(CHIP_TEXT_SP);
        int padding = (int) (8 * density);
        // With p as 8 dp, the chip gets 2p on the left, p on the right and p/2 above and below; at
        // density 2.0 that is 32, 16 and 8 px.
        chipView.setPadding(2 * padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(CHIP_COLOR);
        background.setCornerRadius(16 * density);
        chipView.setBackground(background);
        chipView.setTag(chip);
        chipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChip(v);
            }
        });
        // Inserting before the last child keeps the edit field at the end.
        chipsLayout.addView(chipView, chipsLayout.getChildCount() - 1);
        if (chipsListener != null) {
            chipsListener.onChipAdded(chip);
        }
    }

    public void removeChip(String alias) {
        View chipView = findChip(alias);
        if (chipView != null) {
            chipsLayout.removeView(chipView);
        }
    }

    public void removeAllChips() {
        // Removes every child except the last one, the edit field, and makes no listener call.
        chipsLayout.removeViews(0, chipsLayout.getChildCount() - 1);
    }

    private View findChip(String alias) {
        // The bound stops before the edit field, whose tag is not a Chip.
        for (int i = 0; i < chipsLayout.getChildCount() - 1; i++) {
            View chipView = chipsLayout.getChildAt(i);
            if (TextUtils.equals(((Chip) chipView.getTag()).alias, alias)) {
                return chipView;
            }
        }
        return null;
    }

    private void deleteChip(View chipView) {
        chipsLayout.removeView(chipView);
        if (chipsListener != null) {
            // The tag is read after removal; it stays on the view, so the listener still gets the
            // Chip.
            chipsListener.onChipDeleted((Chip) chipView.getTag());
        }
    }

    /**
     * Turns a delete key in the empty field into the removal of the last chip.
     */
    private class DeleteLastChipConnection extends InputConnectionWrapper {

        DeleteLastChipConnection(InputConnection target) {
            super(target, true);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && editText.length() == 0 && chipsLayout.getChildCount() > 1) {
                deleteChip(chipsLayout.getChildAt(chipsLayout.getChildCount() - 2));
                return true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A keyboard may send a one-character backward delete instead of a key event. With an
            // empty field this is turned into a delete key press, so both paths reach the chip
            // removal above.
            if (beforeLength == 1 && afterLength == 0 && editText.length() == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public static class Chip {
        private final String alias;

        /**
         * The constructor is private, so chips come only from addChip.
         */
        private Chip(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }
    }

    public interface ChipsListener {
        void onChipAdded(Chip chip);

        void onChipDeleted(Chip chip);
    }

    /**
     * Places children left to right, starting a new row when one does not fit.
     */
    private static class FlowLayout extends ViewGroup {
        private final int spacing;

        FlowLayout(Context context, int spacing) {
            super(context);
            this.spacing = spacing;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Usable row width inside the padding. A child that starts a row is placed even if it
            // is wider than this.
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // x > 0 means the row already holds a child, so a single wide child never moves
                // down to an empty new row.
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    // For example, with spacing 8 and a first row 40 tall, the second row starts
                    // at y 48.
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                x += child.getMeasuredWidth() + spacing;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // The height is the last row's top plus its height plus padding, resolved against the
            // parent's spec.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The right limit is in the view's own coordinates and x starts at the left padding,
            // so this wrap test matches the one in onMeasure.
            int maxWidth = r - l - getPaddingRight();
            int x = getPaddingLeft();
            int y = getPaddingTop();
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Same wrap rule as onMeasure, so children land on the rows that were measured.
                if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth) {
                    x = getPaddingLeft();
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + spacing;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
    }
}
