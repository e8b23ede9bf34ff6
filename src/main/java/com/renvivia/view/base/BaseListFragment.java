/*
 * Abstract fragment base that requires its view to contain a RenviviaRefreshLayout with id
 * refresh_layout and registers itself as that layout's refresh listener, so subclasses only supply
 * onRefresh.
 */
package com.renvivia.view.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.renvivia.R;
import com.renvivia.view.components.RenviviaRefreshLayout;
import com.renvivia.view.fragments.base.BaseFragment;

@Deprecated
public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RenviviaRefreshLayout refreshLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = (RenviviaRefreshLayout) view.findViewById(R.id.refresh_layout);
        if (refreshLayout == null) {
            throw new RuntimeException("refresh layout can't be null");
        }
        refreshLayout.setOnRefreshListener(this);
        // The listener is wired before the superclass callback runs, so refreshLayout is already
        // assigned when BaseFragment.onViewCreated executes.
        super.onViewCreated(view, savedInstanceState);

    }
}
