/*
 * Search bar container that connects an inflated text field and a clear button to a listener.
 * After inflation both children must exist; the panel then watches its own text field and, after
 * every edit, forwards the lower-cased text to the listener. The clear button empties the field,
 * or, when the field is already empty, asks the listener to leave search mode. Detaching from the
 * window drops the listener, so it must be set again after the panel is reattached.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.renvivia.R;

import java.util.Locale;

public class SearchPanel extends FrameLayout implements TextWatcher {

    public interface OnSearchListener {

        void onSearch(String textSearch);

        void onCloseSearchMode();
    }

    private OnSearchListener onSearchListener;
    private EditText search;

    public SearchPanel(Context context) {
        this(context, null);
    }

    public SearchPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain both children; a missing one fails at once with a
        // RuntimeException rather than with a later NullPointerException.
        search = (EditText) findViewById(R.id.search_text);
        if (search == null) {
            throw new RuntimeException("search field can't be null");
        }

        final ImageButton clearSearchField = (ImageButton) findViewById(R.id.clear_search_field);
        if (clearSearchField == null) {
            throw new RuntimeException("clear button can't be null");
        }
        clearSearchField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing takes two steps: the first tap erases the text, which fires
                // afterTextChanged with an empty query, and a tap on an empty field closes search
                // mode.
                if (!TextUtils.isEmpty(search.getText())) {
                    search.setText("");
                } else {
                    if (onSearchListener != null) {
                        onSearchListener.onCloseSearchMode();
                    }
                }
            }
        });

        search.addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        onSearchListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Lower-casing uses the device locale, so typing "Shirt" reaches the listener as "shirt";
        // getText below still returns the original case.
        String textSearch = search.getText().toString().toLowerCase(Locale.getDefault());
        if (onSearchListener != null) {
            onSearchListener.onSearch(textSearch);
        }
        invalidate();
    }

    public void setHintText(int id) {
        search.setHint(id);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public String getText() {
        return search.getText().toString();
    }

    public void setText(String text) {
        search.setText(text);
    }

    public EditText getSearch() {
        return search;
    }
}
