/*
 * Runs the checkout step that turns the basket into pre-orders. It loads a pre-order list in the
 * background for the current address, delivery method, office and promo codes, then shows
 * set-aside items, numbered orders and a totals footer through OrderAdapter. The activeAddress
 * field and the map of promo codes per order key are the shared state. Every change to either,
 * whether from the address, delivery or promo screens, goes through updatePreOrderList, which
 * restarts loader 54 and ends in onLoadFinished. When the loaded list lacks an address or a
 * delivery service, the matching picker opens first, and cancelling a picker closes this screen.
 */
package com.renvivia.view.preorder;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.activity.promocode.PromoCodeActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.impl.PreOrderApi;
import com.renvivia.model.Result;
import com.renvivia.model.SerializableWrapper;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.DeliveryService;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.model.core.PreOrder;
import com.renvivia.model.core.PreOrdersList;
import com.renvivia.services.BasketManager;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.view.PaymentMethodActivity;
import com.renvivia.view.SelectAddressActivity;
import com.renvivia.view.SelectDeliveryServiceActivity;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

public class CreateOrderActivity extends SimpleActivity implements View.OnClickListener {
    /**
     * Request code for the promo code screen. The other screens use AppConst's codes 7, 18, 19
     * and 21, and onActivityResult routes results by these values, so a new code must not collide
     * with any of them.
     */
    private static final int PROMO_CODE_REQUEST_CODE = 1;

    private OrderAdapter orderAdapter;

    private TextView deliveryServiceName;
    private TextView userTextView;
    private TextView addressTextView;
    private TextView phoneTextView;

    /**
     * Starts as a fresh ActiveAddress for the first load. It is later updated from the loaded list
     * in onLoadFinished, or replaced as a whole by a picker's "data_1" result. It goes into every
     * loader bundle and into the payment intent.
     */
    private ActiveAddress activeAddress = new ActiveAddress();
    /**
     * Null until the first successful load, which is why the menu handler and onClick check it
     * before use.
     */
    private PreOrdersList preOrdersList;
    /**
     * Maps an order key to the promo code entered for it, and a later code for the same key
     * replaces the earlier one. The map is wrapped and sent with each load and to the payment
     * screen. A key is removed when a loaded order reports a promo code error.
     */
    private Map<String, Object> promoCodes = new HashMap<>();

    private OrderAdapter.PromoCodeListener promoCodeListener = new OrderAdapter.PromoCodeListener() {
        @Override
        public void onClickPromoCode(@NonNull PreOrder preOrder) {
            // Reads the ids from the loaded list's own active address, not from the activeAddress
            // field, so the promo screen gets what the last load returned.
            ActiveAddress activeAddress = preOrdersList.getActiveAddress();
            Long addressId = activeAddress.getAddressId();
            Long deliveryMethodCode = activeAddress.getDeliveryMethodCode();
            Long deliveryOfficeCode = activeAddress.getDeliveryOfficeCode();
            String orderKey = preOrder.getOrderKey();
            // Null when no code was saved for this order. The saved code is passed along, and the
            // answer comes back under PROMO_CODE_REQUEST_CODE to handlePromoCodes.
            String savedCode = (String) promoCodes.get(orderKey);
            startActivityForResult(PromoCodeActivity.intent(addressId, deliveryMethodCode, deliveryOfficeCode, orderKey, savedCode), PROMO_CODE_REQUEST_CODE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.actionbar_12);
        AnalyticsHelper.viewScreen(R.string.create_order);
        AnalyticsHelper.checkoutWithStep(4);
        FireBaseUtils.beginCheckOutGtm();
        findViewById(R.id.next).setOnClickListener(this);


        deliveryServiceName = (TextView) findViewById(R.id.delivery_service_name);
        userTextView = (TextView) findViewById(R.id.item_order_profile_user);
        addressTextView = (TextView) findViewById(R.id.item_order_profile_address);
        phoneTextView = (TextView) findViewById(R.id.item_order_profile_phone);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.create_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a bottom gap of main_margin under every row. The dimension is read on each call and
        // truncated to an int.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = (int) getResources().getDimension(R.dimen.main_margin);
            }
        });
        // The adapter receives the listener so that each order row can open the promo screen for
        // its own order.
        orderAdapter = new OrderAdapter(promoCodeListener);
        recyclerView.setAdapter(orderAdapter);

        // The first load uses the fresh ActiveAddress and the empty promo map. Its result decides
        // whether an address or delivery picker must open.
        updatePreOrderList();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the layout id it is given and always inflates content_frame_2, so any layout
        // passed by a superclass or caller is replaced.
        super.setContentView(R.layout.content_frame_2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_order_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_address:
                Intent intent = new Intent(this, SelectAddressActivity.class);
                // Sends the current address so the picker starts from it. The result comes back
                // under 19 and is handled like a delivery change.
                intent.putExtra("data_1", activeAddress);
                startActivityForResult(intent, AppConst.REQUEST_SELECT_ADDRESS);
                return true;

            case R.id.change_delivery_service:
                // Choosing a delivery service needs a loaded address. Without one, a message is
                // shown instead of opening the picker.
                if (preOrdersList != null && preOrdersList.getAddress() != null) {
                    intent = new Intent(this, SelectDeliveryServiceActivity.class);
                    // Syncs the address id from the loaded list first, because the picker receives
                    // both this ActiveAddress and the full address and the two should agree.
                    activeAddress.setAddressId(preOrdersList.getAddress().getId());
                    intent.putExtra("data_1", activeAddress);
                    intent.putExtra("data_2", preOrdersList.getAddress());

                    startActivityForResult(intent, AppConst.REQUEST_SELECT_DELIVERY_SERVICE);
                } else {
                    showMessage(getString(R.string.text_value_248));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving resets the BasketManager status and starts a new status update after the default
        // back handling.
        super.onBackPressed();
        BasketManager.getInstance().clearStatus();
        BasketManager.getInstance().startUpdateStatus();
    }

    @Override
    public void onError(Fragment fragment, int typeError, String value) {
        super.onError(fragment, typeError, value);
        // For error type 406 the base handling runs and then a dialog appears that neither back
        // nor an outside touch can dismiss. Its positive button is the only way out, and it closes
        // this screen.
        if (typeError == 406) {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.text_value_168)
                    .content(R.string.text_value_186)
                    .positiveText(R.string.text_value_200)
                    .callback(new MaterialDialog.SimpleButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            finish();
                        }
                    })
                    .cancelable(false)
                    .autoDismiss(true)
                    .build();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_GET_PRE_ORDER_LIST:
                // The loader is given the loader manager and this activity as callbacks so its
                // retry can restart the same id with the same bundle.
                return new GetPreOrderList(this, getSupportLoaderManager(), this, args);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        switch (loader.getId()) {
            case LoaderHelper.ID_GET_PRE_ORDER_LIST:
                if (ErrorService.isNotError(result)) {
                    preOrdersList = (PreOrdersList) result.getResult();

                    // Old rows are dropped first because fillAdapter only appends. Without clear,
                    // every reload would duplicate every row.
                    orderAdapter.clear();
                    orderAdapter.notifyDataSetChanged();
                    // Item and ignore rows take their currency from this total, so it is set
                    // before any row binds.
                    if (preOrdersList != null) {
                        orderAdapter.setBasketStatus(preOrdersList.getTotal());
                    }

                    if (preOrdersList != null) {
                        // Next is enabled only when at least one order exists. A null or empty
                        // order list leaves it disabled.
                        findViewById(R.id.next).setEnabled(preOrdersList.getOrders() != null && !preOrdersList.getOrders().isEmpty());

                        if (preOrdersList.getAddress() == null) {
                            // With no address yet, the address picker opens under request 7, and
                            // cancelling it finishes this screen.
                            startActivityForResult(new Intent(this, SelectAddressActivity.class), AppConst.REQUEST_CREATE_ADDRESS);
                        } else {
                            activeAddress.setAddressId(preOrdersList.getAddress().getId());
                            // The address is known but no delivery service is chosen, so the
                            // delivery picker opens under 18 with both the ActiveAddress and the
                            // address.
                            if (preOrdersList.getDelivery() == null) {
                                Intent intent = new Intent(this, SelectDeliveryServiceActivity.class);
                                intent.putExtra("data_1", activeAddress);
                                intent.putExtra("data_2", preOrdersList.getAddress());

                                startActivityForResult(intent, AppConst.REQUEST_SELECT_DELIVERY_SERVICE);
                            } else {

                                // With both known, the active address takes the delivery code and,
                                // when offices exist, the first office's id. Only the first office
                                // is used here and in fillHeader.
                                activeAddress.setDeliveryMethodCode(preOrdersList.getDelivery().getCode());
                                if (preOrdersList.getDelivery().getOffices() != null && !preOrdersList.getDelivery().getOffices().isEmpty()) {
                                    activeAddress.setDeliveryOfficeCode(((DeliveryService.Office) preOrdersList.getDelivery().getOffices().get(0)).getId());
                                }

                                fillHeader(preOrdersList.getAddress(), preOrdersList.getDelivery());
                            }
                        }

                        // Rows are filled in every branch, even when a picker is about to open.
                        fillAdapter();

                    }
                    orderAdapter.notifyDataSetChanged();
                } else if (result != null) {
                    showToastMessage(result.getMessage());

                    // A failed load can also ask for an address to be created, which opens the
                    // same picker under 7 as a missing address.
                    if (result.needCreateAddress()) {
                        Intent intent = new Intent(this, SelectAddressActivity.class);
                        startActivityForResult(intent, AppConst.REQUEST_CREATE_ADDRESS);
                    }
                }
                break;
        }

        // Base handling runs after the case above, for every loader id including 54.
        super.onLoadFinished(loader, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PROMO_CODE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Only a confirmed result changes the codes. A cancelled promo screen leaves
                    // the map and the list as they are.
                    handlePromoCodes(data);
                }
                break;

            // address had to be chosen before the pre-orders could load
            case AppConst.REQUEST_CREATE_ADDRESS:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("data_1")) {
                        activeAddress = (ActiveAddress) data.getSerializableExtra("data_1");
                    }
                    updatePreOrderList();
                } else {
                    finish();
                }
                break;

            // address or delivery service changed
            case AppConst.REQUEST_SELECT_ADDRESS:
            case AppConst.REQUEST_SELECT_DELIVERY_SERVICE:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("data_1")) {
                        activeAddress = (ActiveAddress) data.getSerializableExtra("data_1");
                    }
                    updatePreOrderList();
                } else {
                    // Cancelling the address or delivery picker closes this screen instead of
                    // keeping a list without those choices.
                    finish();
                }
                break;
            // payment screen
            case AppConst.REQUEST_CREATE_ORDER:
                if (resultCode == RESULT_OK) {
                    // A completed payment ends this screen and passes RESULT_OK on to whoever
                    // opened it. Any other result reloads the list.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    updatePreOrderList();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Ignored until a list has loaded.
                if (preOrdersList != null && activeAddress != null) {
                    Intent intent = new Intent(this, PaymentMethodActivity.class);
                    intent.putExtra("data_1", PaymentMethodActivity.PayMode.FROM_CREATE_ORDER.getValue());
                    intent.putExtra("data_2", preOrdersList);
                    intent.putExtra("data_3", activeAddress);
                    // The promo map is wrapped in SerializableWrapper so it travels as one extra.
                    // The payment answer comes back under 21.
                    intent.putExtra("data_4", new SerializableWrapper<Object>(promoCodes));
                    startActivityForResult(intent, AppConst.REQUEST_CREATE_ORDER);
                }
        }
    }

    /**
     * Appends rows in a fixed order. First come ignore rows for min amount, max amount, delivery
     * intersect and unreserved items, each only when non-null. Then one row per order is added,
     * numbered from 1, followed by a footer. For example, two orders and a non-null unreserved
     * list give: ignore row, order 1, order 2, footer with count 2.
     */
    private void fillAdapter() {
        if (preOrdersList.getMinAmount() != null) {
            // Only the min amount row uses the list's own message as its title. The other ignore
            // rows use fixed string resources.
            orderAdapter.add(new OrderAdapter.OrderIgnoreRowModel(preOrdersList.getMinAmount(), preOrdersList.getMessage()));
        }

        if (preOrdersList.getMaxAmount() != null) {
            orderAdapter.add(new OrderAdapter.OrderIgnoreRowModel(preOrdersList.getMaxAmount(), R.string.text_value_352));
        }

        if (preOrdersList.getDeliveryIntersect() != null) {
            orderAdapter.add(new OrderAdapter.OrderIgnoreRowModel(preOrdersList.getDeliveryIntersect(), R.string.text_value_353));
        }

        if (preOrdersList.getUnreserved() != null) {
            orderAdapter.add(new OrderAdapter.OrderIgnoreRowModel(preOrdersList.getUnreserved(), R.string.text_value_354));
        }

        if (preOrdersList.getOrders() != null && !preOrdersList.getOrders().isEmpty()) {
            int index = 1;
            for (PreOrder order : preOrdersList.getOrders()) {
                orderAdapter.add(new OrderAdapter.OrderItemRowModel(order, index));
                ++index;
            }

            // The footer is added only when at least one order exists, and it carries the order
            // count for its label.
            orderAdapter.add(new OrderAdapter.OrderFooterRowModel(preOrdersList.getTotal(), preOrdersList.getOrders().size()));
            orderAdapter.notifyDataSetChanged();

            // only the first rejected promo code is dropped and reported
            for (PreOrder order : preOrdersList.getOrders()) {
                // Removing the key means the rejected code is neither resent on the next load nor
                // passed to the payment screen. Because of the break, later rejected codes stay in
                // the map until a later load reports them.
                if (!TextUtils.isEmpty(order.getPromoCodeErrorMessage())) {
                    if (promoCodes.containsKey(order.getOrderKey())) {
                        promoCodes.remove(order.getOrderKey());
                    }
                    Toast.makeText(this, order.getPromoCodeErrorMessage(), Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    }

    /**
     * Packs the current address and the wrapped promo map as loader arguments. restartLoader
     * replaces any loader with id 54 so these arguments are used, and forceLoad starts the
     * background load right away.
     */
    private void updatePreOrderList() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_1", activeAddress);
        bundle.putSerializable("data_2", new SerializableWrapper<>(promoCodes));

        getSupportLoaderManager()
                .restartLoader(LoaderHelper.ID_GET_PRE_ORDER_LIST, bundle, this)
                .forceLoad();

    }

    private void handlePromoCodes(@NonNull Intent data) {
        // The promo screen returns the code under "data_1" and the order key under "data_2".
        String promoCode = data.getStringExtra("data_1");
        String orderKey = data.getStringExtra("data_2");

        // put replaces any earlier code for the same order key, and the list is then reloaded with
        // the updated map.
        promoCodes.put(orderKey, promoCode);
        if (!promoCodes.isEmpty()) {
            updatePreOrderList();
        }
    }

    private void fillHeader(ExtAddress extAddress, DeliveryService deliveryService) {
        // Does nothing unless both the address and the delivery service are present, so the header
        // keeps its previous text.
        if (extAddress == null || deliveryService == null) return;

        deliveryServiceName.setText(deliveryService.getName());
        userTextView.setText(extAddress.getLastName() + " " + extAddress.getName());

        // When there is an office, the line reads department, city and office address joined by ",
        // ". The city is prefixed with the city type and a space when that type is not empty.
        // Without offices, the address's own formatted string is shown.
        if (deliveryService.getOffices() != null && !deliveryService.getOffices().isEmpty()) {
            DeliveryService.Office office = (DeliveryService.Office) deliveryService.getOffices().get(0);
            if (office != null) {
                String department = getString(R.string.text_value_113, office.getDepartmentNumber());
                String city = TextUtils.isEmpty(extAddress.getCityType()) ? extAddress.getCity() : extAddress.getCityType() + " " + extAddress.getCity();

                addressTextView.setText(department + ", " + city + ", " + office.getAddress());
            }
        } else {
            addressTextView.setText(extAddress.getAddressFormatted());
        }

        // The phone line is the formatted phone placed into a string resource template.
        phoneTextView.setText(getString(R.string.text_value_263, extAddress.getPhoneFormatted()));
    }

    /**
     * Background loader for id 54. As a static nested class it holds no implicit reference to the
     * activity and takes all its inputs from the bundle.
     */
    private static class GetPreOrderList extends ProgressLoader {
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks loaderCallbacks;

        public GetPreOrderList(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks loaderCallbacks, Bundle args) {
            super(context, args, true);
            this.loaderManager = loaderManager;
            this.loaderCallbacks = loaderCallbacks;
        }

        @Override
        public void onRetry() {
            // Retry restarts id 54 with the same bundle, so it repeats exactly the failed request.
            loaderManager.restartLoader(LoaderHelper.ID_GET_PRE_ORDER_LIST, getBundle(), loaderCallbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            ActiveAddress activeAddress = (ActiveAddress) getBundle().getSerializable("data_1");
            Map data = (Map) ((SerializableWrapper) getBundle().getSerializable("data_2")).getData();

            // A blocking call on the loader's background thread. Its Result is delivered to
            // onLoadFinished.
            return PreOrderApi.getPreOrdersList(activeAddress.getAddressId(), activeAddress.getDeliveryMethodCode(), activeAddress.getDeliveryOfficeCode(), data);
        }
    }
}
