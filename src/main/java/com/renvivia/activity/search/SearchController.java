/*
 * Drives a SearchBox for SearchActivity. The overflow menu picks a section (catalog, deals or
 * shops), which becomes a project code. Typing three or more characters starts a suggestion load
 * through SuggestionsController, and the results are wrapped as RenviviaSearchResult and shown in
 * the box. A suggestion click sends an analytics event, notifies the listener and stores the box
 * text. The project code and search text are static, so they outlive the activity; the constructor
 * restores the text into the next box. destroy releases the activity and the box listeners.
 */
package com.renvivia.activity.search;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.renvivia.R;
import com.renvivia.controllers.SuggestionsController;
import com.renvivia.model.RenviviaSearchResult;
import com.renvivia.model.SearchBoxResult;
import com.renvivia.model.core.SearchResult;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.view.SearchBox;

import java.util.ArrayList;
import java.util.List;

class SearchController {

    /**
     * Static, so they are shared by every instance and survive activity recreation; the
     * constructor recomputes projectCode but reuses searchText.
     */
    private static String projectCode = "";
    private static String searchText = "";

    private AppCompatActivity activity;
    private final int fromCode;
    private final SearchBox searchBox;
    private final SuggestionsController suggestionsController;
    private int selectedMenuId;
    private SearchSuggestionListener searchSuggestionListener;

    public SearchController(AppCompatActivity context, SearchBox searchBox, int fromCode) {

        this.activity = context;
        this.searchBox = searchBox;
        this.fromCode = fromCode;

        // Runs when suggestions arrive: it stops the spinner and replaces the box's list with the
        // wrapped results.
        suggestionsController = new SuggestionsController((searchables) -> {
            searchBox.showLoading(false);
            List<SearchBoxResult> results = new ArrayList<>();
            for (SearchResult searchable : searchables) {
                results.add(new RenviviaSearchResult(searchable));
            }
            searchBox.setSearchables(results);
        });

        // The menu id must be resolved first, because the project code is derived from it.
        selectedMenuId = getSelectedMenu();
        projectCode = getProjectCode(selectedMenuId);
        this.searchBox.setOverflowMenu(R.menu.search_menu);
        this.searchBox.selectedMenuItem(selectedMenuId, R.color.text_black, R.color.colorAccent);
        this.searchBox.setSearchListener(searchListener);
        this.searchBox.setOverflowMenuItemClickListener(onMenuItemClickListener);
        this.searchBox.setSearchString(searchText);
    }

    public void setSearchSuggestionListener(SearchSuggestionListener searchSuggestionListener) {
        this.searchSuggestionListener = searchSuggestionListener;
    }

    /**
     * Non-empty text is stored and shown. Empty text keeps whatever the box already holds and
     * stores that instead.
     */
    public void serSearchText(@NonNull String text) {

        if(!TextUtils.isEmpty(text)) {
            searchText = text;
            searchBox.setSearchText(searchText);
        }
        else {
            searchText = searchBox.getSearchText();
            searchBox.setSearchText(searchBox.getSearchText());
        }
    }

    public boolean isOpenSearch() {
        return searchBox.isOpenSearch();
    }


    public void closeSearch() {
        searchBox.closeSearch();
    }

    /**
     * Call from the activity's onDestroy. It drops the activity reference and detaches the box
     * listeners.
     */
    public void destroy() {

        activity = null;
        searchBox.setSearchListener(null);
        searchBox.setMenuListener(null);
    }

    /**
     * Get selected menu id
     */

    private int getSelectedMenu() {

        // Any unrecognised origin falls back to the shops entry.
        switch (fromCode) {

            case SearchActivity.FROM_CATALOG : return R.id.catalog;
            case SearchActivity.FROM_DEALS   : return R.id.deals;
            case SearchActivity.FROM_SHOPS   : return R.id.shops;
        }

        return R.id.shops;
    }

    private final PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // The project code is updated before loadSuggestions, so the reload searches the newly
            // chosen section.
            projectCode = getProjectCode(item.getItemId());
            selectedMenuId = item.getItemId();
            searchBox.selectedMenuItem(selectedMenuId, R.color.text_black, R.color.colorAccent);
            loadSuggestions();
            return true;
        }
    };

    private final SearchBox.SearchListener searchListener = new SearchBox.SearchListener() {
        @Override
        public void onSearchTermChanged(String term) {
            loadSuggestions();
        }

        @Override
        public void onSearch(String searchTerm) { }

        @Override
        public void onResultClick(@NonNull final SearchBoxResult result) {

            // The analytics event is sent before the listener runs.
            FireBaseUtils.sendSearchGtm();
            if (searchSuggestionListener != null) {
                searchSuggestionListener.onSuggestionClick(result);
            }

            // Stores the current box text in the static field so that the next SearchController
            // restores it.
            serSearchText(searchBox.getSearchText());
            searchBox.clearFocus();
        }

        @Override
        public void onSearchCleared() { }
    };

    /**
     * Load suggestions from server
     */

    private void loadSuggestions() {

        String query = searchBox.getSearchText();
        // Loads need at least three characters: "ab" cancels any pending load and clears the list,
        // while "abc" starts one.
        if (!TextUtils.isEmpty(query) && query.length() >= 3) {
            searchBox.showLoading(true);
            suggestionsController.makeLoad(activity.getSupportLoaderManager(), projectCode, query);
        } else {
            searchBox.showLoading(false);
            suggestionsController.cancelLoading(activity.getSupportLoaderManager());
            searchBox.clearSearchable();
        }
    }

    private String getProjectCode(int id) {

        // deals maps to "1" and catalog to an empty code; shops and any other id map to "2".
        String code = "2";
        switch (id) {
            case R.id.deals: {
                code = "1";
            } break;

            case R.id.catalog : {
                code = "";
            } break;
        }

        return code;
    }

    public interface SearchSuggestionListener {
        void onSuggestionClick(@NonNull SearchBoxResult result);
    }
}
