/*
 * Base screen with a navigation drawer. onCreate inflates the layout, wires the toolbar toggle to
 * the drawer and fills the drawer list through setupMenu. Which menu is built depends on login
 * state; menuForUser records that state so onResume rebuilds the menu when it, or the
 * profile-update flag, changes. A row click either opens the activity class its menu type carries,
 * unless that class is the current screen, or runs a dialog, intent or log-out action. Log-out
 * runs on the job executor and reports back on the UI thread; its subscription is disposed in
 * onDestroy.
 */
package com.renvivia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvivia.R;
import com.renvivia.controllers.MenuCallBack;
import com.renvivia.controllers.MenuFactory;
import com.renvivia.controllers.rating.RatingManager;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.model.MenuSelectableType;
import com.renvivia.utils.ErrorUtil;
import com.renvivia.utils.IntentUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.adapters.MenuAdapter;
import com.renvivia.view.dialogs.AboutAppDialog;
import com.renvivia.view.dialogs.AboutInformationDialog;
import com.renvivia.view.dialogs.ContactsDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Screen with the side menu: a drawer (drawer_layout with the list left_drawer) opened by the
 * toolbar toggle. Subclasses that need another layout override setContentView; it must hold the
 * toolbar and both drawer views.
 */
public abstract class MenuActivity extends BaseActivity implements MenuCallBack, AdapterView.OnItemClickListener {

    /**
     * Set before super.onCreate to keep the toggle icon still while the drawer slides.
     */
    protected boolean disableAnimationMenu;
    protected DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private MenuAdapter menuAdapter;
    /**
     * Login state the current menu was built for.
     */
    private boolean menuForUser;
    private Disposable logOutDisposable;

    /**
     * The screen itself; its menu row only closes the drawer.
     */
    public abstract Class getChildClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; subclasses set disableAnimationMenu before calling it, so the
        // flag is already in place when the toggle is configured below.
        super.onCreate(savedInstanceState);
        // A subclass may override setContentView; the toolbar, drawer_layout and left_drawer
        // looked up below must exist in whatever layout it sets.
        setContentView(R.layout.ac_menu);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(this);
        // The toggle listens to the drawer so its icon follows the slide, and it handles taps on
        // the toolbar icon through onOptionsItemSelected.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.setDrawerSlideAnimationEnabled(!disableAnimationMenu);
        drawerLayout.addDrawerListener(drawerToggle);
        setupMenu();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState, called after onPostCreate, matches the toggle icon to the drawer's current
        // state, which may have been restored from savedInstanceState.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt after a login, log-out or profile change made on another screen.
        if (AppCache.getInstance().isUpdateProfile()
                || menuForUser != RepositoryProviders.getAccountRepository().isLoggedIn()) {
            setupMenu();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending log-out result from calling setupMenu on a destroyed activity.
        if (logOutDisposable != null) {
            logOutDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Builds the guest or the signed-in menu; the signed-in one fetches the profile synchronously.
     */
    @Override
    public void setupMenu() {
        // The flag is cleared before rebuilding, so the next onResume does not rebuild again for
        // the same change.
        AppCache.getInstance().setUpdateProfile(false);
        menuAdapter = RepositoryProviders.getAccountRepository().isLoggedIn()
                ? MenuFactory.createAuthorizationUserMenu(this) : MenuFactory.createMenu(this);
        // Read again: the profile request logs out on a 401.
        menuForUser = RepositoryProviders.getAccountRepository().isLoggedIn();
        drawerList.setAdapter(menuAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toggle consumes the home-icon tap by opening or closing the drawer; any other item
        // goes to the parent class.
        return drawerToggle.onOptionsItemSelected(menuItem) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        com.renvivia.model.MenuItem item = menuAdapter.getItem(position);
        // Separators carry no item; the contact row handles its own buttons.
        if (item == null || item.getType() == MenuSelectableType.CONTACT_US) {
            return;
        }
        // Every actionable row closes the drawer, including the row for this very screen.
        drawerLayout.closeDrawer(GravityCompat.START);
        MenuSelectableType type = item.getType();
        // A type that carries an activity class navigates to it. If that class is getChildClass,
        // nothing is started and the row only closes the drawer.
        if (type.getValue() != null) {
            if (type.getValue() != getChildClass()) {
                startActivity(new Intent(this, type.getValue()));
            }
            return;
        }
        // Types without a class fall through to actions here. ABOUT and VERSION open the same
        // dialog, and any type not listed does nothing beyond closing the drawer.
        switch (type) {
            case CONTACTS:
                new ContactsDialog().show(this);
                break;
            case ABOUT:
            case VERSION:
                new AboutAppDialog().show(this);
                break;
            case ABOUT_INFORMATION:
                new AboutInformationDialog().show(this);
                break;
            case PAYMENT:
                startActivity(IntentUtils.paymentIntent(this));
                break;
            case DELIVERY:
                startActivity(IntentUtils.deliveryIntent(this));
                break;
            case RETURN_DESC:
                startActivity(IntentUtils.returnIntent(this));
                break;
            case GUARANTEE:
                startActivity(IntentUtils.guaranteeIntent(this));
                break;
            case BONUS:
                startActivity(IntentUtils.bonusIntent(this));
                break;
            case PRIVACY:
                startActivity(IntentUtils.privacyIntent(this));
                break;
            case RATING:
                RatingManager.getInstance().anywaShowRatingBar(this);
                break;
            case LOG_OUT:
                logOut();
                break;
        }
    }

    private void logOut() {
        // The repository removes the account once the server answers.
        logOutDisposable = RepositoryProviders.getAuthRepository().logOut()
                .subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                .observeOn(UIThread.getInstance().getScheduler())
                .subscribe(success -> {
                    // Marks the deals screen for reload, then rebuilds the menu for the login
                    // state as it stands after the server answered. On an error the menu stays as
                    // it was and the handled message is shown.
                    DealsActivity.isNeedToRefresh = true;
                    setupMenu();
                }, error -> showMessage(ErrorUtil.handleResponseError(error)));
    }
}
