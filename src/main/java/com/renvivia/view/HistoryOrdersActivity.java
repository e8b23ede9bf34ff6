/*
 * Shows order history as tabs, with one tab per order status. onCreate starts the
 * ID_ORDER_STATUSES loader, and GetOrderStatuses fetches the statuses through OrderApi off the
 * main thread. onLoadFinished stores the list, and updateTabs sorts it, wraps it in an
 * OrderTabAdapter and binds that adapter to the ViewPager and the SlidingTabLayout. The index
 * field carries a tab choice that parseUri takes from a deep link and that page selection later
 * overwrites.
 */
package com.renvivia.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.remote.services.impl.OrderApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.OrderStatus;
import com.renvivia.services.ErrorService;
import com.renvivia.view.adapters.TabPagerAdapter;
import com.renvivia.view.components.SlidingTabLayout;
import com.renvivia.view.fragments.HistoryOrderFragment;

import java.util.Collections;
import java.util.List;

public class HistoryOrdersActivity extends SimpleActivity {
    private SlidingTabLayout tabs;
    private ViewPager viewPager;
    /**
     * A value of -1 means no tab is preselected, and updateTabs only jumps to a page when this is
     * 0 or greater.
     */
    private int index = -1;
    private List<OrderStatus> orderStatuses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.orders);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        tabs.setCustomTabView(R.layout.tab_text, R.id.tab_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The same loader id is read by onCreateLoader, onLoadFinished and the retry in
        // GetOrderStatuses.
        getSupportLoaderManager().restartLoader(LoaderHelper.ID_ORDER_STATUSES, null, this).forceLoad();
        parseUri(getIntent());
    }

    private void parseUri(final Intent intent) {
        if (intent.hasExtra("PARAM_DEEP_LINK_URI")) {
            String uri = intent.getStringExtra("PARAM_DEEP_LINK_URI");
            // the last two characters of the deep link select the status tab
            String status = uri.charAt(uri.length() - 2) + "" + uri.charAt(uri.length() - 1);
            // For example, a link ending in "29" gives status "29" and index 2, while any other
            // ending resets index to -1.
            switch (status) {
                case "22":
                    index = 0;
                    break;
                case "27":
                    index = 1;
                    break;
                case "29":
                    index = 2;
                    break;
                case "31":
                    index = 3;
                    break;
                default:
                    index = -1;
                    break;
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The argument is ignored, and the screen always uses ac_history_orders.
        super.setContentView(R.layout.ac_history_orders);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_ORDER_STATUSES:
                return new GetOrderStatuses(this, getSupportLoaderManager(), this, args);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        super.onLoadFinished(loader, result);
        // Only the status loader is handled here; on an error result orderStatuses stays unchanged
        // and no tabs are built.
        switch (loader.getId()) {
            case LoaderHelper.ID_ORDER_STATUSES:
                if (ErrorService.isNotErrorWithResult(result)) {
                    // The result is cast without a check, so the loader must return a List of
                    // OrderStatus on success.
                    orderStatuses = (List<OrderStatus>) result.getResult();
                    updateTabs();
                }
                break;
        }
    }

    private void updateTabs() {
        if (orderStatuses != null) {
            // Sorts ascending by getSort; for example, sort values 3, 1, 2 become 1, 2, 3.
            Collections.sort(orderStatuses, (o1, o2) -> o1.getSort() - o2.getSort());
            // With exactly five statuses, the lowest-sorted one is dropped, which leaves four tabs
            // at indices 0 to 3, the same range that parseUri can produce.
            if (orderStatuses.size() == 5) {
                orderStatuses.remove(0);
            }

            OrderTabAdapter mPagerAdapter = new OrderTabAdapter(getSupportFragmentManager(), orderStatuses);
            viewPager.setAdapter(mPagerAdapter);

            // Keeps index in step with the page the user swipes or taps to.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    index = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabs.setViewPager(viewPager);
            mPagerAdapter.notifyDataSetChanged();
            // The deep-link tab is applied only after the adapter and the tabs are bound, so that
            // the page exists when it is selected.
            if(index > -1){
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Holds the same list object the activity sorted and trimmed, so the positions of the pages
     * and their titles follow that order.
     */
    private static class OrderTabAdapter extends TabPagerAdapter {
        private List<OrderStatus> orderStatuses;

        public OrderTabAdapter(FragmentManager fm, List<OrderStatus> orderStatuses) {
            super(fm);
            this.orderStatuses = orderStatuses;
        }

        @Override
        protected Fragment createItem(int i) {
            return HistoryOrderFragment.newInstance(orderStatuses.get(i));
        }

        @Override
        public int getCount() {
            return orderStatuses.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return orderStatuses.get(position).getName();
        }
    }

    /**
     * Loader for the status list; its result is handed to the activity's onLoadFinished through
     * the callbacks passed in.
     */
    private static class GetOrderStatuses extends ProgressLoader {
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        public GetOrderStatuses(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(activity, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // Restarts the same loader id with the original bundle and callbacks, so a retried
            // result goes through onLoadFinished again.
            loaderManager.restartLoader(LoaderHelper.ID_ORDER_STATUSES, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            return OrderApi.getOrderStatuses();
        }
    }


}
