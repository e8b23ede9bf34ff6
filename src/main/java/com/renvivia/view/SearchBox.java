/*
 * Search bar view with two text fields: a collapsed label that shows the last committed term and
 * an editable field shown while searching, swapped by openSearch and closeSearch. Each text change
 * rebuilds the suggestion list from the searchables and reports the new term to the
 * SearchListener. Submitting with the keyboard's search action, Enter or a tap on a suggestion
 * goes through search(SearchBoxResult, boolean), which sets the label, notifies the listener and
 * closes the search. The suggestion list is shared by reference with the adapter, so each change
 * to it is followed by notifyDataSetChanged.
 */
package com.renvivia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.MenuRes;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialmenu.ps.MaterialMenuDrawable;
import com.balysv.materialmenu.ps.MaterialMenuView;
import com.renvivia.R;
import com.renvivia.model.RenviviaSearchResult;
import com.renvivia.model.SearchBoxResult;
import com.renvivia.model.core.SearchResult;
import com.renvivia.utils.SpannableHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchBox extends RelativeLayout {

    /**
     * Editable field, visible only while the search is open.
     */
    protected AppCompatEditText search;
    protected ListView results;
    protected ProgressBar pb;
    /**
     * Bound to the view with id mic, but used as the clear button.
     */
    protected AppCompatImageView clear;
    protected AppCompatImageView overflow;
    protected AppCompatImageView drawerLogo;
    protected PopupMenu popupMenu;
    protected MaterialMenuView materialMenu;

    /**
     * Adapter over resultList; openSearch replaces it with a fresh one.
     */
    private ArrayAdapter<? extends SearchBoxResult> mAdapter;
    /**
     * Rows currently shown, rebuilt from searchables by updateResults.
     */
    private List<SearchBoxResult> resultList = new ArrayList<>();
    /**
     * Source of suggestions; setSearchables stores the caller's list itself.
     */
    private List<SearchBoxResult> searchables = new ArrayList<>();
    private SearchListener listener;
    /**
     * Collapsed label, visible while the search is closed.
     */
    protected AppCompatEditText searchText;
    /**
     * Last committed term; openSearch copies it back into the editable field.
     */
    private String searchTextStr = "";
    /**
     * When false, a search is ignored while there are no suggestions.
     */
    private boolean searchWithoutSuggestions = true;
    /**
     * When false, the drawer logo keeps its visibility on open and close.
     */
    private boolean animateDrawerLogo = true;
    private boolean isOpen = false;
    private MenuListener menuListener;

    /**
     * Moves the cursor to the end of the text whenever the field gains focus.
     */
    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                EditText editText = (EditText) view;
                editText.setSelection(editText.getText().length());
            }
        }
    };

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view first, so the lookups below find its children.
        inflate(context, R.layout.searchbox, this);

        searchText = (AppCompatEditText) findViewById(R.id.search_text);
        search = (AppCompatEditText) findViewById(R.id.search);
        results = (ListView) findViewById(R.id.results);
        pb = (ProgressBar) findViewById(R.id.pb);
        clear = (AppCompatImageView) findViewById(R.id.mic);
        overflow = (AppCompatImageView) findViewById(R.id.overflow);
        drawerLogo = (AppCompatImageView) findViewById(R.id.drawer_logo);
        materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_button);
        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);

        materialMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });

        // An adapter is set here so updateResults can notify it before the first openSearch.
        setAdapter(new SearchAdapter(context, resultList));

        // Tapping the collapsed label opens the search with the keyboard.
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(true);
            }
        });

        search.setOnFocusChangeListener(onFocusChangeListener);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(getSearchText());
                    return true;
                }
                return false;
            }
        });

        search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of ENTER searches; its key-up is consumed as well, so one press
                // searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        search(getSearchText());
                    }
                    return true;
                }

                return false;
            }
        });

        // clearResults calls onSearchCleared without a null check, so a SearchListener must be set
        // before this button is used.
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchString("");
                setSearchText("");
                clearResults();
            }
        });

        overflow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupMenu exists only after setOverflowMenu, which also makes this button
                // visible.
                popupMenu.show();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches rebuild the list the same way; updateResults does not filter by
                // the text, only the clear button's visibility differs.
                if (!TextUtils.isEmpty(s)) {
                    clear.setVisibility(VISIBLE);
                    updateResults();
                } else {
                    clear.setVisibility(INVISIBLE);
                    updateResults();
                }
                if (listener != null) {
                    listener.onSearchTermChanged(s.toString());
                }
            }
        });

        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes resultList, the list the adapter displays.
                SearchBoxResult result = resultList.get(position);
                search(result, true);
            }
        });
    }

    /**
     * Hides the editable field and the list but leaves isOpen and the collapsed label unchanged.
     */
    public void hideResults() {
        search.setVisibility(GONE);
        results.setVisibility(GONE);
    }

    public void setOverflowMenu(@MenuRes int menuResId) {
        overflow.setVisibility(VISIBLE);
        // Each call builds a new menu, so any item click listener set earlier must be set again.
        popupMenu = new PopupMenu(getContext(), overflow);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(menuResId, popupMenu.getMenu());
    }

    /**
     * Resets every title to the normal color and then recolors the matching item; does nothing
     * before setOverflowMenu.
     */
    public void selectedMenuItem(int menuItem, int normalColorRes, int selectedColorRes) {
        if (popupMenu != null) {
            int normalColor = getResources().getColor(normalColorRes);
            int selectedColor = getResources().getColor(selectedColorRes);

            Menu menu = popupMenu.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItemChild = menu.getItem(i);
                menuItemChild.setTitle(SpannableHelper.changeTextColor(menuItemChild.getTitle().toString(), normalColor));
            }
            MenuItem menuItemSelected = menu.findItem(menuItem);
            if (menuItemSelected != null) {
                menuItemSelected.setTitle(SpannableHelper.changeTextColor(menuItemSelected.getTitle().toString(), selectedColor));
            }
        }
    }

    public void setOverflowMenuItemClickListener(final PopupMenu.OnMenuItemClickListener listener) {
        // Requires setOverflowMenu to have been called first, since popupMenu is created there.
        popupMenu.setOnMenuItemClickListener(listener);
    }

    public void showLoading(boolean isVisible) {
        if (isVisible) {
            pb.setVisibility(VISIBLE);
            clear.setVisibility(INVISIBLE);
        } else {
            pb.setVisibility(INVISIBLE);
            // After loading, the clear button returns only when the search is open and has text.
            clear.setVisibility(!TextUtils.isEmpty(getSearchText()) && isOpen ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Setting the text fires the text watcher, which rebuilds results and reports the term, before
     * the trimmed text is searched as a typed query.
     */
    public void populateEditText(String text) {
        text = text.trim();

        setSearchString(text);
        search(text);
    }

    /**
     * Clears, then appends each searchable with a notify per row; with 3 searchables the adapter
     * is notified 4 times and the list is shown. With none it is hidden.
     */
    public void updateResults() {
        resultList.clear();
        mAdapter.notifyDataSetChanged();

        for (int i = 0; i < searchables.size(); i++) {
            SearchBoxResult searchable = searchables.get(i);

            addResult(searchable);
        }

        if (resultList.size() == 0) {
            results.setVisibility(GONE);
        } else {
            results.setVisibility(VISIBLE);
        }
    }

    public void setMenuVisibility(int visibility) {
        materialMenu.setVisibility(visibility);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setSearchWithoutSuggestions(boolean searchWithoutSuggestions) {
        this.searchWithoutSuggestions = searchWithoutSuggestions;
    }

    /**
     * Replaces every input filter on the field with this single length limit.
     */
    public void setMaxLength(int maxLength) {
        search.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setDrawerLogo(Drawable img) {
        drawerLogo.setImageDrawable(img);
    }

    public void setDrawerLogo(Integer res) {
        setDrawerLogo(SearchBox.this.getResources().getDrawable(res));
    }

    public void setHint(String hint) {
        search.setHint(hint);
    }

    public List<SearchBoxResult> getResults() {
        return resultList;
    }

    public void setAdapter(ArrayAdapter<? extends SearchBoxResult> adapter) {
        mAdapter = adapter;
        results.setAdapter(mAdapter);
    }

    /**
     * Changes the editable field, so the text watcher runs.
     */
    public void setSearchString(String searchText) {
        search.setText(searchText);
    }

    public String getSearchText() {
        return search.getText().toString();
    }

    /**
     * Updates both the remembered term and the collapsed label.
     */
    public void setSearchText(String searchText) {
        this.searchTextStr = searchText;
        this.searchText.setText(searchTextStr);
    }

    private void addResult(SearchBoxResult searchResult) {
        if (resultList != null) {
            resultList.add(searchResult);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearResults() {
        if (resultList != null) {
            resultList.clear();
            mAdapter.notifyDataSetChanged();
        }
        listener.onSearchCleared();
    }

    public int getNumberOfResults() {
        if (resultList != null) {
            return resultList.size();
        }
        return 0;
    }

    public void addSearchable(SearchBoxResult value) {
        // contains uses equals, so an equal value is not added twice.
        if (!searchables.contains(value)) {
            searchables.add(value);
        }
    }

    public void removeSearchable(SearchBoxResult value) {
        if (searchables.contains(value)) {
            searchables.remove(value);
        }
    }

    public void clearSearchable() {
        searchables.clear();
    }

    /**
     * Skips the rebuild when the new list equals the current one.
     */
    public void setSearchables(List<SearchBoxResult> searchables) {
        if (this.searchables == null || !this.searchables.equals(searchables)) {
            this.searchables = searchables;
            updateResults();
        }
    }

    public boolean isOpenSearch() {
        return isOpen;
    }


    /**
     * Example: typed text "shoes" with suggestions allowed sets the label to "shoes" and calls
     * onSearch; an empty typed query restores the previous label with no listener call; a click
     * always reports onResultClick. If suggestions are required and none exist, nothing happens
     * and the search stays open.
     */
    protected void search(SearchBoxResult result, boolean isClick) {
        if (searchWithoutSuggestions || getNumberOfResults() > 0) {
            if (isClick || !TextUtils.isEmpty(getSearchText())) {
                setSearchText(result.title);
                if (listener != null) {
                    if (isClick) {
                        listener.onResultClick(result);
                    } else {
                        listener.onSearch(result.title);
                    }
                }
            } else {
                setSearchText(searchTextStr);
            }
            closeSearch();
        }
    }

    public void setAnimateDrawerLogo(boolean animateDrawerLogo) {
        this.animateDrawerLogo = animateDrawerLogo;
    }

    /**
     * Returns the bar to its collapsed state and hides the keyboard.
     */
    public void closeSearch() {
        if (animateDrawerLogo) {
            drawerLogo.setVisibility(VISIBLE);
        }
        isOpen = false;
        searchText.setVisibility(VISIBLE);
        search.setVisibility(GONE);
        results.setVisibility(GONE);
        clear.setVisibility(INVISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }

    /**
     * Copying the remembered term into the editable field fires the text watcher, which rebuilds
     * the suggestion rows.
     */
    public void openSearch(boolean showKeyboard) {
        if (animateDrawerLogo) {
            drawerLogo.setVisibility(GONE);
        }
        isOpen = true;
        setSearchString(searchTextStr);
        searchText.setVisibility(GONE);
        search.setVisibility(VISIBLE);
        search.requestFocus();
        results.setVisibility(VISIBLE);
        // A new adapter over the same resultList resets the row animation counter.
        setAdapter(new SearchAdapter(getContext(), resultList));
        if (!TextUtils.isEmpty(getSearchText())) {
            clear.setVisibility(VISIBLE);
        } else {
            clear.setVisibility(INVISIBLE);
        }

        if (showKeyboard) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, as closeSearch
            // does.
            imm.toggleSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void search(String query) {
        // Typed queries are wrapped with a null second value and isClick false, so they report
        // through onSearch.
        SearchBoxResult result = new SearchBoxResult(query, null);
        search(result, false);
    }


    /**
     * Passes resource 0 because getView inflates its own row layout.
     */
    private static class SearchAdapter extends ArrayAdapter<SearchBoxResult> {

        private static class ViewHolder {
            ImageView icon;
            TextView title;
            TextView count;
        }

        /**
         * While true, newly inflated rows slide in; count tracks how many have been animated.
         */
        private boolean mAnimate;
        private int count = 0;

        public SearchAdapter(Context context, List<SearchBoxResult> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Items are cast to RenviviaSearchResult, so every searchable shown with this
            // adapter must be of that subtype.
            RenviviaSearchResult item = (RenviviaSearchResult) getItem(position);

            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_option, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.count = (TextView) convertView.findViewById(R.id.count);

                convertView.setTag(viewHolder);

                animate(convertView);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            View border = convertView.findViewById(R.id.border);
            // Only the first row shows the border; recycled rows are reset, so it never shows
            // elsewhere.
            if (position == 0) {
                border.setVisibility(VISIBLE);
            } else {
                border.setVisibility(GONE);
            }
            Resources res = convertView.getResources();
            SearchResult searchResult = item.getSuggestion();

            viewHolder.title.setText(searchResult.getTitle());
            // An empty key marks a plain row drawn in accent color with no count. Such rows have
            // their count text emptied.
            if (!searchResult.getKey().isEmpty()) {
                viewHolder.title.setTextColor(res.getColor(R.color.text_black));
                String text = getContext().getResources().getString(R.string.text_value_109);
                // Shows the count followed by a fixed suffix string.
                viewHolder.count.setText(searchResult.getCount() + text);
            } else {
                viewHolder.title.setTextColor(res.getColor(R.color.colorAccent));
                viewHolder.count.setText("");
            }

            return convertView;
        }

        /**
         * Example with getCount 3: inflated rows one to three raise count to 3, the fourth is
         * animated and then turns animation off.
         */
        private void animate(View view) {
            if (mAnimate) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_down);
                animation.setDuration(400);
                view.startAnimation(animation);
                if (count == getCount()) {
                    mAnimate = false;
                }
                count++;
            }
        }
    }

    /**
     * onSearchTermChanged fires on every text change, including ones set in code; onSearch on a
     * typed submit; onResultClick on a row tap; onSearchCleared on the clear button.
     */
    public interface SearchListener {
        void onSearchTermChanged(String term);

        void onSearch(String searchTerm);

        void onResultClick(SearchBoxResult result);

        void onSearchCleared();
    }

    public interface MenuListener {
        void onMenuClick();
    }
}
