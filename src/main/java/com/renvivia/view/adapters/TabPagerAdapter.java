/*
 * Keeps the live fragment for each pager position so callers can reach it through getItemAt, while
 * subclasses only supply createItem. A position is recorded when its fragment is created and again
 * when it is instantiated, and it is removed when the pager destroys it.
 */
package com.renvivia.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class TabPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> mPages = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can return a fragment restored from saved state without calling getItem,
        // so recording it here keeps the map current.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mPages.indexOfKey(position) >= 0) {
            mPages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    protected abstract Fragment createItem(int position);

    /**
     * Returns null for any position whose fragment is not currently held.
     */
    public Fragment getItemAt(int position) {
        return mPages.get(position);
    }
}
