/*
 * Shows the addresses supplied by the host activity in a list, switching to a placeholder with an
 * add-address button when the list is empty. The host must implement both OnAddressListener and
 * OnPageListListener, since onAttach throws otherwise, and adding, deleting and reloading all go
 * through them. Rows report edit and delete through OnActionListener. Delete asks for confirmation
 * before the host deletes by id. Edit opens CreateOrEditAddressActivity, and a RESULT_OK reply
 * makes the host reload the page. In checkable lists a tap clears every check mark and sets it on
 * the address with the tapped id.
 */
package com.renvivia.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.OnActionListener;
import com.renvivia.controllers.OnPageListListener;
import com.renvivia.model.core.Address;
import com.renvivia.model.core.AddressType;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.view.CreateOrEditAddressActivity;
import com.renvivia.view.adapters.AddressAdapter;
import com.renvivia.view.adapters.rows.AddressViewType;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.List;

public class AddressFragment extends BaseFragment implements OnActionListener<ExtAddress>, AdapterView
        .OnItemClickListener {

    /**
     * Request code matched in onActivityResult to tell the edit screen's reply apart from other
     * results.
     */
    private static final int REQ_EDIT_ADDRESS = 7;

    protected AddressAdapter adapter;

    protected ListView listView;

    protected View emptyList;

    protected OnAddressListener addressListener;
    protected OnPageListListener<AddressType> onPageListListener;
    /**
     * List from the host; onItemClick changes the checked flags on the objects it holds.
     */
    protected List<ExtAddress> addresses;
    /**
     * Row type given to every added address; ITEM unless newItem passes another.
     */
    private AddressViewType viewType = AddressViewType.ITEM;

    public static AddressFragment newItem(AddressViewType viewType) {
        AddressFragment fragment = new AddressFragment();
        // The type is set on the instance, not in the arguments bundle, so a fragment re-created
        // by the system from its no-argument constructor gets the ITEM default.
        fragment.viewType = viewType;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnAddressListener) {
            addressListener = (OnAddressListener) activity;
        } else throw new RuntimeException("activity must implements OnAddressListener");

        if (activity instanceof OnPageListListener) {
            onPageListListener = (OnPageListListener) activity;
        } else throw new RuntimeException("activity must implements OnPageListListener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_delivery_profiles, parent, false);
        listView = (ListView) root.findViewById(R.id.profiles_list);
        listView.setOnItemClickListener(this);

        emptyList = root.findViewById(R.id.place_holder);
        ((TextView) root.findViewById(R.id.place_holder_text)).setText(R.string.text_value_97);
        LinearLayout linlaHeaderProgress = (LinearLayout) root.findViewById(R.id.place_holder_container);
        // With attachToRoot true, inflate returns the placeholder container itself; findViewById
        // still reaches the add button inside it.
        View listFooterView = inflater.inflate(R.layout.add_address, linlaHeaderProgress, true);
        listFooterView.findViewById(R.id.add_new_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressListener.addNewAddress();
            }
        });

        adapter = new AddressAdapter(getActivity(), this) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // An adapter with no rows, from an empty list or only null entries, hides the list
                // and shows the placeholder with its add button.
                if (adapter.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyList.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyList.setVisibility(View.GONE);
                }
            }

            @Override
            public void notifyDataSetInvalidated() {
                // The first visible position and its pixel offset are captured before invalidation
                // and restored after, so toggling a check mark keeps the scroll position; with no
                // visible child the offset is 0.
                int index = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                int top = (v == null) ? 0 : (v.getTop());
                super.notifyDataSetInvalidated();
                listView.setSelectionFromTop(index, top);
            }
        };
        listView.setAdapter(adapter);
        // The list is read only after setAdapter, so fillAdapter's notify can switch between list
        // and placeholder.
        addresses = addressListener.getListAddresses();
        fillAdapter();

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits leave the page unchanged; only RESULT_OK triggers the host's reload.
        if (requestCode == REQ_EDIT_ADDRESS && resultCode == Activity.RESULT_OK) {
            onPageListListener.onReloadPage();
        }
    }

    @Override
    public void onDelete(final ExtAddress item) {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.text_value_196)
                .positiveText(R.string.text_value_182)
                .negativeText(R.string.text_value_208)
                .callback(new MaterialDialog.SimpleButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Deletion happens only on the positive button and is done by id; the
                        // negative button just closes the dialog.
                        addressListener.deleteAddress(item.getId());
                    }
                })
                .show();
    }

    @Override
    public void onEdit(ExtAddress edit) {
        Intent intent = new Intent(getActivity(), CreateOrEditAddressActivity.class);
        // The edited address is passed as an extra under the key data_1.
        intent.putExtra("data_1", edit);
        startActivityForResult(intent, REQ_EDIT_ADDRESS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only ITEM_CHECKED rows respond, so in ITEM mode taps do nothing.
        if (adapter.getItemViewType(position) == AddressViewType.ITEM_CHECKED.ordinal()) {
            ExtAddress address = adapter.getItem(position);
            if (address != null) {
                // Every address is unchecked first and then each one sharing the tapped id is
                // checked, so only one id ends up checked.
                for (Address value : addresses) {
                    value.setChecked(false);
                }
                for (Address value : addresses) {
                    if (value.getId() == address.getId()) {
                        value.setChecked(true);
                        // The adapter's own item is checked as well, in case it is not the same
                        // object as the matching list entry.
                        address.setChecked(true);
                    }
                }
                // Invalidated rather than changed, so the override above restores the scroll
                // offset.
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    public void clearAndUpdateList() {
        // Clearing first stops fillAdapter from appending the fresh addresses after the old rows.
        adapter.clear();
        addresses = addressListener.getListAddresses();
        fillAdapter();
    }

    protected void fillAdapter() {
        // A null or empty list adds nothing but still notifies below, which shows the placeholder.
        if (addresses != null && !addresses.isEmpty()) {
            for (Address address : addresses) {
                // Null entries are skipped rather than added as rows.
                if (address != null) {
                    adapter.addItem(address, viewType);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
