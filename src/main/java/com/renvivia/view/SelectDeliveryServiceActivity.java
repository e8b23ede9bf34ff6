/*
 * Lets the user pick a delivery service for an address. onCreate reads the ActiveAddress (empty
 * when absent) and the address, then onReloadPage starts the ID_GET_DELIVERY_LIST loader with the
 * address id. When the loader finishes, the list is stored and the caller's earlier service and
 * office are checked. A tab adapter is then built with one page per address type. Page fragments
 * pull the shared list through onGetDeliveryServiceList, report a check through
 * onCheckedDeliveryService and ask for a refresh of all pages through notifyDataChanged. onClick
 * writes the checked service and office into the ActiveAddress and returns it.
 */
package com.renvivia.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.controllers.DeliveryController;
import com.renvivia.controllers.OnPageListListener;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.remote.services.impl.DeliveryApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.AddressType;
import com.renvivia.model.core.DeliveryList;
import com.renvivia.model.core.DeliveryService;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.services.ErrorService;
import com.renvivia.view.adapters.TabPagerAdapter;
import com.renvivia.view.components.SlidingTabLayout;
import com.renvivia.view.fragments.OnDeliveryServiceListener;
import com.renvivia.view.fragments.SelectDeliveryServiceFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Delivery service picker of the checkout (request 18). Loads the services for the "data_2"
 * address and shows one tab per address type that has any; the service and office chosen in the
 * "data_1" ActiveAddress start checked. "Done" returns the ActiveAddress with the checked service
 * and office in "data_1".
 */
public class SelectDeliveryServiceActivity extends SimpleActivity implements OnDeliveryServiceListener,
        OnPageListListener<AddressType>, View.OnClickListener {

    private SlidingTabLayout tabs;
    private ViewPager viewPager;
    /**
     * Rebuilt on each successful load; before the first one it is null.
     */
    private DeliveryTabAdapter pagerAdapter;
    private ActiveAddress activeAddress;
    private ExtAddress address;
    /**
     * Null until the first load succeeds; it is the list the page fragments read and check.
     */
    private DeliveryList deliveryList;
    /**
     * Set either from the caller's earlier choice in checkActiveService or by a fragment callback;
     * onClick needs it to be non-null.
     */
    private DeliveryService checkedService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.delivery);
        activeAddress = (ActiveAddress) getIntent().getSerializableExtra("data_1");
        // An empty ActiveAddress lets onClick fill it the same way in both cases.
        if (activeAddress == null) {
            activeAddress = new ActiveAddress();
        }
        address = (ExtAddress) getIntent().getSerializableExtra("data_2");
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        tabs.setCustomTabView(R.layout.tab_text, R.id.tab_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.select_delivery_service).setOnClickListener(this);
        // The first load; pages also call onReloadPage to retry.
        onReloadPage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.ac_select_delivery_service);
    }

    @Override
    public DeliveryList onGetDeliveryServiceList() {
        return deliveryList;
    }

    @Override
    public void onCheckedDeliveryService(DeliveryService service) {
        checkedService = service;
    }

    @Override
    public void notifyDataChanged(AddressType pageList) {
        // A check in one tab unchecks the services of the other tabs too.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Entries that are not SelectDeliveryServiceFragment, including null, are skipped.
            Fragment fragment = pagerAdapter.getItemAt(i);
            if (fragment instanceof SelectDeliveryServiceFragment) {
                ((SelectDeliveryServiceFragment) fragment).updateList();
            }
        }
    }

    @Override
    public void onReloadPage() {
        Bundle bundle = new Bundle();
        bundle.putLong("data_1", address.getId());
        // restartLoader replaces any earlier request, so a reload always uses a fresh loader.
        getSupportLoaderManager().restartLoader(LoaderHelper.ID_GET_DELIVERY_LIST, bundle, this).forceLoad();
    }

    @Override
    public void onClick(View v) {
        if (checkedService == null) {
            showMessage(getString(R.string.select_delivery_service));
            return;
        }
        // The address id is set from the address shown here, whatever the caller passed in.
        activeAddress.setAddressId(address.getId());
        activeAddress.setDeliveryMethodCode(checkedService.getCode());
        // Cleared first, so a service without offices does not keep an office code from an earlier
        // choice.
        activeAddress.setDeliveryOfficeCode(null);
        List offices = checkedService.getOffices();
        if (offices != null && !offices.isEmpty()) {
            // officePosition selects the office; with offices [A, B] and position 1, B's id is
            // stored.
            activeAddress.setDeliveryOfficeCode(((DeliveryService.Office) offices.get(checkedService.getOfficePosition())).getId());
        }
        Intent data = new Intent();
        data.putExtra("data_1", activeAddress);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == LoaderHelper.ID_GET_DELIVERY_LIST) {
            return new GetDeliveryList(this, getSupportLoaderManager(), this, args);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        super.onLoadFinished(loader, result);
        if (loader.getId() == LoaderHelper.ID_GET_DELIVERY_LIST) {
            if (ErrorService.isNotErrorWithResult(result)) {
                deliveryList = (DeliveryList) result.getResult();
                // Runs before the adapter is built, so the pages show the earlier choice on their
                // first display.
                checkActiveService();
                List<AddressType> types = new ArrayList<>();
                // Tabs follow the declaration order of AddressType, keeping only types that have
                // at least one service.
                for (AddressType type : AddressType.values()) {
                    if (DeliveryController.isExistDeliveryServiceByType(deliveryList.getDeliveries(), type)) {
                        types.add(type);
                    }
                }
                if (types.isEmpty()) {
                    // Every tab then shows that there is no service.
                    types.addAll(Arrays.asList(AddressType.values()));
                }
                // A new adapter on each load replaces every page.
                pagerAdapter = new DeliveryTabAdapter(getSupportFragmentManager(), types);
                viewPager.setAdapter(pagerAdapter);
                tabs.setViewPager(viewPager);
            }
            // Destroyed whether or not the load succeeded, so a reload starts a new request.
            getSupportLoaderManager().destroyLoader(loader.getId());
        }
    }

    /**
     * Checks the service and office the caller had chosen, when the list still has them.
     */
    private void checkActiveService() {
        // With no earlier service code, nothing is checked and checkedService keeps its current
        // value.
        if (deliveryList.getDeliveries() == null || activeAddress.getDeliveryMethodCode() == null) {
            return;
        }
        for (DeliveryService service : deliveryList.getDeliveries()) {
            if (service != null && activeAddress.getDeliveryMethodCode().equals(service.getCode())) {
                service.setChecked(true);
                checkedService = service;
                List offices = service.getOffices();
                // With several offices, the last one whose id matches wins; when none matches, the
                // service keeps its current officePosition.
                for (int i = 0; offices != null && i < offices.size(); i++) {
                    if (((DeliveryService.Office) offices.get(i)).getId().equals(activeAddress.getDeliveryOfficeCode())) {
                        service.setOfficePosition(i);
                    }
                }
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can use the activity's getString for titles.
     */
    private class DeliveryTabAdapter extends TabPagerAdapter {
        private List<AddressType> types;

        DeliveryTabAdapter(FragmentManager fm, List<AddressType> types) {
            super(fm);
            this.types = types;
        }

        @Override
        protected Fragment createItem(int position) {
            return SelectDeliveryServiceFragment.newInstance(types.get(position));
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any type other than COURIER gets the self-pickup title.
            return getString(types.get(position) == AddressType.COURIER ? R.string.delivery_courier : R.string.delivery_self);
        }
    }

    /**
     * "data_1" is the id of the address the services are listed for.
     */
    private static class GetDeliveryList extends ProgressLoader {
        /**
         * Kept only so onRetry can restart the loader through the same manager and callbacks.
         */
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        GetDeliveryList(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(activity, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_GET_DELIVERY_LIST, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            // Reads the address id that onReloadPage put under data_1.
            return DeliveryApi.getDeliveryList(getBundle().getLong("data_1"));
        }
    }
}
