/*
 * Shows one past order as a list of its basket lines plus check and footer rows, with the status
 * text and a toolbar title, and offers confirm, cancel, pay and re-establish actions. The order
 * comes from the arguments or saved state under "data_1"; the id used for requests comes from
 * "data_2" or from that order. When the activity is created the page is filled from whatever order
 * is held, and a GET_ORDER_INFO loader fetches payment info and allowed actions, plus the order
 * itself when none is held. Its completion refills the list and invalidates the menu, so
 * onPrepareOptionsMenu can enable items and the pay button from those results. Cancel,
 * re-establish and a successful payment each run their own loader or activity and flag the host
 * activity's list for updating.
 */
package com.renvivia.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.BasketController;
import com.renvivia.controllers.CanceledOrderStatusesFactory;
import com.renvivia.controllers.PaymentsController;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.impl.OrderApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.CanceledOrderStatuses;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.model.core.Order;
import com.renvivia.model.core.OrderActions;
import com.renvivia.model.core.OrderPaymentInfo;
import com.renvivia.model.core.Orders;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.ConfirmationCallback;
import com.renvivia.view.DetailsHistoryOrderActivity;
import com.renvivia.view.PaymentMethodActivity;
import com.renvivia.view.ReviewImageActivity;
import com.renvivia.view.adapters.DescriptionOrderAdapter;
import com.renvivia.view.adapters.rows.DescriptionOrderRow;
import com.renvivia.view.adapters.rows.DescriptionOrderType;
import com.renvivia.view.components.android.RobotoButton;
import com.renvivia.view.dialogs.OrderConfirmDialog;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.view.fragments.base.BaseFragment;
import com.renvivia.view.preorder.CreateOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailsHistoryOrderFragment extends BaseFragment implements ConfirmationCallback {

    /**
     * Loader ids; onCreateLoader and onLoadFinished both switch on them, so the three values must
     * stay distinct.
     */
    private static final int RESTORE_ORDER = 37;
    private static final int RESTORE_PREORDER = 72;
    private static final int GET_ORDER_INFO = 57;

    private ListView listView;
    private TextView orderStatus;
    private Order order;
    private RobotoButton payButton;
    private View holder;

    /**
     * paymentInfo and orderActions stay null until a GET_ORDER_INFO load succeeds; while they are
     * null the matching menu checks are skipped and canPay returns false.
     */
    private OrderPaymentInfo paymentInfo;
    /**
     * Order id sent to the GET_ORDER_INFO loader.
     */
    private long orderId;
    private OrderActions orderActions;

    private DescriptionOrderAdapter adapter;

    /**
     * The bundle is read in onCreateView: "data_1" may hold a serialized Order and "data_2" a
     * positive order id.
     */
    public static DetailsHistoryOrderFragment newInstance(Bundle data) {

        DetailsHistoryOrderFragment fragment = new DetailsHistoryOrderFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_description_order, container, false);

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The arguments take priority; saved state is read here only when the arguments carried no
        // order.
        onRestore(getArguments());

        if (order == null) {

            onRestore(savedInstanceState);
        }

        // A positive "data_2" wins; otherwise the id is taken from the held order. For example,
        // arguments with "data_2" of 0 and an order whose id is 15 give orderId 15.
        if (getArguments() != null && getArguments().getLong("data_2") > 0 ) {

            orderId = getArguments().getLong("data_2");
        } else {
            orderId = order.getId();
        }

        final String title = getString(R.string.text_value_256);

        final View emptyView = view.findViewById(R.id.place_holder);
        TextView emptyText = view.findViewById(R.id.place_holder_text);
        emptyText.setText(title);

        orderStatus = view.findViewById(R.id.order_status);
        listView = view.findViewById(R.id.description_order_list);
        payButton = view.findViewById(R.id.payButton);
        holder = view.findViewById(R.id.holderView);

        // Overriding notifyDataSetChanged lets every refresh toggle the placeholder; when the
        // adapter has no rows the placeholder title is also set as both action bar title and
        // subtitle.
        adapter = new DescriptionOrderAdapter(getActivity()){

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();

                if(adapter.isEmpty()) {
                    ((BaseActivity)getActivity()).setActionBarTitleAndSubTitle(title, title);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        };

        // The button and the order_pay menu item share payOrder.
        payButton.setOnClickListener(button -> payOrder());
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the order is saved; payment info and actions are fetched again by the next
        // GET_ORDER_INFO load.
        outState.putSerializable("data_1", order);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This runs after onCreateView, so an order from saved state replaces one taken from the
        // arguments.
        onRestore(savedInstanceState);
    }

    /**
     * A null bundle leaves order unchanged, but a non-null bundle without "data_1" sets it to
     * null, because Bundle.getSerializable returns null for a missing key.
     */
    protected void onRestore(@Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            order = (Order) savedInstanceState.getSerializable("data_1");
        }
    }

    /**
     * Called through the ConfirmationCallback handed to OrderConfirmDialog; flags the host list as
     * stale and forces a reload of the order info.
     */
    @Override
    public void onConfirmed() {
        ((DetailsHistoryOrderActivity)getActivity()).setUpdateList(true);
        update(true);
    }

    @Override
    public void onSkip() {

    }

    /**
     * Request code 22 must match the check in onActivityResult. paymentInfo may still be null here
     * if the info load has not succeeded.
     */
    private void payOrder() {
        Intent intent = new Intent(getContext(), PaymentMethodActivity.class);

        intent.putExtra("data_1", PaymentMethodActivity.PayMode.FROM_ORDER.getValue());
        intent.putExtra("data_2", paymentInfo);
        intent.putExtra("data_3", order);

        startActivityForResult(intent, AppConst.REQUEST_METHOD_PAY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.order_confirm:

                // Builds a request with a single entry holding this order's id and CONFIRM status,
                // plus the phone from the order's address; the dialog receives this fragment and
                // reports back through onConfirmed.
                CreateOrder confirmOrder = new CreateOrder();

                List<CreateOrder.Order> orders = new ArrayList<>();
                CreateOrder.Order confirmationOrderItem = new CreateOrder.Order();
                confirmationOrderItem.setId(order.getId());
                confirmationOrderItem.setStatus(CreateOrder.Status.CONFIRM);
                orders.add(confirmationOrderItem);
                confirmOrder.setOrders(orders);
                confirmOrder.setPhone(order.getAddress().getPhone());

                OrderConfirmDialog
                        .newInstance(confirmOrder, this)
                        .show(getActivity());

                return true;

            case R.id.order_cancel:

                // The chosen position "which" indexes this list, so its order has to match the
                // items in R.array.array_13; position 0 is preselected.
                final List<CanceledOrderStatuses> statuses = CanceledOrderStatusesFactory.createStatuses();

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.text_value_169)
                        .items(R.array.array_13)
                        .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {

                                Bundle data = new Bundle();

                                data.putLong("data_1", order.getId());
                                data.putInt("data_2", statuses.get(which).getCode());
                                // restartLoader replaces any earlier loader with the same id, and
                                // forceLoad starts the load right away; the bundle carries the
                                // order id and the chosen status code.
                                getLoaderManager().restartLoader(RESTORE_ORDER, data, this).forceLoad();

                                return true;
                        })
                        .positiveText(R.string.text_value_232)
                        .show();
                return true;

            case R.id.order_pay:

                payOrder();
                return true;

            case R.id.order_reestablish:

                Bundle reestablishData = new Bundle();
                reestablishData.putLong("data_1", order.getId());
                // Re-establishing needs only the order id; the result is handled in
                // onLoadFinished.
                getLoaderManager().restartLoader(RESTORE_PREORDER, reestablishData, this).forceLoad();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.details_history_order, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Each item may be absent from the menu, so every check below skips null items.
        MenuItem confirmItem = menu.findItem(R.id.order_confirm);
        MenuItem cancelItem = menu.findItem(R.id.order_cancel);
        MenuItem payItem = menu.findItem(R.id.order_pay);
        MenuItem reestablishItem = menu.findItem(R.id.order_reestablish);

        // The group is shown when at least one action is available, and each item is enabled on
        // its own. For example, with isUnderConsider false and canCanceledOrder true, the group is
        // visible with only cancel enabled.
        boolean canVisibilityMenu = false;

        if (order != null) {

            if (confirmItem != null) {

                canVisibilityMenu = order.isUnderConsider();
                confirmItem.setEnabled(order.isUnderConsider());
            }

            if (cancelItem != null && orderActions != null) {

                canVisibilityMenu = canVisibilityMenu | orderActions.canCanceledOrder();
                cancelItem.setEnabled(orderActions.canCanceledOrder());
            }

            if (reestablishItem != null && orderActions != null) {

                canVisibilityMenu = canVisibilityMenu | orderActions.canReestablishOrder();
                reestablishItem.setEnabled(orderActions.canReestablishOrder());
            }
        }

        if (paymentInfo != null && orderActions != null && payItem != null) {

            boolean canPay = canPay();

            canVisibilityMenu = canVisibilityMenu | canPay;
            payItem.setEnabled(canPay);
        }

        menu.setGroupVisible(R.id.order_menu_group, canVisibilityMenu);
        // The pay button follows canPay on every menu preparation, even when no order is held.
        setupButtonVisibility(canPay());
    }

    /**
     * True only when both fetched results are present, at least one payment method exists and the
     * actions allow payment.
     */
    private boolean canPay() {

        return paymentInfo != null
                && orderActions != null
                && PaymentsController.hasAnyPayments(paymentInfo.getPayments())
                && orderActions.canPaymentOrder();
    }

    private void setupButtonVisibility(boolean isShow) {
        ViewUtils.setVisible(payButton, isShow);
        ViewUtils.setVisible(holder, isShow);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The held order is shown at once; update(true) then always runs the loader, which fetches
        // the order only when none was held.
        fillPage();
        update(true);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        Loader loader;

        switch (id) {

            case RESTORE_ORDER:

                loader = new CancelOrder((BaseActivity) getActivity(), getLoaderManager(), this, args);
                break;
            case RESTORE_PREORDER:

                loader = new ReestablishOrder((BaseActivity) getActivity(), getLoaderManager(), this, args);
                break;
            case GET_ORDER_INFO:

                // The held order is passed so GetOrder can skip fetching the order when one is
                // already present.
                loader = new GetOrder((BaseActivity) getActivity(), this.order, getLoaderManager(), this, args);
                break;
            default:

                loader = super.onCreateLoader(id, args);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Result data) {
        super.onLoadFinished(loader, data);

        switch (loader.getId()) {

            case RESTORE_ORDER:

                // On success the cancellation is reported to analytics, the host list is flagged,
                // and back navigation closes the screen.
                if (ErrorService.isNotError(data)) {

                    FireBaseUtils.refundOrderGtm(order);
                    AnalyticsHelper.refundOrder("Orders", order.getId());
                    AnalyticsHelper.sendEvent(R.array.cancel_order_event);

                    ((DetailsHistoryOrderActivity)getActivity()).setUpdateList(true);
                    getActivity().onBackPressed();
                }
                break;
            case RESTORE_PREORDER:

                // Success opens CreateOrderActivity with "data_1" set to true; any other result
                // sends the user to the shopping cart through BaseActivity.
                if (ErrorService.isNotErrorWithResult(data)) {

                    Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
                    intent.putExtra("data_1", true);
                    startActivity(intent);
                } else {
                    ((BaseActivity)getActivity()).onRedirectToShopCart();
                }

                break;
            case GET_ORDER_INFO:

                // This loader's own result is null; its three results are read from its fields.
                // Each is applied on its own, so a failed part keeps the earlier value.
                GetOrder getOrderLoader = (GetOrder) loader;

                Result payInfoResult = getOrderLoader.getPayInfoResult();

                if (ErrorService.isNotErrorWithResult(payInfoResult)) {
                    paymentInfo = (OrderPaymentInfo) payInfoResult.getResult();
                }

                Result orderActionResult = getOrderLoader.getOrderActions();

                if (ErrorService.isNotErrorWithResult(orderActionResult)) {
                    orderActions = (OrderActions) orderActionResult.getResult();
                }

                Result orderResult = getOrderLoader.getOrderResult();

                if (ErrorService.isNotError(orderResult)) {

                    Orders orders = (Orders) orderResult.getResult();

                    // Only the first returned order is used; a null or empty list leaves the
                    // current order and rows untouched. The adapter is cleared first because
                    // fillPage only appends rows.
                    if (orders != null && orders.getItems() != null && !orders.getItems().isEmpty()) {
                        order = orders.getItems().get(0);
                        adapter.clear();
                        fillPage();
                    }
                }

                // Makes onPrepareOptionsMenu run again with the new actions and payment info.
                getActivity().invalidateOptionsMenu();
                break;
            default:
                break;
        }

        // Destroying the loader after handling stops its result being delivered again, and the
        // next restartLoader with this id starts fresh.
        getLoaderManager().destroyLoader(loader.getId());
    }

    private void update() {

        update(false);
    }

    private void update(boolean forceUpdate) {

        // Without forcing, a load happens only when no order is held.
        if(order == null || forceUpdate) {

            Bundle bundle = new Bundle();
            bundle.putLong("data_1", orderId);

            getLoaderManager().restartLoader(GET_ORDER_INFO, bundle, this).forceLoad();

        }
    }

    /**
     * Appends one row per basket item, then the check and footer rows, so three basket items give
     * five rows. Callers must clear the adapter first to avoid duplicates; with no order only the
     * notify runs, which shows the placeholder when the list is empty.
     */
    public void fillPage() {

        if(order != null) {

            fillToolbar();

            if(order.getBasket() != null) {

                for (final BasketItem item : order.getBasket()) {

                    adapter.addItemType(new DescriptionOrderRow(item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Tapping a row turns the basket item into ProductDetails and opens
                            // ReviewImageActivity with it.
                            ProductDetails product = BasketController.createProduct(item);
                            Intent reviewImageActivity = new Intent(getActivity(), ReviewImageActivity.class);
                            reviewImageActivity.putExtra("data_1", product);
                            startActivity(reviewImageActivity);
                        }
                    }));
                }
            }

            adapter.addItem(order, DescriptionOrderType.ORDER_CHECK);
            adapter.addItem(order, DescriptionOrderType.FOOTER);

            orderStatus.setText(order.getStatusName());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Needs a non-null order. The title is formatted with the order id, and the delivery title
     * becomes the subtitle only when delivery is enabled.
     */
    public void fillToolbar() {

        final String title = getString(R.string.text_value_132, order.getId());

        if (order.isDeliveredEnabled()){

            String dateDelivery = order.getDeliveryTitle(getContext());
            ((BaseActivity) getActivity()).setActionBarTitleAndSubTitle(title, dateDelivery);
        } else {

            ((BaseActivity) getActivity()).setActionBarTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the payment screen started with request 22 flags the host list
        // and reloads the order info.
        if(requestCode == AppConst.REQUEST_METHOD_PAY && resultCode == Activity.RESULT_OK) {
            ((DetailsHistoryOrderActivity)getActivity()).setUpdateList(true);
            update(true);
        }
    }

    /**
     * Bundle holds "data_1" as the order id and "data_2" as the cancel status code; a retry
     * restarts the same loader id with the same bundle.
     */
    private static class CancelOrder extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected CancelOrder(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(context, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(RESTORE_ORDER, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {

            return OrderApi.cancelOrder(getBundle().getLong("data_1"), getBundle().getInt("data_2"));
        }
    }

    /**
     * Makes up to three API calls one after another on the background thread and keeps each Result
     * in a field; loadInBackground returns null, so the fragment reads the fields through the
     * getters. The order is fetched only when the loader was built with a null order; otherwise
     * orderResult stays null.
     */
    private static class GetOrder extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;
        private Order order;

        private Result orderResult;
        private Result orderActions;
        private Result payInfoResult;


        protected GetOrder(BaseActivity context, Order order, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {

            super(context, args, true);
            this.order = order;
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(GET_ORDER_INFO, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {

            long orderId = getBundle().getLong("data_1");

            if (order == null) {
                orderResult = OrderApi.getOrder(orderId);
            }

            // Payment info and actions are fetched on every load, whether or not an order was
            // held.
            payInfoResult = OrderApi.getOrderPayInfo(orderId);

            orderActions = OrderApi.getActions(orderId);

            return null;
        }

        public Result getOrderResult() {

            return orderResult;
        }

        public Result getPayInfoResult() {
            return payInfoResult;
        }

        public Result getOrderActions() {
            return orderActions;
        }
    }

    /**
     * Sends a re-establish request for the order id under "data_1".
     */
    private static class ReestablishOrder extends ProgressLoader {

        private LoaderManager.LoaderCallbacks callbacks;
        private LoaderManager loaderManager;

        protected ReestablishOrder(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {

            super(context, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(RESTORE_PREORDER, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {

            long orderId = getBundle().getLong("data_1");

            return OrderApi.reestablishOrder(orderId);
        }
    }
}
