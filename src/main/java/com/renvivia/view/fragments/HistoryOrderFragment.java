/*
 * Shows a paged list of orders filtered by the status passed in the arguments, fetching one page
 * at a time through the ID_ORDERS loader. onActivityCreated requests page 1; when the scroll
 * listener calls onLoadMore, the shared page counter is bumped and the loader is restarted with
 * the new page number. onLoadFinished swaps in the rows for the current page and clears the
 * listener's loading flag. Tapping a row opens order details for a result, and a positive result
 * flag resets the list to page 1. Confirming an order opens a dialog, and its confirmation reloads
 * the current page.
 */
package com.renvivia.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.BaseLoader;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.LoadMoreScrollListener;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.impl.OrderApi;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.model.core.Order;
import com.renvivia.model.core.OrderStatus;
import com.renvivia.model.core.Orders;
import com.renvivia.services.ErrorService;
import com.renvivia.view.ConfirmationCallback;
import com.renvivia.view.DetailsHistoryOrderActivity;
import com.renvivia.view.adapters.BaseRowAdapter;
import com.renvivia.view.adapters.rows.OrderRow;
import com.renvivia.view.dialogs.OrderConfirmDialog;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HistoryOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,
                                                                  LoadMoreScrollListener.OnLoadMoreListener,
                                                                  OrderRow.OrderConfirmationListener, ConfirmationCallback {

    private ListView listView;
    private BaseRowAdapter<Order, Void> ordersAdapter;
    private OrderStatus selectedOrderStatus;
    /**
     * One-based page number. runningLoader reads it to build the loader arguments, onLoadFinished
     * compares it with the total page count, and updateListView uses it to decide how many rows to
     * keep.
     */
    private AtomicInteger page = new AtomicInteger(1);
    /**
     * Remembered so that a successful authorization result can repeat the same request with the
     * same id and bundle.
     */
    private Loader lastRunningLoader;
    /**
     * Set once the loaded page number equals the total page count, and cleared by resetList. While
     * it is set, onLoadMore does nothing.
     */
    private boolean isLastPages;
    private LoadMoreScrollListener loadMoreScrollListener;
    /**
     * Order id to open once the next load finishes. Only a positive value triggers this, and -1
     * means no order.
     */
    private long redirectToOrder = -1;


    /**
     * The status is stored under "data_1" and read back in onCreateView. A null status is
     * accepted, but then the loader gets no status and onLoadMore never asks for more pages.
     */
    public static HistoryOrderFragment newInstance(OrderStatus selectedOrderStatus) {
        HistoryOrderFragment fragment = new HistoryOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("data_1", selectedOrderStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_history_orders, container, false);
        selectedOrderStatus = (OrderStatus) getArguments().getSerializable("data_1");
        listView = (ListView) view.findViewById(R.id.orders_list);
        final View emptyList = view.findViewById(R.id.place_holder);
        ((TextView) view.findViewById(R.id.place_holder_text)).setText(R.string.text_value_159);
        // Each added item becomes one OrderRow, with this fragment as its confirmation listener.
        ordersAdapter = new BaseRowAdapter<Order, Void>(getContext()) {
            @Override
            public void addItem(Object item, Void tabManager) {
                Order order = (Order) item;
                addItemType(new OrderRow(order, HistoryOrderFragment.this));
            }

            // Records the first visible position and its top offset before invalidating, then
            // restores both afterwards, so the list keeps its scroll position instead of jumping
            // back to the top.
            @Override public void notifyDataSetInvalidated() {
                int currentVisiblePosition = listView.getFirstVisiblePosition();
                View view = listView.getChildAt(0);
                int topOffset = 0;
                if (view != null) {
                    topOffset = view.getTop();
                }

                super.notifyDataSetInvalidated();
                listView.setSelectionFromTop(currentVisiblePosition, topOffset);
            }

            // After every change the placeholder is shown when the adapter is empty and hidden
            // otherwise.
            @Override public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (ordersAdapter.isEmpty()) {
                    emptyList.setVisibility(View.VISIBLE);
                } else {
                    emptyList.setVisibility(View.GONE);
                }
            }
            // Every row is an OrderRow, so a single view type is reported.
            @Override public int getViewTypeCount() {
                return 1;
            }

        };
        listView.setAdapter(ordersAdapter);
        loadMoreScrollListener = new LoadMoreScrollListener(this);
        listView.setOnScrollListener(loadMoreScrollListener);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is started here because runningLoader returns without doing anything
        // while no activity is attached.
        runningLoader();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful authorization, the last loader is restarted with its own id and
        // bundle, so the same page is requested again. A cancelled result, or a state where
        // nothing has been loaded yet, is ignored.
        if (requestCode == AppConst.REQUEST_AUTHORIZATION) {
            if (resultCode != Activity.RESULT_OK) return;
            if (lastRunningLoader == null) return;
            BaseLoader loader = (BaseLoader) this.lastRunningLoader;
            getLoaderManager().restartLoader(loader.getId(), loader.getBundle(), this).forceLoad();
        } else if (requestCode == AppConst.REQUEST_DETAILS_ORDER) {
            if (resultCode != Activity.RESULT_OK) return;
            if (data == null) return;
            if (!data.hasExtra("data_1")) return;
            boolean isActiveSelected = data.getBooleanExtra("data_1", false);
            if (isActiveSelected) {
                resetList();
                runningLoader();
            }
        }
    }

    @Override
    public void onConfirmed() {
        // Reloads the current page. updateListView drops that page's old rows first, so the
        // refreshed rows do not appear twice.
        runningLoader();
    }

    @Override
    public void onSkip() {
        //not implement
    }

    @Override
    public void onOrderConfirmation(Order order) {
        // Builds a confirm request with a single entry for this order id, taking the phone from
        // the order's address, and shows it in a dialog that calls back onConfirmed or onSkip.
        CreateOrder confirmOrder = new CreateOrder();
        List<CreateOrder.Order> orders = new ArrayList<>();
        CreateOrder.Order o = new CreateOrder.Order();
        o.setId(order.getId());
        o.setStatus(CreateOrder.Status.CONFIRM);
        orders.add(o);
        confirmOrder.setOrders(orders);
        confirmOrder.setPhone(order.getAddress().getPhone());
        OrderConfirmDialog.newInstance(confirmOrder, this).show(getActivity());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        Loader loader;
        // GetOrders is created only for ID_ORDERS while an activity is attached. Every other case
        // falls back to the base class.
        if (id == LoaderHelper.ID_ORDERS && getActivity() != null) {
            loader = new GetOrders((BaseActivity) getActivity(), getLoaderManager(), this, bundle);
        } else {
            loader = super.onCreateLoader(id, bundle);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, com.renvivia.model.Result result) {
        super.onLoadFinished(loader, result);
        if (loader.getId() == LoaderHelper.ID_ORDERS) {
            if (ErrorService.isNotErrorWithResult(result)) {
                Orders orders = (Orders) result.getResult();
                if (orders != null) {
                    // For example, page 3 of a 3-page result sets the flag. Only equality is
                    // tested, so a page number past the total does not count as the last page.
                    isLastPages = page.get() == orders.getPages();
                    // The page's rows are added after those of the earlier pages.
                    updateListView(orders.getItems());
                }
            }
            // After the load finishes, the pending order, if any, is opened in details. The id is
            // then reset so that it opens only once.
            if (redirectToOrder > 0) {
                Intent intent = new Intent(getContext(), DetailsHistoryOrderActivity.class);
                intent.putExtra("data_2", redirectToOrder);
                startActivityForResult(intent, AppConst.REQUEST_DETAILS_ORDER);
                redirectToOrder = -1;
            }
            // The loading flag is cleared even when the result was an error, so further scrolling
            // can trigger another load.
            loadMoreScrollListener.setLoading(false);
            notifyDataSetChanged(true);
        }
    }

    @Override
    public void onLoadMore() {
        // No request is made after the last page, or when no status was given.
        if (!isLastPages) {
            if (selectedOrderStatus != null) {
                page.incrementAndGet();
                runningLoader();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Order order = ordersAdapter.getItem(position);
        if (order != null) {
            Intent intent = new Intent(getContext(), DetailsHistoryOrderActivity.class);
            intent.putExtra("data_1", order);
            startActivityForResult(intent, AppConst.REQUEST_DETAILS_ORDER);
        }
    }

    /**
     * Resets the scroll listener, the last-page flag and the page counter, then empties the
     * adapter. The caller starts the new load.
     */
    private void resetList() {
        loadMoreScrollListener.refresh();
        isLastPages = false;
        page.set(1);
        ordersAdapter.clear();
        notifyDataSetChanged(true);
    }

    private void runningLoader() {
        // Returns without starting anything while detached, and the loading flag stays untouched.
        if (getActivity() == null) return;
        loadMoreScrollListener.setLoading(true);
        Bundle args = new Bundle();
        if (selectedOrderStatus != null) {
            // The status code is stored as a Serializable, and GetOrders reads it back as an
            // Integer, which is null when no status was put.
            args.putSerializable("data_1", selectedOrderStatus.getCode());
        }
        args.putInt("data_2", page.get());
        // restartLoader replaces any earlier loader with this id, and forceLoad starts the fetch.
        // The loader is kept for authorization retries.
        lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_ORDERS, args, this);
        lastRunningLoader.forceLoad();
    }

    /**
     * Keeps the rows of the earlier pages and appends this page's orders. Say the page size is 20
     * and the page is 3: every row past the first 40 is removed first, so a page fetched again
     * replaces its own rows.
     */
    private void updateListView(List<Order> orders) {
        // Rows of the earlier pages stay; a page fetched again replaces its own rows.
        while (ordersAdapter.getCount() > (page.get() - 1) * AppConst.DEFAULT_COUNT_PAGE_OF_PART) {
            ordersAdapter.remove(ordersAdapter.getCount() - 1);
        }
        for (Order order : orders) {
            ordersAdapter.addItem(order, null);
        }
        notifyDataSetChanged(true);
    }

    /**
     * true calls notifyDataSetChanged, which toggles the placeholder, while false calls
     * notifyDataSetInvalidated, which keeps the scroll position.
     */
    private void notifyDataSetChanged(boolean withData) {
        if (withData) {
            ordersAdapter.notifyDataSetChanged();
        } else {
            ordersAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Loader that fetches one page of orders using the status and page number stored in its
     * bundle. onRetry restarts it through the fragment's loader manager with the same bundle.
     */
    private static class GetOrders extends CheckErrorLoader {

        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        public GetOrders(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(activity, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }
        @Override public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_ORDERS, getBundle(), callbacks).forceLoad();
        }
        @Override public com.renvivia.model.Result loadInBackground() {
            // The status is null when the fragment had no status, and the page size is the same
            // constant updateListView uses to trim rows.
            Integer status = (Integer) getBundle().getSerializable("data_1");
            int page = getBundle().getInt("data_2");
            return OrderApi.getOrdersList(status, page, AppConst.DEFAULT_COUNT_PAGE_OF_PART);
        }
    }
}
