/*
 * Address list screen driven by support loaders. onReloadPage fetches the list. A delete goes
 * through its own loader whose success also carries the new list, and both results meet in the
 * same branch of onLoadFinished. There the list is stored in addresses and shown by creating
 * AddressFragment the first time, or by telling the existing fragment to refresh. The fragment
 * calls back through OnAddressListener, reading the list from getListAddresses and asking for
 * deletes or new addresses here. When the create form returns RESULT_OK, the list loads again.
 */
package com.renvivia.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.controllers.OnPageListListener;
import com.renvivia.controllers.loaders.DeleteAddress;
import com.renvivia.controllers.loaders.GetAddresses;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppConst;
import com.renvivia.model.Result;
import com.renvivia.model.core.AddressType;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.services.ErrorService;
import com.renvivia.view.adapters.rows.AddressViewType;
import com.renvivia.view.fragments.AddressFragment;
import com.renvivia.view.fragments.OnAddressListener;

import java.util.List;

/**
 * The user's delivery addresses (menu ADDRESSES): loads them, hosts AddressFragment for editing
 * and deleting them, and opens the form for a new one.
 */
public class AddressActivitySimple extends SimpleActivity implements OnAddressListener, OnPageListListener<AddressType> {

    /**
     * Null until the first successful load; protected so subclasses can read the current list.
     */
    protected List<ExtAddress> addresses;
    /**
     * Created once, on the first successful load; later loads only refresh it.
     */
    private AddressFragment addressFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.address);
        // The first load starts as soon as the screen is created; nothing is shown until it
        // succeeds.
        onReloadPage();
    }

    /**
     * Hook for subclasses to change how AddressFragment lays out rows.
     */
    protected AddressViewType getViewType() {
        return AddressViewType.ITEM;
    }

    /**
     * Called with each newly loaded list before it replaces the shown one.
     */
    protected void onAddressesLoaded(List<ExtAddress> addresses) {
    }

    @Override
    public List<ExtAddress> getListAddresses() {
        return addresses;
    }

    @Override
    public void addNewAddress() {
        startActivityForResult(new Intent(this, CreateOrEditAddressActivity.class), AppConst.REQUEST_CREATE_ADDRESS);
    }

    @Override
    public void deleteAddress(long addressId) {
        Bundle bundle = new Bundle();
        // The id goes to DeleteAddress under the shared "data_1" key.
        bundle.putLong("data_1", addressId);
        // restartLoader drops any earlier loader with this id, so each tap starts a fresh request;
        // forceLoad starts it at once.
        getSupportLoaderManager().restartLoader(LoaderHelper.ID_DELETE_ADDRESS, bundle, this).forceLoad();
    }

    @Override
    public void notifyDataChanged(AddressType pageList) {
    }

    @Override
    public void onReloadPage() {
        // Same restart and forceLoad pattern, so a reload is never served a stale cached result.
        getSupportLoaderManager().restartLoader(LoaderHelper.ID_GET_ADDRESSES, null, this).forceLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form leaves the list as it is; only a saved address triggers a reload.
        if (requestCode == AppConst.REQUEST_CREATE_ADDRESS && resultCode == RESULT_OK) {
            onReloadPage();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_GET_ADDRESSES:
                // This activity receives the loader's callbacks.
                return new GetAddresses(this, getSupportLoaderManager(), this);
            case LoaderHelper.ID_DELETE_ADDRESS:
                return new DeleteAddress(this, getSupportLoaderManager(), this, args);
            default:
                // Other ids fall through to the base activity's loaders.
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        // The base class sees every result first, including errors.
        super.onLoadFinished(loader, result);
        switch (loader.getId()) {
            case LoaderHelper.ID_GET_ADDRESSES:
            case LoaderHelper.ID_DELETE_ADDRESS:
                // A successful delete also returns the new list.
                if (ErrorService.isNotError(result)) {
                    // Unchecked cast; both loaders are expected to return a List<ExtAddress>.
                    List<ExtAddress> loaded = (List<ExtAddress>) result.getResult();
                    // Runs before the field is reassigned, so an override can still compare with
                    // the old list in addresses.
                    onAddressesLoaded(loaded);
                    addresses = loaded;
                    if (addressFragment == null) {
                        addressFragment = AddressFragment.newItem(getViewType());
                        replaceFragment(R.id.content_frame, addressFragment);
                    } else {
                        addressFragment.clearAndUpdateList();
                    }
                }
                // Destroyed after every result, success or error, so the next restart builds a new
                // loader.
                getSupportLoaderManager().destroyLoader(loader.getId());
                break;
        }
    }
}
