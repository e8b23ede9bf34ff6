/*
 * Lets the user choose how to pay, either while creating an order from a pre-order list or for an
 * existing order, with optional partial payment from the account balance and bonuses. onCreate
 * reads the mode and its data from intent extras and loads the user profile; when the profile
 * arrives, the payment options are bound and both typed amounts are checked against the balance
 * and the total. In create-order mode, editing an amount or changing the payment restarts a
 * pre-order recalculation. The button starts a create or pay loader whose result opens a card page
 * in a custom tab, shows a dialog, or finishes the screen.
 */
package com.renvivia.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.PaymentsController;
import com.renvivia.controllers.loaders.GetUserProfile;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.controllers.loaders.PayOrder;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.services.impl.PreOrderApi;
import com.renvivia.model.SerializableWrapper;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.model.core.Order;
import com.renvivia.model.core.OrderPaymentInfo;
import com.renvivia.model.core.Payment;
import com.renvivia.model.core.PreOrdersList;
import com.renvivia.model.core.RedirectUrl;
import com.renvivia.model.core.User;
import com.renvivia.services.BasketManager;
import com.renvivia.services.BasketPushController;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.FacebookUtils;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.components.material.MaterialEditText;
import com.renvivia.view.dialogs.OrderCompleteDialog;
import com.renvivia.view.dialogs.OrderConfirmDialog;

import java.util.List;
import java.util.Map;

@Deprecated
public class PaymentMethodActivity extends SimpleActivity implements View.OnClickListener, ConfirmationCallback {

    /**
     * Selects which flow the screen runs; the int value is what the caller puts in the "data_1"
     * intent extra.
     */
    public enum PayMode {
	FROM_CREATE_ORDER(1),
	FROM_ORDER(2);

	private int value;

	PayMode(int value) {
	    this.value = value;
	}

	/**
	 * Linear search over the constants; an unknown value, such as the -1 default used in onCreate
	 * when the extra is absent, falls back to FROM_CREATE_ORDER instead of failing.
	 */
	public static PayMode fromValue(int value) {
	    for (PayMode payMode : values()) {
		if (payMode.getValue() == value)
		    return payMode;
	    }
	    return PayMode.FROM_CREATE_ORDER;
	}

	public int getValue() {
	    return value;
	}
    }

    /**
     * Loader that asks PreOrderApi for a recalculated pre-order list from the address, promo codes
     * and amounts in its bundle. It keeps the loader manager and callbacks so that onRetry can
     * restart itself with the same bundle.
     */
    private static class GetPreOrderList extends CheckErrorLoader {

	private LoaderManager.LoaderCallbacks callback;
	private LoaderManager loaderManager;

	public GetPreOrderList(BaseActivity context, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callback, Bundle bundle) {
	    super(context, bundle, true);
	    this.loaderManager = loaderManager;
	    this.callback = callback;
	}

	@Override
	public void onRetry() {
	    // Restarting under the same id with the original bundle repeats the request unchanged, and
	    // forceLoad begins the background load right away.
	    loaderManager.restartLoader(LoaderHelper.ID_GET_PRE_ORDER_LIST, getBundle(), callback).forceLoad();
	}

	@Override
	public com.renvivia.model.Result loadInBackground() {
	    // Keys are read by position: "data_1" address, "data_2" wrapped promo map, "data_3" bonus
	    // amount as int, "data_4" account amount and "data_5" deposit as floats. A missing number
	    // key reads as 0, while a missing address or promo wrapper throws a NullPointerException.
	    ActiveAddress activeAddress = (ActiveAddress) getBundle().getSerializable("data_1");
	    Map<String, Object> promoCodes = (Map<String, Object>) ((SerializableWrapper) getBundle().getSerializable("data_2")).getData();
	    int payFromBonuses = getBundle().getInt("data_3");
	    float payFromAccount = getBundle().getFloat("data_4");
	    float deposit = getBundle().getFloat("data_5");
	    return PreOrderApi.getPreOrdersList(activeAddress.getAddressId(), activeAddress.getDeliveryMethodCode(), activeAddress.getDeliveryOfficeCode(), promoCodes, payFromBonuses, payFromAccount, deposit);
	}
    }

    /**
     * Defaults to creating an order; onCreate overwrites it from the intent.
     */
    private PayMode payMode = PayMode.FROM_CREATE_ORDER;
    private Button createOrderBtn;

    private MaterialEditText payedFromAccount;
    private MaterialEditText payedFromBonuses;

    private TextView totalCost;
    private TextView totalCostToPay;
    private TextView accountBalance;
    private TextView bonusBalance;

    private PaymentLayout paymentLayout;
    private InfoBoardView infoBoardView;
    /**
     * Create-order state: preOrdersList supplies the total, currency and payment options and is
     * replaced by each recalculation result. In the other mode these fields stay null.
     */
    private PreOrdersList preOrdersList;
    private ActiveAddress activeAddress;
    private Map<String, Object> promoCodes;
    private User.Balance balance;
    /**
     * Pay-existing-order state: the order gives the id, total and currency, and paymentInfo gives
     * the payment options.
     */
    private OrderPaymentInfo paymentInfo;
    private Order order;
    /**
     * Result of the create-order request, read later by the confirmation callbacks and the
     * completion dialog; null until that request succeeds.
     */
    private CreateOrder createOrder;
    /**
     * Amounts taken from the inputs; measuredPayFromAccount and measuredPayFromBonuses reset them
     * to 0 when they are out of range.
     */
    private float payFromAccount;
    private int payFromBonuses;
    /**
     * Keyed by loader id, holds the last Result object processed for that id.
     */
    private final SparseArray<com.renvivia.model.Result> deliveredResults = new SparseArray<>();
    /**
     * Any change of selected payment triggers recalculation; the payment argument is ignored.
     */
    private PaymentLayout.OnChangeListener changeListener = payment -> recalculation();

    @Override
    public void setContentView(int layoutResID) {
	// Whatever layout id is passed, ac_payment_method is inflated.
	super.setContentView(R.layout.ac_payment_method);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setActionBarTitle(R.string.actionbar_14);
	// render the decor view in software
	getWindow().getDecorView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	FireBaseUtils.sendPaymentInfoGtm();

	payedFromAccount = findViewById(R.id.payed_from_account);
	payedFromBonuses = findViewById(R.id.payed_from_bonuses);
	totalCost = findViewById(R.id.total_cost);
	totalCostToPay = findViewById(R.id.total_cost_to_pay);
	accountBalance = findViewById(R.id.account_balance);
	bonusBalance = findViewById(R.id.bonuses_balance);
	paymentLayout = findViewById(R.id.payment_layout);
	createOrderBtn = findViewById(R.id.create_order);
	createOrderBtn.setOnClickListener(this);
	infoBoardView = findViewById(R.id.free_delivery_layout);

	// A missing extra gives -1, which fromValue maps to FROM_CREATE_ORDER. Extras "data_2" and
	// "data_3" hold different types in each mode, so the caller must send the ones matching the
	// mode.
	payMode = PayMode.fromValue(getIntent().getIntExtra("data_1", -1));
	if (payMode == PayMode.FROM_CREATE_ORDER) {
	    preOrdersList = (PreOrdersList) getIntent().getSerializableExtra("data_2");
	    activeAddress = (ActiveAddress) getIntent().getSerializableExtra("data_3");
	    // The promo map arrives wrapped in SerializableWrapper; a missing "data_4" extra throws
	    // here.
	    promoCodes = (Map<String, Object>) ((SerializableWrapper) getIntent().getSerializableExtra("data_4")).getData();
	    createOrderBtn.setText(R.string.text_value_17);
	} else {
	    paymentInfo = (OrderPaymentInfo) getIntent().getSerializableExtra("data_2");
	    order = (Order) getIntent().getSerializableExtra("data_3");
	    createOrderBtn.setText(R.string.text_value_214);
	}

	// getCurrency reads preOrdersList or order, so both branches above must have set them before
	// this line.
	payedFromAccount.setHint(payedFromAccount.getHint() + " " + getCurrency());
	payedFromBonuses.setHint(payedFromBonuses.getHint() + " " + getCurrency());

	payedFromAccount.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		// Empty or unparsable text counts as 0, for example "12.5" gives 12.5 but "12,5" gives 0.
		// The value is then range-checked before the totals are redrawn.
		if (!TextUtils.isEmpty(payedFromAccount.getText().toString()))
		    try {
			payFromAccount = Float.parseFloat(payedFromAccount.getText().toString());
		    } catch (NumberFormatException e) {
			payFromAccount = 0;
		    }
		else {
		    payFromAccount = 0;
		}
		measuredPayFromAccount();
		measuredAll();
	    }
	});

	payedFromBonuses.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(payedFromBonuses.getText().toString()))
		    try {
			// Bonuses are whole numbers: "10.5" fails Integer.parseInt and becomes 0.
			payFromBonuses = Integer.parseInt(payedFromBonuses.getText().toString());
		    } catch (NumberFormatException e) {
			payFromBonuses = 0;
		    }
		else {
		    payFromBonuses = 0;
		}
		measuredPayFromBonuses();
		measuredAll();
	    }
	});

	// The profile supplies the balance; payment options are not bound until it arrives in
	// onLoadFinished.
	getSupportLoaderManager().restartLoader(LoaderHelper.ID_GET_PROFILE, null, this).forceLoad();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Covers a return from the custom tab that brings no activity result; showPayDialog does
	// nothing unless a payment page was opened.
	showPayDialog(RESULT_OK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Objects of both flows are saved; those of the inactive flow are saved as null.
	outState.putSerializable("data_1", new SerializableWrapper<>(promoCodes));
	outState.putSerializable("data_2", activeAddress);
	outState.putSerializable("data_3", preOrdersList);
	outState.putSerializable("data_4", paymentInfo);
	outState.putSerializable("data_5", order);
	outState.putSerializable("data_6", createOrder);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);

	if (savedInstanceState != null) {
	    // onSaveInstanceState always writes the wrapper, so the cast and getData call find it even
	    // when promoCodes was null.
	    promoCodes = (Map<String, Object>) ((SerializableWrapper) savedInstanceState.getSerializable("data_1")).getData();
	    activeAddress = (ActiveAddress) savedInstanceState.getSerializable("data_2");
	    preOrdersList = (PreOrdersList) savedInstanceState.getSerializable("data_3");
	    paymentInfo = (OrderPaymentInfo) savedInstanceState.getSerializable("data_4");
	    order = (Order) savedInstanceState.getSerializable("data_5");
	    createOrder = (CreateOrder) savedInstanceState.getSerializable("data_6");
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	return true;
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	    case R.id.create_order: {
		if (payMode == PayMode.FROM_CREATE_ORDER) {
		    // A tap is ignored while there is no non-empty pre-order list to turn into an order.
		    if (preOrdersList != null && preOrdersList.getOrders() != null && !preOrdersList.getOrders().isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data_1", activeAddress);
			bundle.putFloat("data_2", payFromAccount);
			bundle.putInt("data_3", payFromBonuses);
			bundle.putSerializable("data_4", new SerializableWrapper<>(promoCodes));
			// Requires a selected payment; its code is sent as "data_5".
			bundle.putInt("data_5", getSelectedPayment().getCode().getValue());
			getSupportLoaderManager().restartLoader(LoaderHelper.ID_CREATE_ORDER, bundle, this).forceLoad();
		    }
		} else {
		    if (paymentInfo != null) {
			Bundle bundle = new Bundle();
			// This mode identifies the order by its id from the intent instead of an address.
			bundle.putLong("data_1", order.getId());
			bundle.putFloat("data_2", payFromAccount);
			bundle.putInt("data_3", payFromBonuses);
			bundle.putInt("data_4", getSelectedPayment().getCode().getValue());
			getSupportLoaderManager().restartLoader(LoaderHelper.ID_PAY_FROM_ORDER, bundle, this).forceLoad();
		    }
		}
		break;
	    }
	}
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public Loader onCreateLoader(int id, Bundle args) {
	switch (id) {
	    case LoaderHelper.ID_GET_PROFILE: // user profile
		return new GetUserProfile(this, getSupportLoaderManager(), this);
	    case LoaderHelper.ID_GET_PRE_ORDER_LIST: // pre-order recalculation
		return new GetPreOrderList(this, getSupportLoaderManager(), this, args);
	    case LoaderHelper.ID_CREATE_ORDER: // create order
		return new com.renvivia.controllers.loaders.CreateOrder(this, getSupportLoaderManager(), this, args) {
		    @Override
		    protected void onForceLoad() {
			super.onForceLoad();
			createOrderBtn.setEnabled(false);
		    }
		};
	    case LoaderHelper.ID_PAY_FROM_ORDER: // pay existing order
		return new PayOrder(this, getSupportLoaderManager(), this, args) {
		    @Override
		    protected void onForceLoad() {
			super.onForceLoad();
			createOrderBtn.setEnabled(false);
		    }
		};
	}
	return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, com.renvivia.model.Result data) {
	// A result already handled for the same loader id is dropped, so a loader redelivering its
	// cached result on start does not rebind the payments or repeat the order handling.
	if (data != null && deliveredResults.get(loader.getId()) == data) return;
	// Stored before the switch, so a result counts as handled even when a branch below returns
	// early.
	deliveredResults.put(loader.getId(), data);
	switch (loader.getId()) {
	    case LoaderHelper.ID_GET_PROFILE: {
		// The user is cached in AppPreference before the balance is read, and the layout is then
		// rebound and re-measured with the new balance.
		if (ErrorService.isNotErrorWithResult(data)) {
		    User user = (User) data.getResult();
		    AppPreference.getInstance().saveUser(user);
		    if (user != null)
			balance = user.getBalance();

		    updateLayoutAndMeasured();
		}
		break;
	    }

	    case LoaderHelper.ID_GET_PRE_ORDER_LIST: {
		// Only the totals are redrawn from the new list; the payment options bound earlier stay as
		// they are, and the method returns without calling super.
		if (ErrorService.isNotError(data)) {
		    preOrdersList = (PreOrdersList) data.getResult();
		    measuredAll();
		}

		return;
	    }
	    case LoaderHelper.ID_CREATE_ORDER: {
		if (ErrorService.isNotError(data)) {
		    createOrder = (CreateOrder) data.getResult();

		    if (createOrder != null) {
			if (createOrder.getList() != null) {
			    FireBaseUtils.sendEcommerceGtm(createOrder);
			    AnalyticsHelper.sendTransactionForEcommerce(createOrder);
			    FacebookUtils.purchased(createOrder);
			}

			// A created order ends the basket's status updates, clears its status and stops the
			// push timer before any dialog is shown.
			BasketManager.getInstance().cancelUpdateStatus();
			BasketManager.getInstance().clearStatus();
			BasketPushController.stopTimer();

			// The phone comes from the current pre-order address; this activity is passed as the
			// ConfirmationCallback, and onConfirmed and onSkip both continue with
			// checkPaymentCardOrOrderComplete.
			if (createOrder.hasConfirmationOrder()) {
			    createOrder.setPhone(preOrdersList.getAddress().getPhone());
			    OrderConfirmDialog.newInstance(createOrder, this)
					    .show(this);
			} else
			    checkPaymentCardOrOrderComplete();
		    }
		} else if (data != null) {
		    if (!TextUtils.isEmpty(data.getMessage())) {
			// A server message is shown and the method returns early, skipping super. The button is
			// re-enabled first so the user can retry.
			showMessage(data.getMessage(), 4);
			createOrderBtn.setEnabled(true);
			return;
		    }
		}
		// Reached on success, on a null createOrder, and on failure without a message, so the
		// button is usable again after each.
		createOrderBtn.setEnabled(true);
		break;
	    }
	    case LoaderHelper.ID_PAY_FROM_ORDER: {
		if (ErrorService.isNotErrorWithResult(data)) {
		    RedirectUrl result = (RedirectUrl) data.getResult();
		    // A card payment opens the returned redirect URL; any other payment ends the screen
		    // with RESULT_OK, first showing the server message if there is one.
		    Payment payment = paymentLayout.getSelectedPayment();

		    if (payment.fromCard())
			redirectToPaymentCard(result.getRedirectUrl(), payment);
		    else {
			if (!TextUtils.isEmpty(result.getMessage()))
			    Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
		    }
		}
		// Re-enabled even when the result is an error, so the user can try again.
		createOrderBtn.setEnabled(true);
		break;
	    }
	}

	// Reached for every id except the pre-order list and the create-order message case, which
	// return earlier.
	super.onLoadFinished(loader, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Any result, including a cancel, goes to showPayDialog; only the pay-existing-order flow
	// looks at resultCode.
	showPayDialog(resultCode);
    }

    /**
     * Set when a payment page is opened and cleared by the next showPayDialog call, so the
     * follow-up runs once.
     */
    private boolean mCustomTabsOpened = false;

    private void showPayDialog(int resultCode) {
	// runs once after returning from the payment page opened in custom tabs
	if (mCustomTabsOpened) {
	    mCustomTabsOpened = false;
	    // In create-order mode, the completion dialog appears whatever the result code; posting to
	    // a Handler defers it until the current lifecycle callback has returned.
	    if (payMode == PayMode.FROM_CREATE_ORDER) {
		new Handler().post(() -> OrderCompleteDialog.newInstance(createOrder).show(PaymentMethodActivity.this));
	    } else if (resultCode == RESULT_OK) {
		setResult(RESULT_OK);
		finish();
	    }
	}
    }

    @Override
    public void onConfirmed() {
	checkPaymentCardOrOrderComplete();
    }

    @Override
    public void onSkip() {
	checkPaymentCardOrOrderComplete();
    }

    /**
     * A non-empty payment URL is not enough on its own; the selected payment must also be a card
     * payment, otherwise the order is treated as complete. Requires createOrder to be set.
     */
    private void checkPaymentCardOrOrderComplete() {
	Payment payment = getSelectedPayment();
	if (!TextUtils.isEmpty(createOrder.getPaymentUrl()) && payment.fromCard()) {
	    redirectToPaymentCard(createOrder.getPaymentUrl(), payment);
	} else
	    new Handler().post(() -> OrderCompleteDialog.newInstance(createOrder).show(PaymentMethodActivity.this));
    }

    /**
     * Only the create-order flow recalculates; for an existing order, the total comes from order
     * and stays fixed.
     */
    private void recalculation() {
	if (payMode == PayMode.FROM_CREATE_ORDER) {
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("data_1", activeAddress);
	    bundle.putSerializable("data_2", new SerializableWrapper<>(promoCodes));
	    bundle.putInt("data_3", paymentLayout.getSelectedPayment().getCode().getValue());
	    bundle.putFloat("data_4", payFromAccount);
	    // GetPreOrderList passes "data_3", "data_4" and "data_5" on to getPreOrdersList in this
	    // order, that is as payment method code, account sum and bonus sum.
	    bundle.putFloat("data_5", payFromBonuses);
	    // The new list arrives in onLoadFinished under ID_GET_PRE_ORDER_LIST.
	    getSupportLoaderManager().restartLoader(LoaderHelper.ID_GET_PRE_ORDER_LIST, bundle, this).forceLoad();
	}
    }

    private Payment getSelectedPayment() {

	return paymentLayout.getSelectedPayment();
    }

    private void redirectToPaymentCard(String redirectUrl, Payment payment) {

	// The flag is set before launching so that showPayDialog acts when the user returns. The
	// payment argument is not used.
	mCustomTabsOpened = true;
	CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
	customTabsIntent.launchUrl(this, Uri.parse(redirectUrl));
    }

    /**
     * Both amount inputs are hidden first and shown only if the payment list offers that method,
     * so a rebind cannot leave a stale input visible. In create-order mode, the free-delivery
     * board is shown or hidden as well.
     */
    private void updateLayout() {

	List<Payment> checkBoxPayments;
	List<Payment> payments;

	if (payMode == PayMode.FROM_CREATE_ORDER) {
	    checkBoxPayments = preOrdersList.getCheckBoxPayments();
	    payments = preOrdersList.getValuePayments();

	    ViewUtils.setVisible(infoBoardView, preOrdersList.hasFreeDelivery());
	    infoBoardView.onBind(preOrdersList.getFreeDelivery());

	} else {
	    payments = paymentInfo.getPayments();
	    // For an existing order, PaymentsController filters the checkbox options from the full
	    // payment list.
	    checkBoxPayments = PaymentsController.filteringPayments(payments);
	}

	findViewById(R.id.layout_payed_from_account).setVisibility(View.GONE);
	findViewById(R.id.layout_payed_from_bonuses).setVisibility(View.GONE);

	if (PaymentsController.checkPayFromAccount(payments))
	    findViewById(R.id.layout_payed_from_account).setVisibility(View.VISIBLE);
	if (PaymentsController.checkPayFromBonuses(payments))
	    findViewById(R.id.layout_payed_from_bonuses).setVisibility(View.VISIBLE);

	paymentLayout.bind(checkBoxPayments);
	paymentLayout.setChangeListener(changeListener);
    }

    private void updateLayoutAndMeasured() {
	// Binding comes first so that a payment can be selected before measuredPayFromAccount, which
	// does nothing without one.
	updateLayout();
	measuredPayFromAccount();
	measuredPayFromBonuses();
	measuredAll();
    }

    /**
     * Shows the account balance and checks the typed amount against the smaller of the balance and
     * the total minus bonuses. Example: balance 500, total 800 and bonuses 400 give a limit of
     * 400, so 450 is reset to 0 with an error, while 300 starts a recalculation. Skipped until a
     * balance and a selected payment exist.
     */
    private void measuredPayFromAccount() {
	if (balance != null && paymentLayout != null && paymentLayout.getSelectedPayment() != null) {
	    // The balance is shown truncated to whole units, for example 499.9 as 499.
	    String value = (int) balance.getBalance() + " " + getCurrency();
	    accountBalance.setText(getString(R.string.text_value_293, value));
	    float fromAccount = (float) Math.min(balance.getBalance(), Double.parseDouble(getTotalAmount()) - (double) payFromBonuses);

	    if (payFromAccount < 0 || payFromAccount > fromAccount) {
		payFromAccount = 0;
		payedFromAccount.setError(getString(R.string.text_value_205));
	    } else
		recalculation();
	}
    }

    /**
     * Bonuses must be non-negative, at most the bonus balance truncated to an int, and at most the
     * total minus the account amount. Example: bonus 300, total 800 and account 600 allow at most
     * 200, so 250 is reset to 0 with an error.
     */
    private void measuredPayFromBonuses() {
	if (balance != null) {
	    int bonus = (int) balance.getBonus();
	    String value = bonus + " " + getCurrency();
	    bonusBalance.setText(getString(R.string.text_value_293, value));

	    if (payFromBonuses < 0 || payFromBonuses > bonus || payFromBonuses > (Double.parseDouble(getTotalAmount()) - (double) payFromAccount)) {
		payFromBonuses = 0;
		payedFromBonuses.setError(getString(R.string.text_value_205));
	    } else
		recalculation();
	}
    }

    /**
     * Shows the total and the truncated remainder after both amounts; if the total does not parse,
     * the remainder shows 0. Example: total "800.50", account 100 and bonuses 50 give 650.5, shown
     * as 650. The button is enabled only when both fields report themselves validated.
     */
    private void measuredAll() {
	totalCost.setText(getTotalAmount() + " " + getCurrency());
	float value = 0;
	try {
	    value = Float.parseFloat(getTotalAmount()) - payFromAccount - payFromBonuses;
	} catch (NumberFormatException ignored) {
	}
	totalCostToPay.setText((int) value + " " + getCurrency());
	createOrderBtn.setEnabled(payedFromAccount.isValidated() && payedFromBonuses.isValidated());
    }

    /**
     * Create-order mode returns the amount string from the latest pre-order list; otherwise the
     * order's total price is turned into a string, and callers parse it back into a number.
     */
    private String getTotalAmount() {
	if (payMode == PayMode.FROM_CREATE_ORDER)
	    return preOrdersList.getTotal().getAmount();
	else
	    return String.valueOf(order.getTotalPrice());
    }

    private String getCurrency() {
	if (payMode == PayMode.FROM_CREATE_ORDER)
	    return preOrdersList.getTotal().getCurrency();
	else
	    return order.getCurrency();
    }
}
