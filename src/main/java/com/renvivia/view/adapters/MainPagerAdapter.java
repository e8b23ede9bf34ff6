/*
 * Supplies a fixed three-page pager in which each position maps to a new fragment built from the
 * current tab model or the click listener, and page titles come from a string array resource.
 * Swapping the model through setTabModel calls notifyDataSetChanged. Because getItemPosition
 * always reports POSITION_NONE, the pager then drops and rebuilds every page, so each fragment
 * receives the new model.
 */
package com.renvivia.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.model.TabModel;
import com.renvivia.view.fragments.CatalogTabFragment;
import com.renvivia.view.fragments.DealListFragment;
import com.renvivia.view.fragments.NewWishListFragment;

import java.util.Arrays;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must match the three cases in getItem and the length of the main tabs string array, since a
     * higher count would make getItem return null.
     */
    private static final int NUM_TABS = 3;
    private TabModel tabModel;
    private View.OnClickListener listener;

    public MainPagerAdapter(FragmentManager fm, TabModel tabModel, View.OnClickListener listener) {
        super(fm);
        this.tabModel = tabModel;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 leaves this null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = DealListFragment.newInstance(tabModel);
                break;
            case 1:
                fragment = CatalogTabFragment.newInstance(tabModel);
                break;
            case 2:
                fragment = NewWishListFragment.newInstance(listener);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is looked up by position through the application context, so the position must
        // be below the array's length or get throws.
        return Arrays.asList(
                RenviviaApp.getAppContext().getResources().getStringArray(R.array.main_tabs)
        ).get(position);

    }

    public void setTabModel(TabModel tabModel) {
        this.tabModel = tabModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return NUM_TABS;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
