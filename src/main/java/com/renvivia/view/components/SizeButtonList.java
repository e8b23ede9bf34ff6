/*
 * Horizontal list of size buttons for one product. It keeps at most one entry checked and marks it
 * with an accent cursor under the list, above a full-width accent line. setProduct builds Wrapper
 * entries from positions with a non-empty size, installs PositionAdapter and picks an initial
 * selection. Every user or programmatic selection goes through setCheckedPosition, which updates
 * the flags and broadcasts through ChangeSizeManager; onChangeSize, the manager's callback, only
 * updates the flags. The list listens to the manager only while attached. When the selected item
 * is off screen, the cursor is drawn rotated at the nearer edge, and tapping it scrolls back.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.renvivia.R;
import com.renvivia.controllers.ChangeSizeManager;
import com.renvivia.controllers.OnChangeSizeListener;
import com.renvivia.model.core.Product;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.view.components.hlist.HListView;

import java.util.ArrayList;
import java.util.List;

public class SizeButtonList extends HListView implements OnChangeSizeListener {

    private static final int LINE = 2;
    /**
     * Extra dp on each side of the cursor bounds that still counts as a tap on the cursor.
     */
    private static final int DEFAULT_EXPANDED_TOUCH = 10;
    /**
     * Cursor bounds from the latest drawReference call; isDownOnReference hit-tests against them,
     * so they reflect the most recent draw.
     */
    private Rect reference = new Rect();
    private Rect expandedTouchArea = new Rect();
    private final float lineSize;
    private Paint paintLine;
    /**
     * Index in list of the checked entry; setProduct resets it to 0, and updateCheckPosition
     * leaves it unchanged when no entry matches.
     */
    private int selectionPosition;
    private LayoutInflater inflater;
    /**
     * Entries backing the adapter; createList appends to this same instance, so it must be cleared
     * first, as setProduct does.
     */
    private List<Wrapper> list = new ArrayList<>();
    private Drawable drawable;

    public SizeButtonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        int colorAccent = getContext().getResources().getColor(R.color.colorAccent);
        inflater = LayoutInflater.from(context);
        drawable = getResources().getDrawable(R.drawable.cursor);
        // MULTIPLY multiplies the cursor's pixels by the accent color, which also paints the
        // bottom line.
        drawable.setColorFilter(colorAccent, PorterDuff.Mode.MULTIPLY);
        lineSize = AndroidUtils.dpToPx(getContext(), LINE);
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setStrokeWidth(lineSize);
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLine.setColor(colorAccent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so a reattached view receives size changes again.
        ChangeSizeManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ChangeSizeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Extends the measured height by the cursor's intrinsic width plus the line thickness,
        // leaving a strip for them; e.g. 48 px items, a 24 px cursor and a 2 dp line at density 2
        // give 48 + 24 + 4 = 76 px.
        int height = (int) (getMeasuredHeight() + drawable.getIntrinsicWidth() + lineSize);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Both are drawn after the children so they sit on top of the buttons; the line is
        // centered on the bottom edge of the measured height.
        drawReference(canvas);

        canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), paintLine);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first. An up event near the cursor while the selection is off
        // screen is then consumed, and the list scrolls the selection back into view.
        boolean action = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && isDownOnReference(ev) && !isVisibleSelectionPosition()) {
            this.smoothScrollToPosition(selectionPosition);
            return true;
        }
        return action;
    }

    @Override
    public void onChangeSize(Product.Position position) {
        if (position != null) {
            updateCheckPosition(position);
        }
    }

    public void setProduct(Product product) {
        // Clearing must come first because createList appends to the same list instance.
        list.clear();
        selectionPosition = 0;
        if (product != null && product.getPositions() != null) {
            list = createList(product);
            if (!list.isEmpty()) {
                setVisibility(VISIBLE);
                setAdapter(new PositionAdapter(this));
                // An unreserved product preselects the first position with stock; a reserved
                // product selects its first position even when that position's quantity is zero.
                if (!product.isReserved()) {
                    checkedFirstPosition(product);
                } else {
                    setCheckedPosition(product.getPositions()[0]);
                }
            } else {
                // When no entry has a size, the list is hidden but still announces the first
                // position, so other listeners get a selection; INVISIBLE keeps its space in the
                // layout.
                if (product.getPositions().length != 0) {
                    setCheckedPosition(product.getPositions()[0]);
                }
                setVisibility(INVISIBLE);
            }
        }

        // This also covers a null product: the existing adapter reads the now-empty list, so its
        // buttons disappear while the visibility stays as it was.
        if (getAdapter() != null) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Appends each non-null position with a non-empty size, unchecked, to the shared list and
     * returns that same list; callers clear it first.
     */
    public List<Wrapper> createList(Product product) {
        for (Product.Position position : product.getPositions()) {
            if (position != null && !TextUtils.isEmpty(position.getSize())) {
                list.add(new Wrapper(position, false));
            }
        }
        return list;
    }

    public void setCheckedPosition(Product.Position position) {
        updateCheckPosition(position);
        ChangeSizeManager.getInstance().notifyAllListeners(position);
    }

    /**
     * Clears every flag, then checks the first entry equal to position. If none matches, nothing
     * is checked, selectionPosition keeps its old value and the list still scrolls to it.
     */
    private void updateCheckPosition(Product.Position position) {
        for (Wrapper p : list) {
            p.checked = false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).position.equals(position)) {
                selectionPosition = i;
                list.get(i).checked = true;
                break;
            }
        }
        if (getAdapter() != null) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        this.smoothScrollToPosition(selectionPosition);
    }

    /**
     * Size names match case-insensitively, e.g. "m" selects "M". Only the first match counts, a
     * sold-out match selects nothing, and a null or empty name is ignored.
     */
    public void setCheckedPositionByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (Wrapper cp : list) {
                if (cp.position.getSize().equalsIgnoreCase(name)) {
                    if (cp.position.getQuantity() != 0) {
                        setCheckedPosition(cp.position);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Picks the first non-null position with non-zero quantity in product order; if every position
     * is sold out, nothing is selected or broadcast.
     */
    private void checkedFirstPosition(Product product) {
        for (Product.Position position : product.getPositions()) {
            if (position != null && position.getQuantity() != 0) {
                setCheckedPosition(position);
                break;
            }
        }
    }

    private void drawReference(Canvas canvas) {
        if (isVisibleSelectionPosition()) {
            // Child views cover only the visible range, so the adapter index is shifted by the
            // first visible position; e.g. selection 5 with first visible 3 is child 2.
            View childSelection = getChildAt(selectionPosition - getFirstVisiblePosition());
            if (childSelection != null) {
                ViewGroup view = (ViewGroup) childSelection;
                View button = view.getChildAt(0);
                // Centers the cursor under the button inside its item: item left + button left +
                // half the button width - half the cursor width, e.g. 100 + 8 + 40 - 12 = 136.
                reference.left = view.getLeft() + button.getLeft() + button.getMeasuredWidth() / 2 - drawable.getIntrinsicWidth() / 2;
                reference.top = getMeasuredHeight() - drawable.getIntrinsicHeight();
                reference.right = reference.left + drawable.getIntrinsicWidth();
                reference.bottom = reference.top + drawable.getIntrinsicHeight();
                drawable.setBounds(reference);
                drawable.draw(canvas);
            }
        } else if (selectionPosition < getFirstVisiblePosition()) {
            int saveCount = canvas.save();
            reference.left = 0;
            reference.top = getMeasuredHeight() - drawable.getIntrinsicHeight();
            reference.right = reference.left + drawable.getIntrinsicWidth();
            reference.bottom = reference.top + drawable.getIntrinsicHeight();
            drawable.setBounds(reference);
            // Rotating -90 maps (x, y) to (y, -x), and the translation then moves the result back
            // into view. For a 76 px view and a 24 px cursor, bounds x 0..24, y 52..76 rotate to x
            // 52..76, y -24..0 and shift by (-52, 76) back to x 0..24, y 52..76.
            canvas.translate(-getMeasuredHeight() + drawable.getIntrinsicHeight(), getMeasuredHeight());
            canvas.rotate(-90);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else if (selectionPosition > getLastVisiblePosition()) {
            int saveCount = canvas.save();
            reference.left = getMeasuredWidth() - drawable.getIntrinsicWidth();
            reference.top = getMeasuredHeight() - drawable.getIntrinsicHeight();
            reference.right = reference.left + drawable.getIntrinsicWidth();
            reference.bottom = reference.top + drawable.getIntrinsicHeight();
            drawable.setBounds(reference);
            // Rotating 90 maps (x, y) to (-y, x). For a 300x76 view and a 24 px cursor, bounds x
            // 276..300, y 52..76 rotate to x -76..-52, y 276..300 and shift by (352, -224) back to
            // x 276..300, y 52..76 at the right edge.
            canvas.translate(getMeasuredWidth() + getMeasuredHeight() - drawable.getIntrinsicHeight(), -getMeasuredWidth() + getMeasuredHeight());
            canvas.rotate(90);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * The tap target is the last drawn cursor rectangle grown by 10 dp on every side; at density
     * 2, a 24 px cursor becomes a 64 px square.
     */
    private boolean isDownOnReference(MotionEvent ev) {
        int touch = (int) AndroidUtils.dpToPx(getContext(), DEFAULT_EXPANDED_TOUCH);
        expandedTouchArea.set(reference);
        expandedTouchArea.left -= touch;
        expandedTouchArea.top -= touch;
        expandedTouchArea.right += touch;
        expandedTouchArea.bottom += touch;
        return expandedTouchArea.contains((int) ev.getX(), (int) ev.getY());
    }

    private boolean isVisibleSelectionPosition() {
        // Inclusive range check against the adapter positions currently laid out as children.
        return selectionPosition >= getFirstVisiblePosition() && selectionPosition <= getLastVisiblePosition();
    }

    /**
     * Pairs a position with its checked flag; updateCheckPosition rewrites the flags and getView
     * reads them.
     */
    private static class Wrapper {
        Product.Position position;
        boolean checked;

        private Wrapper(Product.Position position, boolean checked) {
            this.position = position;
            this.checked = checked;
        }
    }

    /**
     * Reads the outer list directly, so getCount and getView always reflect the current entries;
     * item views are recycled through ViewHolder tags.
     */
    private class PositionAdapter extends BaseAdapter {

        private SizeButtonList buttonList;

        private class ViewHolder {
            SizeButton button;
        }

        private PositionAdapter(SizeButtonList buttonList) {
            this.buttonList = buttonList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Wrapper wrapper = list.get(position);
            View v = convertView;
            ViewHolder h;

            if (v == null) {
                h = new ViewHolder();
                v = inflater.inflate(R.layout.size_button, null, false);
                h.button = (SizeButton) v.findViewById(R.id.button);
                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }

            if (wrapper != null) {
                // The listener is removed before setChecked, so rebinding a recycled button does
                // not fire the previous item's listener and broadcast a stale selection.
                h.button.setOnCheckedChangeListener(null);
                final Context context = v.getContext();
                final Product.Position pos = wrapper.position;
                // A sold-out position gets grey text and the disabled background, and setQuantity
                // passes the zero on so the button draws its strike line.
                if (pos.getQuantity() != 0) {
                    h.button.setTextColor(context.getResources().getColorStateList(R.color.size_button_text));
                    h.button.setBackgroundResource(R.drawable.size_btn);
                } else {
                    h.button.setTextColor(context.getResources().getColor(R.color.text_gray1));
                    h.button.setBackgroundResource(R.drawable.size_btn_disable);
                }

                h.button.setQuantity(pos.getQuantity());
                h.button.setText(pos.getSize());
                h.button.setChecked(wrapper.checked);
                // Any change in checked state reselects this button's position through
                // setCheckedPosition, which broadcasts it and refreshes every button's flag.
                h.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        buttonList.setCheckedPosition(pos);
                    }
                });
            }
            return v;
        }
    }
}
