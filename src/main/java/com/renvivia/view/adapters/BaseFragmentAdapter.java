package com.renvivia.view.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Common base of the app's fragment pager adapters.
 */
public abstract class BaseFragmentAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
