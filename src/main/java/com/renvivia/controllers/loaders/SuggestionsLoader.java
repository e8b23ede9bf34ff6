/*
 * Loads search suggestions for a query and project code on a background thread. Found entries are
 * copied into a new list, and one extra entry is appended to carry the total hit count. The loader
 * reloads every time it starts.
 */
package com.renvivia.controllers.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renvivia.data.remote.services.impl.SearchApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.SearchResult;
import com.renvivia.model.core.Suggestions;
import com.renvivia.services.ErrorService;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsLoader extends AsyncTaskLoader<List<SearchResult>> {
    @SuppressWarnings("unused")
    private static final String TAG = SuggestionsLoader.class.getName();
    private final String projectCode;
    private final String query;

    public SuggestionsLoader(Context context, String projectCode, String query) {
        super(context);
        this.projectCode = projectCode;
        this.query = query;

    }

    @Override
    public List<SearchResult> loadInBackground() {
        Result result = SearchApi.getSuggestion(projectCode, query);
        // On an error result the method returns null; otherwise it returns a list, possibly empty.
        if (ErrorService.isNotErrorWithResult(result)) {
            Suggestions searchResults = (Suggestions) result.getResult();
            List<SearchResult> results = new ArrayList<>();
            // A null found-result list gives an empty list with no count entry.
            if (searchResults.getFoundResult() != null) {
                for (SearchResult searchResult : searchResults.getFoundResult()) {
                    results.add(searchResult);

                }
                // trailing entry without key carries the total hit count
                if (!(searchResults.getFoundResult().isEmpty())) {
                    // Example: 3 found results with totalHits 120 give 4 entries, the last with an
                    // empty key list and count 120. An empty found list gets no such entry.
                    SearchResult searchResult = new SearchResult();
                    searchResult.setKey(new ArrayList<>());
                    searchResult.setCount(searchResults.getTotalHits());
                    results.add(searchResult);
                }
            }
            return results;
        }
        return null;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so every start, including a return to the screen, issues a fresh
        // network request.
        forceLoad();
    }

}
