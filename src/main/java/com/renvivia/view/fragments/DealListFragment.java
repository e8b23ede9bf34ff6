/*
 * Lists the deals for one tab and uses the tab's code as the request type. onCreateView builds a
 * DealListPresenter that does its work on the JobExecutor scheduler and delivers results on the UI
 * thread, then setupViews starts the first request. The presenter calls back through the
 * IDealListView methods to toggle the refresh spinner, show results, report errors or open other
 * screens. Pull-to-refresh repeats the request, and each result replaces the adapter and the grid
 * layout. Tablets get two columns and phones one.
 */
package com.renvivia.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.activity.PresenterBaseFragment;
import com.renvivia.activity.products.ProductsActivity;
import com.renvivia.activity.shops.ShopProductsActivity;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.entity.Deal;
import com.renvivia.domain.entity.DealResponse;
import com.renvivia.model.TabModel;
import com.renvivia.model.core.ItemShop;
import com.renvivia.utils.ErrorUtil;
import com.renvivia.utils.UIUtils;
import com.renvivia.view.adapters.DealsAdapter;
import com.renvivia.view.components.GridSpacingItemDecoration;
import com.renvivia.view.components.RenviviaRefreshLayout;
import com.renvivia.view.details_product.EntityCoreUtil;
import com.renvivia.view.dialogs.BannerDialog;

import io.reactivex.schedulers.Schedulers;

public class DealListFragment extends PresenterBaseFragment<DealListPresenter> implements IDealListView, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAB_KEY = "tab";

    private RenviviaRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DealsAdapter adapter;

    /**
     * Null when the fragment has no arguments, in which case getDeals sends no request.
     */
    private TabModel currentTabModel;

    public static DealListFragment newInstance(TabModel tabModel) {
        DealListFragment frgDeals = new DealListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAB_KEY, tabModel);
        frgDeals.setArguments(bundle);
        return frgDeals;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            currentTabModel = (TabModel) getArguments().getSerializable(TAB_KEY);
        }
    }

    /**
     * The presenter is set before setupViews because setupViews ends by requesting deals through
     * getPresenter().
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init Fragment level's dependencies.
        setPresenter(new DealListPresenter(this,
                Schedulers.from(JobExecutor.getInstance()), UIThread.getInstance().getScheduler()));

        // Инициализация основного окна
        View view = inflater.inflate(R.layout.fragment_deal_list, container, false);

        // Связь представления
        setupViews(view);

        return view;
    }

    private void setupViews(View view) {
        refreshLayout = (RenviviaRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.dealRecyclerView);
        // Column count, matching the span count in showDeals: 1 on phones and 2 on tablets. The
        // decoration receives it along with the spacing dimension.
        int spacing = 1;
        if (UIUtils.isTablet(getActivity())) {
            spacing = 2;
        }

        refreshLayout.setWorkDisallowIntercept(true);
        refreshLayout.setOnRefreshListener(this);

        // getDimension returns a float pixel value, and the cast truncates it.
        int spacingPx = (int) getResources().getDimension(R.dimen.spacing);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, spacingPx, true, 0));

        // Loading starts as soon as the views are bound, so every newly created view sends a
        // request.
        getDeals();
    }

    private void getDeals() {
        if (currentTabModel != null) {
            getPresenter().getDeals(currentTabModel.getCode().getValue());
        }
    }

    @Override
    public void showProgress() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showDeals(DealResponse result) {
        // Each result builds a new adapter and layout manager, so a refresh replaces the list
        // instead of adding to it.
        adapter = new DealsAdapter(getActivity(), result, getPresenter());

        int spanCount = 1;
        if (UIUtils.isTablet(getActivity())) {
            spanCount = 2;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // With one column every item already fills the row, so no lookup is set. With two columns
        // an item of type 0 takes both columns, and the next two items of other types share one
        // row.
        if (spanCount > 1) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 spans the full row, the others take one column
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            return 2;
                        case 1:
                            return 1;
                        default:
                            return 1;
                    }
                }
            });
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void openDeal(Deal selectedDeal) {
        Intent intent = new Intent(getActivity(), ProductsActivity.class);
        // The deal is converted to a core entity and passed under "data_1".
        intent.putExtra("data_1", EntityCoreUtil.dealEntityToCore(selectedDeal));
        startActivity(intent);
    }

    @Override
    public void openShop(ItemShop dealToItemShop) {
        // The shop code is passed as a string together with the shop title.
        startActivity(ShopProductsActivity.intent(String.valueOf(dealToItemShop.getCode()), dealToItemShop.getTitle()));
    }

    @Override
    public void openBanner(String imageUrl) {
        new BannerDialog().show(getActivity(), imageUrl);
    }

    @Override
    public void onHeaderClicked(String link) {
        Intent intentLink = new Intent(getActivity(), RenviviaDeepLinkActivity.class);
        // The link is parsed into the intent's data URI for RenviviaDeepLinkActivity.
        intentLink.setData(Uri.parse(link));
        startActivity(intentLink);
    }

    @Override
    public void onError(Throwable error) {
        ErrorUtil.handleResponseError(error);
    }

    @Override
    public void onRefresh() {
        // The swipe has already turned the spinner on. It is turned off here, and the presenter's
        // showProgress turns it back on when a request starts, so with no tab model it stays off.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        getDeals();
    }

}
