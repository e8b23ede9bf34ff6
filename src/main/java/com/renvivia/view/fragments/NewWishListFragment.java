/*
 * Shows a two-tab wish list of ACTIVE and SOLD item lists when the account repository reports a
 * logged-in user, and a placeholder otherwise. onCreateView only finds the views. Each onResume
 * checks the login state again and either builds a new pager adapter or hides the tabs and drops
 * the adapter. The click listener given to newInstance is passed to the placeholder and to every
 * child list fragment. It is kept only in a field, so a fragment recreated through the no-argument
 * constructor has a null listener.
 */
package com.renvivia.view.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.model.core.WishListType;
import com.renvivia.view.components.TabView;
import com.renvivia.view.components.WishListPlaceholder;

public class NewWishListFragment extends Fragment {

    private WishListPlaceholder placeholder;
    private TabView tabView;
    private ViewPager viewPager;
    private CategoryTabAdapter adapter;
    private View.OnClickListener listener;

    public NewWishListFragment() {

    }

    /**
     * The listener goes into a field rather than the arguments bundle, so the bundle stays empty.
     */
    public static NewWishListFragment newInstance(View.OnClickListener listener) {
        NewWishListFragment fragment = new NewWishListFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_wishlist, container, false);
        placeholder = (WishListPlaceholder) v.findViewById(R.id.wish_list_placeholder);
        tabView = (TabView) v.findViewById(R.id.tabView);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        return v;
    }

    /**
     * Runs on every resume, so a login or logout that happens while the fragment is paused shows
     * up when the user returns.
     */
    private void setupViews() {
        if (RepositoryProviders.getAccountRepository().isLoggedIn()) {
            tabView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            placeholder.setVisibility(View.GONE);
            updateTabs();
        } else {
            tabView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            // Drops the pager adapter while logged out, so a later login builds a new one in
            // updateTabs.
            adapter = null;
            placeholder.setVisibility(View.VISIBLE);
            placeholder.setup(false, listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupViews();
    }

    /**
     * Builds a new adapter on every call. The tab view is bound to the pager before the adapter is
     * set.
     */
    private void updateTabs() {

        tabView.setTitles(
                getString(R.string.have),
                getString(R.string.do_not_have));

        tabView.setViewPager(viewPager);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        adapter = new CategoryTabAdapter(getChildFragmentManager(), listener);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pops child back stack entries synchronously, one at a time, until none are left.
        while (getChildFragmentManager().getBackStackEntryCount() > 0)
            getChildFragmentManager().popBackStackImmediate();
        adapter = null;
        viewPager = null;
        tabView = null;
    }

    private static class CategoryTabAdapter extends FragmentStatePagerAdapter {
        private static final int NUM_TABS = 2;

        private View.OnClickListener listener;

        CategoryTabAdapter(FragmentManager fm, View.OnClickListener listener) {
            super(fm);
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int position) {

            // Any position other than 0 or 1 returns null, but getCount limits the pager to those
            // two.
            Fragment result = null;
            switch (position) {
                case 0:
                    result = ItemWishListFragment.newInstance(WishListType.ACTIVE, listener);
                    break;
                case 1:
                    result = ItemWishListFragment.newInstance(WishListType.SOLD, listener);
                    break;
            }

            return result;
        }

        @Override
        public int getCount() {
            return NUM_TABS;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so the
            // call in updateTabs rebuilds both lists.
            return POSITION_NONE;
        }
    }
}
