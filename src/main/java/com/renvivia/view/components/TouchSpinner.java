/*
 * Wraps an AppCompatSpinner in a FrameLayout so it can notice touches before the spinner does. A
 * touch down on the frame sets a flag. The spinner's selection callback forwards to the
 * OnItemClickedListener only while that flag is set, and then clears it. The remaining methods
 * pass straight through to the inner spinner.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;

/**
 * Spinner that reports only choices the user made: a selection is passed to the
 * OnItemClickedListener only after the spinner was touched, so setting an adapter or calling
 * setSelection from code (after setTouch(false)) does not call back.
 */
public class TouchSpinner extends FrameLayout {

    /**
     * Same parameters as AdapterView.OnItemSelectedListener.onItemSelected, so the spinner's
     * arguments are passed unchanged.
     */
    public interface OnItemClickedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

    private final AppCompatSpinner spinner;
    private OnItemClickedListener listener;
    /**
     * Set on touch down or by setTouch; cleared after each selection callback, so one touch
     * produces at most one forwarded selection.
     */
    private boolean touch;

    public TouchSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spinner = new AppCompatSpinner(context);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections with the flag clear are dropped, such as the spinner's own callback
                // after setAdapter.
                if (touch && listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
                // Reset after every selection callback, whether it was forwarded or not, so a
                // later selection from code is not reported.
                touch = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The flag is set on every touch down, even one that only opens the dropdown.
            touch = true;
        }
        // Returning false lets every event go on to the spinner; the frame only watches.
        return false;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the next selection as made by the user (true) or from code (false).
     */
    public void setTouch(boolean touch) {
        // Clearing it before a selection from code matters when a touch changed nothing. For
        // example, picking the already-selected item gives no selection callback, so the flag
        // would still be set.
        this.touch = touch;
    }

    public void setEnableSelection(boolean enable) {
        spinner.setEnabled(enable);
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setSelection(int position, boolean animate) {
        spinner.setSelection(position, animate);
    }
}
