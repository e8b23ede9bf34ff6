/*
 * Base screen class that forces portrait on phones, supplies the search menu and passes permission
 * results on to a shared dispatcher. Loader results and errors are shown as snackbars, and a 401
 * code opens the authorization screen. A static flag shared by all subclasses records whether the
 * app is showing. Basket status updates therefore start on the first onStart in the foreground and
 * are cancelled when an onStop finds the app in the background. Adding to the cart runs through
 * the loader with ID_ADD, and its Result comes back to onLoadFinished. The toolbar helpers depend
 * on a subclass having set the toolbar field.
 */
package com.renvivia.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.activity.search.SearchActivity;
import com.renvivia.controllers.OnRedirectToShopCart;
import com.renvivia.controllers.loaders.AddToBasket;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppConst;
import com.renvivia.model.Result;
import com.renvivia.model.core.Product;
import com.renvivia.permission.PermissionDispatcher;
import com.renvivia.services.BasketManager;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.ToastUtils;
import com.renvivia.utils.UIUtils;
import com.renvivia.view.components.BasketView;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends LocalizedActivity implements OnRedirectToShopCart, LoaderManager.LoaderCallbacks<Result> {
    /**
     * Static, so it is shared by every subclass instance and stops start and cancel from repeating
     * as screens hand over to one another.
     */
    private static boolean isShowingActivity = false;
    protected BasketView basketView;
    protected Spinner spinner;
    protected Toolbar toolbar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Value 1 is the portrait orientation constant; tablets keep the orientation the system
        // picks.
        if (!UIUtils.isTablet(this)) {
            setRequestedOrientation(1);
        }
        supportInvalidateOptionsMenu();
    }

    protected void onDestroy() {
        // The field is null when a subclass never set a basket view; otherwise its click listener
        // is cleared before destruction.
        if (this.basketView != null) {
            this.basketView.setOnClickListener(null);
        }
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_action_bar, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.search) {
            startActivity(SearchActivity.intent(null, 0));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after the framework handler, so the shared dispatcher receives every permission
        // result this activity gets.
        PermissionDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        supportInvalidateOptionsMenu();
    }

    protected void onStart() {
        super.onStart();
        // Only a start while the app is in the foreground and the flag is clear sets the flag and
        // starts updates. Later starts of other screens find the flag set and do nothing.
        if (AndroidUtils.isAppOnForeground(this) && !isShowingActivity) {
            isShowingActivity = true;
            startUpdateBasketIfForeground();
        }
    }

    protected void onStop() {
        super.onStop();
        // Mirror of onStart: moving between screens leaves the app in the foreground, so updates
        // are cancelled only once the app has truly gone to the background.
        if (!AndroidUtils.isAppOnForeground(this) && isShowingActivity) {
            isShowingActivity = false;
            cancelUpdateBasketIfBackground();
        }
    }

    public void onRedirectToShopCart() {
        startActivityForResult(new Intent(this, BasketActivity.class), AppConst.REQUEST_SHOP_CART);
    }

    /**
     * Any ID other than ID_ADD gets a plain Loader that does no work.
     */
    public Loader onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case LoaderHelper.ID_ADD:
                // Receives the args bundle built in addToShopCart along with the support loader
                // manager.
                return new AddToBasket(this, getSupportLoaderManager(), this, bundle);
            default:
                return new Loader(this);
        }
    }

    public void onLoadFinished(Loader loader, Result result) {
        // Null or non-error results only show their message, and only when it is neither empty nor
        // the literal text "null". For example, "Added" is shown but "null" is not.
        if (result == null || ErrorService.isNotError(result)) {
            if (result != null && !TextUtils.isEmpty(result.getMessage()) && !TextUtils.equals(result.getMessage(), "null")) {
                showMessage(result.getMessage());
            }
            return;
        }
        // A 401 opens authorization and then still falls through to show any message.
        if (result.getCode() == 401) {
            startActivityForResult(new Intent(this, AuthorizationActivity.class), AppConst.REQUEST_AUTHORIZATION);
        }
        if (!TextUtils.isEmpty(result.getMessage())) {
            showMessage(result.getMessage());
        }
    }

    public void onLoaderReset(Loader loader) {
    }

    public void cancelUpdateBasketIfBackground() {
        BasketManager.getInstance().cancelUpdateStatus();
    }

    public void startUpdateBasketIfForeground() {
        BasketManager.getInstance().startUpdateStatus();
    }

    /**
     * Same 401 handling as onLoadFinished, except that a given fragment starts the request, so its
     * own onActivityResult receives the outcome.
     */
    public void onError(Fragment fragment, int id, String message) {
        if (id == 401) {
            Intent intent = new Intent(this, AuthorizationActivity.class);
            if (fragment != null) {
                fragment.startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            } else {
                startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            }
        } else if (!TextUtils.isEmpty(message)) {
            showMessage(message);
        }
    }

    public BasketView getBasketView() {
        return this.basketView;
    }

    public void showMessage(String message) {
        // 6 seconds becomes 6000 ms, cast to int for Snackbar; messages are capped at four lines.
        showMessage(getWindow().getDecorView().findViewById(android.R.id.content), message, (int) TimeUnit.SECONDS.toMillis(6), 4);
    }

    public void showMessage(String message, int maxLines) {
        showMessage(getWindow().getDecorView().findViewById(android.R.id.content), message, (int) TimeUnit.SECONDS.toMillis(6), maxLines);
    }

    public void showMessage(View containerView, String message, int duration, int maxLines) {
        // A null container or an empty message shows nothing.
        if (containerView != null && !TextUtils.isEmpty(message)) {
            // Anchors to a coordinatorView inside the container when one exists, otherwise to the
            // container itself.
            View coordinatorLayout = containerView.findViewById(R.id.coordinatorView);
            Snackbar snackbar = Snackbar.make(coordinatorLayout != null ? coordinatorLayout : containerView, message, duration);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(maxLines);
            snackbar.show();
        }
    }

    public void showToastMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    public void addToShopCart(Product product, long qty) {
        addToShopCart(product, qty, true);
    }

    /**
     * data_1, data_2 and data_3 carry product, quantity and refresh flag, so Product must be
     * Serializable. restartLoader replaces any add request already running, and forceLoad starts
     * the new one at once.
     */
    public void addToShopCart(Product product, long qty, boolean shouldForceRefresh) {
        Bundle args = new Bundle();
        args.putSerializable("data_1", product);
        args.putLong("data_2", qty);
        args.putBoolean("data_3", shouldForceRefresh);
        getSupportLoaderManager().restartLoader(LoaderHelper.ID_ADD, args, this).forceLoad();
    }

    public void setDropdown(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        if (this.toolbar != null) {
            // Assumes the toolbar layout holds navigationSpinner; the spinner is shown and filled
            // from toolbar_array.
            this.spinner = (Spinner) this.toolbar.findViewById(R.id.navigationSpinner);
            this.spinner.setVisibility(View.VISIBLE);
            this.spinner.setOnItemSelectedListener(onItemSelectedListener);
            this.spinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.toolbar_array, R.layout.toolbar_spiner_item);
            arrayAdapter.setDropDownViewResource(R.layout.toolbar_spinner_dropdown_item);
            this.spinner.setAdapter(arrayAdapter);
        }
    }

    public void setDropdownItem(int position) {
        // Needs setDropdown to have run first, since spinner is null otherwise; positions at or
        // beyond the count are ignored, e.g. 5 with 3 entries.
        if (position < this.spinner.getAdapter().getCount()) {
            this.spinner.setSelection(position);
        }
    }

    /**
     * Unlike the String overload, this one also hides the dropdown spinner.
     */
    public void setActionBarTitle(int title) {
        if (this.toolbar != null) {
            TextView titleTextView = (TextView) this.toolbar.findViewById(R.id.tool_bar_title);
            this.toolbar.findViewById(R.id.tool_bar_subtitle).setVisibility(View.GONE);
            ((Spinner) this.toolbar.findViewById(R.id.navigationSpinner)).setVisibility(View.GONE);
            titleTextView.setText(title);
        }
    }

    public void setActionBarTitle(String title) {
        if (this.toolbar != null) {
            TextView titleTextView = (TextView) this.toolbar.findViewById(R.id.tool_bar_title);
            this.toolbar.findViewById(R.id.tool_bar_subtitle).setVisibility(View.GONE);
            titleTextView.setText(title);
        }
    }

    public void setActionBarTitleAndSubTitle(int title, int subtitle) {
        if (this.toolbar != null) {
            TextView titleTextView = (TextView) this.toolbar.findViewById(R.id.tool_bar_title);
            TextView subtitleTextView = (TextView) this.toolbar.findViewById(R.id.tool_bar_subtitle);
            // The subtitle is made visible again because the plain title setters hide it.
            subtitleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            subtitleTextView.setText(subtitle);
        }
    }

    public void setActionBarTitleAndSubTitle(String title, String subtitle) {
        if (this.toolbar != null) {
            TextView titleTextView = (TextView) this.toolbar.findViewById(R.id.tool_bar_title);
            TextView subtitleTextView = (TextView) this.toolbar.findViewById(R.id.tool_bar_subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            subtitleTextView.setText(subtitle);
        }
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state has been saved, though
     * the change may be lost on restore. Any exception is logged and swallowed.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        try {
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
            }
        } catch (Throwable t) {
            Log.e("BaseActivity", "Fragment replace failed for container " + containerId, t);
        }
    }

    /**
     * Unlike replaceFragment, this adds the change to the back stack, so Back restores the
     * previous fragment, and exceptions are not caught.
     */
    public void replaceWithBackStackFragment(int containerId, Fragment fragment) {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
