/*
 * A SearchBox whose keyboard search action runs search on the last entry of getResults, passing
 * true. All three constructors chain to the three-argument one, so init runs once per instance.
 * The search action is consumed even when there are no results, while other editor actions return
 * false and are passed on.
 */
package com.renvivia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.renvivia.model.SearchBoxResult;

import java.util.List;

public class RenviviaSearchBox extends SearchBox {
    public RenviviaSearchBox(Context context) {
        this(context, null);
    }

    public RenviviaSearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenviviaSearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchBoxResult lastResult = getLastResult();
                if(lastResult != null) {
                    search(lastResult, true);
                }
                return true;
            }
            return false;
        });
    }

    private SearchBoxResult getLastResult() {
        // Returns null for a null or empty list; with three results it returns the one at index 2.
        List<SearchBoxResult> results = getResults();
        if (results != null && !results.isEmpty()) {
            return results.get(results.size() - 1);
        }
        return null;
    }
}
