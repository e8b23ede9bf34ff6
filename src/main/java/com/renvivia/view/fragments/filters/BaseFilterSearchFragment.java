/*
 * Extends the filter list with a search field in the activity's toolbar header that slides open
 * and closed. onAttach hooks the header's SearchPanel to this fragment and records the header
 * height. Showing search grows the header and fades the panel in; hiding reverses both and returns
 * to that height. Search results come back through onSearchResult, which swaps the list for a
 * placeholder when nothing matches. onDetach cancels running animations and puts the header back,
 * and the host activity must be a FiltersActivity.
 */
package com.renvivia.view.fragments.filters;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.model.core.Name;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.view.FiltersActivity;
import com.renvivia.view.adapters.BaseRowAdapter;
import com.renvivia.view.adapters.FiltersAdapter;
import com.renvivia.view.adapters.Row;
import com.renvivia.view.adapters.rows.FilterType;
import com.renvivia.view.components.SearchPanel;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public abstract class BaseFilterSearchFragment<T> extends BaseFilterFragment<T> implements SearchPanel.OnSearchListener,
        BaseRowAdapter.OnSearchResultListener {

    /**
     * Placeholder view and its text, shown instead of listView when a search finds nothing.
     */
    protected View emptyList;
    protected TextView emptyObjectMessage;
    private Menu menu;
    /**
     * Header height at attach time; the hide animation returns to it and onDetach restores it.
     */
    private int oldToolbarHeight;
    private AnimatorSet showAnimatorSet = new AnimatorSet();
    private AnimatorSet hideAnimatorSet = new AnimatorSet();
    /**
     * Set true as soon as showing starts, and set false only when the hide animation ends.
     */
    private volatile boolean isShowSearch;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the header isn't there at attach, no search listener is set and oldToolbarHeight
        // stays 0.
        if (activity != null) {
            View toolbar = ((FiltersActivity) activity).getToolbarHeader();
            if (toolbar != null) {
                SearchPanel searchPanel = (SearchPanel) toolbar.findViewById(R.id.search_panel);
                searchPanel.setOnSearchListener(this);
                oldToolbarHeight = toolbar.getHeight();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onRestore(savedInstanceState);
        ((BaseActivity) getActivity()).setActionBarTitle(filter.getName());
        // The base builds the view, its adapter and list; the adapter is then replaced by one that
        // also reports search results, and subclasses add their rows to this new one.
        View filterList = super.onCreateView(inflater, container, savedInstanceState);
        this.filtersAdapter = new FiltersAdapter(getActivity()) {
            @Override
            public void addItem(Object o, FilterType filterType) {
                super.addItem(o, filterType);
                if(o instanceof Name && ((Name)o).isChecked()) {
                    addChip(o);
                }
            }

            @Override
            public void addItem(Row row) {
                super.addItem(row);
                Object o = row.getData();
                if(o instanceof Name && ((Name)o).isChecked()) {
                    addChip(o);
                }
            }
        };
        this.filtersAdapter.setOnSearchResultListener(this);
        this.listView.setAdapter(filtersAdapter);
        this.listView.setOnItemClickListener(this);

        // Both are looked up in the layout the base inflated.
        emptyList = filterList.findViewById(R.id.place_holder);
        emptyObjectMessage = (TextView) filterList.findViewById(R.id.place_holder_text);

        setHasOptionsMenu(true);
        return filterList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops the update listeners from resizing the header after detach.
        if (showAnimatorSet != null) showAnimatorSet.cancel();
        if (hideAnimatorSet != null) hideAnimatorSet.cancel();
        if (filtersAdapter != null) filtersAdapter.setOnSearchResultListener(null);
        if (getActivity() != null) {
            View toolbar = ((FiltersActivity) getActivity()).getToolbarHeader();
            if (toolbar != null) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                // Returns the header to its attach-time height even if a show animation had grown
                // it, and clears the search text.
                layoutParams.height = oldToolbarHeight;
                toolbar.setLayoutParams(layoutParams);
                SearchPanel searchPanel = (SearchPanel) toolbar.findViewById(R.id.search_panel);
                searchPanel.setOnSearchListener(null);
                searchPanel.setText("");
            }
        }
    }

    @Override
    public void onSearchResult(CharSequence query) {
        // The adapter's count is read here as the number of matches; on zero the escaped query is
        // put into the placeholder string, which is rendered as HTML.
        if (filtersAdapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyList.setVisibility(View.VISIBLE);
            emptyObjectMessage.setText(Html.fromHtml(getString(R.string.text_value_72, Html.escapeHtml(String.valueOf(query)))));
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCloseSearchMode() {
        // Hides only when search is open, so a second close does not run the animation again.
        if (isShowSearch) {
            animationHideSearch();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // The menu is cleared before inflating, so only the search menu appears on this screen.
        this.menu.clear();
        inflater.inflate(R.menu.search_filter_action_bar, this.menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_search:
                // The same menu item toggles search open and closed.
                if (!isShowSearch) {
                    animationShowSearch();
                } else {
                    animationHideSearch();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void animationShowSearch() {
        // Does nothing while the activity is finishing.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        isShowSearch = true;
        int countTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        final View  toolbar = ((FiltersActivity) getActivity()).getToolbarHeader();
        final SearchPanel searchPanel = (SearchPanel) toolbar.findViewById(R.id.search_panel);

        int oldTollbarHeight = toolbar.getHeight();
        // The new height is the current height plus the search-mode dimension; e.g. 56 px plus 48
        // px animates from 56 to 104.
        int newToolbarHeight = (int) (oldTollbarHeight +
                getResources().getDimension(R.dimen.toolbar_height_search_mode));
        ValueAnimator toolbarToolbarHeightAnimator = ObjectAnimator.ofInt(oldTollbarHeight,
                newToolbarHeight);
        toolbarToolbarHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the header's layout params, which
                // resizes it.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = value;
                toolbar.setLayoutParams(layoutParams);
            }
        });
        toolbarToolbarHeightAnimator.setDuration(countTime);

        ValueAnimator searchAlphaAnimator = ObjectAnimator.ofFloat(searchPanel,
                View.ALPHA.getName(), new float[]{0, 1});
        searchAlphaAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // On start the keyboard is shown for the search field, the panel becomes visible
                // and the search item is hidden while search is open.
                AndroidUtils.showKeyBoard(getActivity(), searchPanel.getSearch());
                searchPanel.setVisibility(View.VISIBLE);
                if (menu != null && menu.findItem(R.id.filter_search) != null) {
                    menu.findItem(R.id.filter_search).setVisible(false);
                }
            }
        });
        // The fade lasts one and a half short animation times; with 200 ms that is 200 + 100 = 300
        // ms, so it ends after the height change.
        searchAlphaAnimator.setDuration((long) (countTime + (countTime / 2)));

        // Both run together, and keeping them in this field lets onDetach cancel them.
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(toolbarToolbarHeightAnimator, searchAlphaAnimator);
        showAnimatorSet.start();
    }

    private void animationHideSearch() {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        int countTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        final View toolbar = ((FiltersActivity) getActivity()).getToolbarHeader();
        final View searchPanel = toolbar.findViewById(R.id.search_panel);
        int oldTollbarHeight = toolbar.getHeight();

        // Goes back to oldToolbarHeight from onAttach, not to the height before the last show.
        ValueAnimator toolbarToolbarHeightAnimator = ObjectAnimator.ofInt(oldTollbarHeight, oldToolbarHeight);
        toolbarToolbarHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = value;
                toolbar.setLayoutParams(layoutParams);
            }
        });
        toolbarToolbarHeightAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The keyboard goes away as soon as the header starts shrinking.
                AndroidUtils.hideKeyBoard(searchPanel);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only at the end is the panel removed, the flag cleared and the search item shown
                // again, so the fade finishes first.
                searchPanel.setVisibility(View.GONE);
                isShowSearch = false;
                if (menu != null && menu.findItem(R.id.filter_search) != null) {
                    menu.findItem(R.id.filter_search).setVisible(true);
                }
            }
        });
        toolbarToolbarHeightAnimator.setDuration(countTime);

        ValueAnimator searchAlphaAnimator = ObjectAnimator.ofFloat(searchPanel,
                View.ALPHA.getName(), 1, 0);
        searchAlphaAnimator.setDuration(countTime);

        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playTogether(searchAlphaAnimator, toolbarToolbarHeightAnimator);
        hideAnimatorSet.start();
    }

    /**
     * No-op listener, so the anonymous listeners above override only the callbacks they use.
     */
    private static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override public void onAnimationStart(Animator animator) {}
        @Override public void onAnimationEnd(Animator animator) {}
        @Override public void onAnimationCancel(Animator animator) {}
        @Override public void onAnimationRepeat(Animator animator) {}
    }
}
