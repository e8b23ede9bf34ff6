/*
 * Shows the shopping basket with its recommendations and sends every basket change through an
 * Android loader. Each row callback packs the affected BasketModelView or BasketItem into a
 * Bundle, restarts a loader by its LoaderHelper ID and forces it. onCreateLoader maps each ID to a
 * nested loader that calls BasketApi in the background. onLoadFinished applies the returned
 * BasketList through updateList, which refills BasketCache, the adapter rows and the
 * recommendations view. lastRunningLoader records the latest request so it can be replayed with
 * the same ID and Bundle after authorization, and onResume reloads the list, first logging in from
 * a deep-link token when the user is signed out.
 */
package com.renvivia.activity.basket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.BaseLoader;
import com.renvivia.controllers.BasketController;
import com.renvivia.controllers.BasketItemListener;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.entity.basket.Direct;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.model.IHeader;
import com.renvivia.model.Result;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.BasketList;
import com.renvivia.services.BasketPushController;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.FacebookUtils;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.IntentUtils;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.RemoteConfigUtil;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.base.BaseListFragment;
import com.renvivia.view.details_product.EntityCoreUtil;
import com.renvivia.view.details_product.OnRecommendClickListener;
import com.renvivia.view.details_product.RecommendationsView;
import com.renvivia.view.dialogs.NotReservedProductsDialog;
import com.renvivia.view.preorder.CreateOrderActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener for the order and deals buttons and the recommendation click
 * listener; it is passed as the loader callbacks to every restartLoader call, so it takes those
 * callbacks from the base list fragment.
 */
public class BasketFragment extends BaseListFragment implements View.OnClickListener, OnRecommendClickListener {

    private static final String TAG = "BasketFragment";

    /**
     * Threshold for the header row: when the server returns 15 or more items, updateList puts an
     * empty IHeader first in the adapter list, while 14 items get no header.
     */
    private static final int MAX_ITEM_COUNT = 15;
    /**
     * Name of the query parameter in the deep-link URI that carries the colon-separated login
     * token pair read by getUserToken.
     */
    private static final String AUTH_TOKEN = "authToken";
    private View emptyObject;
    private NestedScrollView scrollView;
    private RecommendationsView recommendationsView;

    private Button createOrder;
    private Button toDeals;

    /**
     * Most recent loader started by a user action, the deep-link login or a refresh;
     * callLastRunningLoader reads its ID and Bundle to replay the request after authorization.
     */
    private Loader lastRunningLoader;
    private BasketAdapter adapter;
    /**
     * Subscription for the deep-link login; onPause disposes it so the login callback cannot
     * restart the list loader while the fragment is paused.
     */
    private Disposable loginDisposable;

    /**
     * Set in onCreateView and reused as the screen name in the analytics event sent after a
     * successful product removal.
     */
    private String screenName;

    /**
     * Adapter row callbacks; each mutating one stores its arguments under positional keys "data_1"
     * and "data_2", restarts the matching loader ID so any previous run with that ID is replaced,
     * remembers it in lastRunningLoader and forces it to start the request.
     */
    private BasketItemListener<BasketModelView> basketItemListener = new BasketItemListener<BasketModelView>() {

        @Override
        public void onItemClickListener(BasketModelView item) {
            // Details open only for rows that still hold a reservation and are not flagged
            // deleted; clicking an unreserved or removed row does nothing.
            if (item.getItem().getReserved() > 0 && !item.isDeleted()) {
                Intent intent = new Intent(getActivity(), DetailsProductActivity.class);
                // Extras follow the positional "data_N" convention: the product built from the
                // item, the deal code as a string, the size name and a false flag.
                intent.putExtra("data_1", BasketController.createProduct(item.getItem()));
                intent.putExtra("data_2", String.valueOf(item.getItem().getDealCode()));
                intent.putExtra("data_3", item.getItem().getSizeName());
                intent.putExtra("data_4", false);
                startActivity(intent);
            }
        }

        @Override
        public void onDeleteBasketItem(BasketModelView basketModelView, boolean deleteFromList) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_1", basketModelView);
            // deleteFromList is read back in onLoadFinished and decides whether a successful
            // delete removes the row from BasketCache or only flags it deleted and leaves it in
            // place.
            bundle.putBoolean("data_2", deleteFromList);
            lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_DELETE_PRODUCT, bundle,
                    BasketFragment.this);
            lastRunningLoader.forceLoad();
        }

        @Override
        public void onUndoBasketItem(BasketModelView basketModelView) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_1", basketModelView);
            lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_ADD, bundle,
                    BasketFragment.this);
            lastRunningLoader.forceLoad();
        }

        @Override
        public void onAddReservedBasketItem(BasketModelView basketModelView) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_1", basketModelView);
            lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_RESERVED, bundle,
                    BasketFragment.this);
            lastRunningLoader.forceLoad();
        }

        @Override
        public void onChangeQuantityBasketItem(BasketModelView basketModelView, int quantity) {
            Bundle bundle = new Bundle();
            // Only the BasketItem is passed; ChangeQuantity sends the new quantity from "data_2",
            // not the item's own quantity.
            bundle.putSerializable("data_1", basketModelView.getItem());
            bundle.putInt("data_2", quantity);
            lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_CHANGE_QUANTITY, bundle,
                    BasketFragment.this);
            lastRunningLoader.forceLoad();
        }

        @Override
        public void onChangeSizeBasketItem(BasketModelView basketModelView, long warehouseId) {
            // The chosen warehouse is written into the row's item before it is put into the
            // Bundle, so ChangeSize sends it with the item id; the row object keeps this value
            // whatever the server answers.
            basketModelView.getItem().setWarehouseId(warehouseId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_1", basketModelView.getItem());
            lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_CHANGE_SIZE, bundle,
                    BasketFragment.this);
            lastRunningLoader.forceLoad();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        screenName = getString(R.string.basket);
        // Analytics record the basket screen and checkout step 3 each time the view is created.
        AnalyticsHelper.viewScreen(screenName);
        AnalyticsHelper.checkoutWithStep(3);

        RemoteConfigUtil.getBasketMaxRecommendation(max -> recommendationsView.setMaxItems(max));

        final View view = inflater.inflate(R.layout.fr_basket, container, false);
        emptyObject = view.findViewById(R.id.place_holder);
        ((TextView) view.findViewById(R.id.place_holder_text)).setText(R.string.text_value_219);

        adapter = new BasketAdapter(basketItemListener);
        // Keeps the placeholder and buttons in step with BasketCache rather than with the adapter
        // rows: on each full data change an empty cache shows the placeholder and the deals button
        // and hides the order button, and a non-empty cache does the reverse. Only onChanged is
        // overridden, so range notifications do not toggle these views.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (BasketCache.getCache().isEmpty()) {
                    ViewUtils.setVisible(emptyObject, true);
                    ViewUtils.setVisible(toDeals, true);
                    ViewUtils.setVisible(createOrder, false);
                } else {
                    ViewUtils.setVisible(emptyObject, false);
                    ViewUtils.setVisible(toDeals, false);
                    ViewUtils.setVisible(createOrder, true);
                }
            }
        });

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.shop_cart_list);
        listView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list moves with the surrounding NestedScrollView together
        // with the recommendations, which updateList scrolls back to the top.
        listView.setNestedScrollingEnabled(false);

        recommendationsView = (RecommendationsView) view.findViewById(R.id.recommendsView);
        // Hidden until updateRecommendsList finds cached recommendations.
        ViewUtils.setVisible(recommendationsView, false);

        createOrder = (Button) view.findViewById(R.id.shop_cart_order);
        createOrder.setOnClickListener(this);
        toDeals = (Button) view.findViewById(R.id.shop_cart_deals);
        toDeals.setOnClickListener(this);

        // Enables the options menu; onLoadFinished invalidates it after each delete result so the
        // menu is rebuilt.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Runs on every resume. When the user is signed out and the host intent carries a non-empty
     * PARAM_DEEP_LINK_URI extra, it logs in with the token pair and loads the basket only after
     * the login emits; otherwise it loads the basket at once. A login error is logged and turned
     * into false, so the list still loads.
     */
    private void checkIntent() {
        if (!RepositoryProviders.getAccountRepository().isLoggedIn()
                && getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null
                && !RenviviaTextUtils.isEmpty(getActivity().getIntent().getExtras().getString("PARAM_DEEP_LINK_URI"))) {
            String token = getActivity().getIntent().getExtras().getString("PARAM_DEEP_LINK_URI");

            // Login is attempted only when the token splits into exactly two parts: "abc:def"
            // gives ["abc", "def"], while "abc" or "a:b:c" falls through to the plain load below.
            String[] tokens = getUserToken(token);
            if (tokens.length == 2) {
                loginDisposable = RepositoryProviders.getAuthRepository().loginByAuthToken(tokens[0], tokens[1])
                        .subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                        .observeOn(UIThread.getInstance().getScheduler())
                        .doOnError(throwable -> Log.d(TAG, "errorMessage = " + throwable.getMessage()))
                        .onErrorReturnItem(false)
                        .subscribe(aBoolean -> {
                            // The login result is ignored; the basket is loaded whether the login
                            // succeeded or not.
                            lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_BASKET_LIST, null,
                                    BasketFragment.this);
                            lastRunningLoader.forceLoad();
                        });

                // Returning here skips the direct load below, so the list is requested once, from
                // the login callback.
                return;
            }

        }
        lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_BASKET_LIST, null,
                BasketFragment.this);
        lastRunningLoader.forceLoad();
    }

    /**
     * Reads the authToken query parameter from the URI string and splits it on ':'; a missing or
     * empty parameter yields an empty array, which checkIntent treats as no token.
     */
    private String[] getUserToken(@NonNull String token) {
        String[] userToken = new String[0];
        String encodedAuthToken = Uri.parse(token).getQueryParameter(AUTH_TOKEN);

        if (!RenviviaTextUtils.isEmpty(encodedAuthToken)) {
            userToken = encodedAuthToken.split(":");
        }

        return userToken;
    }

    /**
     * Maps each LoaderHelper ID to its nested loader, handing each one the LoaderManager and this
     * fragment so its onRetry can restart the same ID; IDs not listed here go to the base
     * fragment.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_DELETE_PRODUCT:
                return new DeleteProduct((BaseActivity) getActivity(), getLoaderManager(), this, args);
            case LoaderHelper.ID_BASKET_LIST:
                // The list loader is an anonymous subclass that also shows the pull-to-refresh
                // spinner whenever loading is forced; it holds the fragment to reach
                // refreshLayout, which is what the StaticFieldLeak suppression covers, and
                // onLoadFinished hides the spinner again.
                return new GetBasketList((BaseActivity) getActivity(), getLoaderManager(), this) {
                    @Override
                    protected void onForceLoad() {
                        super.onForceLoad();
                        refreshLayout.post(() -> refreshLayout.setRefreshing(true));
                    }
                };
            case LoaderHelper.ID_CHECK_OUT:
                return new CheckOut((BaseActivity) getActivity(), getLoaderManager(), this);
            case LoaderHelper.ID_CHANGE_QUANTITY:
                return new ChangeQuantity((BaseActivity) getActivity(), getLoaderManager(), this, args);
            case LoaderHelper.ID_ADD:
                return new AddToBasket((BaseActivity) getActivity(), getLoaderManager(), this, args);
            case LoaderHelper.ID_RESERVED:
                return new ReservedProduct((BaseActivity) getActivity(), getLoaderManager(), this, args);
            case LoaderHelper.ID_CHANGE_SIZE:
                return new ChangeSize((BaseActivity) getActivity(), getLoaderManager(), this, args);
        }
        return super.onCreateLoader(id, args);
    }

    /**
     * Every result except the basket list first passes through the base handler; each ID then
     * applies its own successful result, mostly through updateList, and the loader is destroyed at
     * the end so the next restartLoader with that ID builds a fresh one.
     */
    @Override
    public void onLoadFinished(Loader loader, Result data) {
        if (loader.getId() != LoaderHelper.ID_BASKET_LIST) {
            super.onLoadFinished(loader, data);
        }
        switch (loader.getId()) {
            case LoaderHelper.ID_BASKET_LIST: {
                if (ErrorService.isNotErrorWithResult(data)) {
                    updateList((BasketList) data.getResult());
                } else {
                    // On an error the adapter is still notified, so the observer resets the
                    // placeholder and buttons from the current cache contents.
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.post(() -> refreshLayout.setRefreshing(false));
                // The order button is disabled when BasketController reports every cached product
                // as deleted; the delete and add branches repeat this check after changing the
                // cache.
                createOrder.setEnabled(!BasketController.isAllDeleteProducts(BasketCache.getCache()));
                break;
            }
            case LoaderHelper.ID_DELETE_PRODUCT: {
                DeleteProduct deleteProductLoader = (DeleteProduct) loader;
                BasketModelView basketModelView = deleteProductLoader.getBasketModelView();
                boolean deleteFromList = deleteProductLoader.isDeleteFromList();

                // Only a successful delete changes the row: analytics record the removal, then the
                // row is either dropped from the cache or flagged deleted, and the returned list
                // is applied.
                if (ErrorService.isNotErrorWithResult(data)) {
                    AnalyticsHelper.sendEvent(R.array.delete_product_event);
                    AnalyticsHelper.sendActionProduct(screenName, "remove", BasketController.createProduct(basketModelView.getItem()));
                    if (deleteFromList) {
                        BasketCache.remove(basketModelView);
                    } else {
                        basketModelView.setDeleted(true);
                    }
                    updateList((BasketList) data.getResult());
                }

                // The menu is rebuilt after success or failure, but only while the activity exists
                // and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ActivityCompat.invalidateOptionsMenu(getActivity());
                }
                createOrder.setEnabled(!BasketController.isAllDeleteProducts(BasketCache.getCache()));
                break;
            }
            case LoaderHelper.ID_CHANGE_QUANTITY: {
                if (ErrorService.isNotErrorWithResult(data)) {
                    updateList((BasketList) data.getResult());
                }
                break;
            }
            case LoaderHelper.ID_ADD: {
                BasketModelView basketModelView = ((AddToBasket) loader).getBasketModelView();

                // On a successful undo the wrapper from the Bundle is removed from the cache
                // before the returned list is applied.
                if (ErrorService.isNotErrorWithResult(data)) {
                    BasketCache.remove(basketModelView);
                    updateList((BasketList) data.getResult());
                }
                createOrder.setEnabled(!BasketController.isAllDeleteProducts(BasketCache.getCache()));
                break;
            }
            case LoaderHelper.ID_RESERVED:
                if (ErrorService.isNotErrorWithResult(data)) {
                    updateList((BasketList) data.getResult());
                }
                break;
            // Checkout asks the server to reserve every item. With no unreserved items left, the
            // cache is cleared and order creation opens; otherwise a dialog lists the items that
            // could not be reserved. An error result or a null list does nothing.
            case LoaderHelper.ID_CHECK_OUT: {
                BasketList basketList = null;
                // The list is assigned inside the condition, so the null check runs only after the
                // error check has passed.
                if (ErrorService.isNotErrorWithResult(data)
                        && (basketList = (BasketList) data.getResult()) != null) {
                    updateList(basketList);
                    List<BasketItem> itemList = basketList.getUnreservedBasketItems();
                    // A null unreserved list and an empty one both count as everything reserved.
                    if (itemList == null
                            || itemList.isEmpty()) {
                        // The cache is cleared before leaving; when the user comes back, onResume
                        // reloads the list from the server.
                        BasketCache.clearCache();
                        FacebookUtils.initiatedCheckout(basketList.getItems());
                        Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
                        intent.putExtra("data_1", true);
                        startActivity(intent);
                    } else {
                        // For example, 2 unreserved items out of 5 allow continuing, while 5 out
                        // of 5 do not.
                        NotReservedProductsDialog dialog = new NotReservedProductsDialog();
                        // continuing is offered only when some items were reserved
                        dialog.setIsContinue(itemList.size() < basketList.getItems().size());
                        dialog.setItemList(itemList);
                        dialog.show(getActivity());
                    }
                }
                break;
            }
            case LoaderHelper.ID_CHANGE_SIZE:
                if (ErrorService.isNotErrorWithResult(data)) {
                    updateList((BasketList) data.getResult());
                }
                break;
        }

        // lastRunningLoader may still point at the destroyed instance; callLastRunningLoader reads
        // only its ID and Bundle and restarts a new loader.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the basket, so the list is current after returning from details,
        // deals or order creation.
        checkIntent();
    }

    @Override
    public void onPause() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
            loginDisposable = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // BasketCache is reached through static calls, so it is cleared when this view goes away
        // and a recreated view starts empty until the next load.
        BasketCache.clearCache();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful authorization result replays the last request with its original ID and
        // Bundle; other results are ignored.
        if (requestCode == AppConst.REQUEST_AUTHORIZATION
                && resultCode == Activity.RESULT_OK) {
            callLastRunningLoader();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_cart_order:
                lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_CHECK_OUT, null, this);
                lastRunningLoader.forceLoad();
                break;
            case R.id.shop_cart_deals:
                startActivity(new Intent(getActivity(), DealsActivity.class));
                // The host activity is finished after opening deals, so the basket screen does not
                // stay behind it.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_BASKET_LIST, null, this);
        lastRunningLoader.forceLoad();
    }


    /**
     * Restarts a new loader with the stored loader's ID and Bundle, casting it to BaseLoader to
     * read them; the replayed loader is not stored back in lastRunningLoader. Nothing happens
     * before the first request.
     */
    private void callLastRunningLoader() {
        if (lastRunningLoader != null) {
            BaseLoader baseLoader = ((BaseLoader) lastRunningLoader);
            int id = baseLoader.getId();
            Bundle bundle = baseLoader.getBundle();
            Loader loader = getLoaderManager().restartLoader(id, bundle, this);
            loader.forceLoad();
        }
    }

    /**
     * Merges the returned items into BasketCache, stops the basket push timer when the server list
     * is empty, and rebuilds the adapter rows: an optional header, the cached rows, then the
     * basket status last. For example, a 16-item result with 16 cached rows gives header, 16 rows
     * and status, 18 entries in all.
     */
    private void updateList(BasketList result) {
        BasketCache.putToCache(result.getItems());

        if (result.getItems().isEmpty()) {
            BasketPushController.stopTimer();
        }

        List<Object> list = new ArrayList<>();
        if (result.getItems().size() >= MAX_ITEM_COUNT) {
            IHeader header = new IHeader() {
            };
            list.add(header);
        }
        // Rows come from BasketCache after the merge, not directly from the result.
        list.addAll(BasketCache.getCache());
        // The status row is added only when at least one row exists; an empty list clears the
        // cached recommendations instead.
        if (!list.isEmpty()) {
            list.add(result.getBasketStatus());
        } else {
            BasketCache.clearRecommends();
        }
        adapter.add(list);
        updateRecommendsList(result);
        // Posting defers the scroll to the top until after the current main-thread message, after
        // the adapter has received the new rows.
        new Handler().post(() -> scrollView.scrollTo(0, 0));
    }

    /**
     * Stores the returned supplements in the cache, then converts each cached core ProductDetails
     * to the domain entity the recommendations view takes; the view is hidden when the cache holds
     * none.
     */
    private void updateRecommendsList(BasketList result) {
        BasketCache.putRecommend(result.getSupplements());

        if (!BasketCache.getRecommends().isEmpty()) {
            ViewUtils.setVisible(recommendationsView, true);
            List<ProductDetails> list = new ArrayList<>();
            // Fully qualified because the imported ProductDetails is the domain entity, not this
            // core model.
            for (com.renvivia.model.core.ProductDetails recommend : BasketCache.getRecommends()) {
                list.add(EntityCoreUtil.detailsCoreToEntity(recommend));
            }
            recommendationsView.setupRecommends(list, this);
        } else {
            ViewUtils.setVisible(recommendationsView, false);
        }
    }

    /**
     * Logs the click, then opens the recommended product with a Direct built from its code and
     * list position under "data_6".
     */
    @Override
    public void onRecommendClicked(ProductDetails.Recommend recommend, int position) {
        FireBaseUtils.sendBasketRecommendGtm();
        Intent intent = IntentUtils.recommendationIntent(getActivity(), recommend);
        intent.putExtra("data_6",
                Direct.createForRecommend(recommend.getCode(), position));
        startActivity(intent);
    }

    /**
     * Reserves every basket item at checkout. Like every nested loader here, it keeps the
     * LoaderManager and callbacks so onRetry can restart its own ID; it has no Bundle, so retry
     * and replay restart it with null.
     */
    private static class CheckOut extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        public CheckOut(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks) {
            super(context, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            return BasketApi.reservedAll();
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_CHECK_OUT, null, callbacks).forceLoad();
        }
    }

    /**
     * Reserves the row's item by the warehouse id stored in the serialized wrapper from "data_1".
     */
    private static class ReservedProduct extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected ReservedProduct(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(context, bundle, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public Result loadInBackground() {
            return BasketApi.reserved(getBasketModelView().getItem().getWarehouseId());
        }

        public BasketModelView getBasketModelView() {
            return (BasketModelView) getBundle().getSerializable("data_1");
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_RESERVED, getBundle(), callbacks).forceLoad();
        }
    }

    /**
     * Re-adds an undone row using the warehouse and quantity in its serialized item;
     * onLoadFinished reads the wrapper back through getBasketModelView.
     */
    private static class AddToBasket extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected AddToBasket(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(context, bundle, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public Result loadInBackground() {
            BasketItem item = getBasketModelView().getItem();
            return BasketApi.add(item.getWarehouseId(), item.getQuantity());
        }

        public BasketModelView getBasketModelView() {
            return (BasketModelView) getBundle().getSerializable("data_1");
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_ADD, getBundle(), callbacks).forceLoad();
        }
    }

    /**
     * Changes the quantity of the item in "data_1" to the value in "data_2"; retry reuses the same
     * Bundle, so it resends the same quantity.
     */
    private static class ChangeQuantity extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected ChangeQuantity(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(context, bundle, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public Result loadInBackground() {
            BasketItem item = (BasketItem) getBundle().getSerializable("data_1");
            int quantity = getBundle().getInt("data_2");
            return BasketApi.changeQuantity(item.getWarehouseId(), quantity);
        }

        public int getQuantity() {
            return getBundle().getInt("data_2");
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_CHANGE_QUANTITY, getBundle(), callbacks).forceLoad();
        }
    }

    /**
     * Sends the item id with the warehouse id that onChangeSizeBasketItem wrote into the item
     * before serializing it.
     */
    private static class ChangeSize extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected ChangeSize(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(context, bundle, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public Result loadInBackground() {
            BasketItem item = (BasketItem) getBundle().getSerializable("data_1");
            return BasketApi.changeSize(item.getId(), item.getWarehouseId());
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_CHANGE_SIZE, getBundle(), callbacks).forceLoad();
        }
    }

    /**
     * Deletes by the item id of the wrapper in "data_1"; onLoadFinished uses getBasketModelView
     * and isDeleteFromList to decide how the cache changes.
     */
    private static class DeleteProduct extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected DeleteProduct(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(context, bundle, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            return BasketApi.delete(((BasketModelView) getBundle().getSerializable("data_1")).getItem().getId());
        }

        public BasketModelView getBasketModelView() {
            return (BasketModelView) getBundle().getSerializable("data_1");
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_DELETE_PRODUCT, getBundle(), callbacks).forceLoad();
        }

        public boolean isDeleteFromList() {
            return getBundle().getBoolean("data_2");
        }

        public int getPosition() {
            return getBundle().getInt("data_3");
        }
    }

    /**
     * Fetches the whole basket with no Bundle, so retry and replay restart it with null;
     * onCreateLoader subclasses it to show the refresh spinner.
     */
    static class GetBasketList extends CheckErrorLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected GetBasketList(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks) {
            super(context, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public Result loadInBackground() {
            return BasketApi.getList();
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_BASKET_LIST, null, callbacks).forceLoad();
        }
    }
}
