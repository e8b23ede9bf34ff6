/*
 * Lists the delivery services for one AddressType and lets the user check one of them. The host
 * activity must implement OnDeliveryServiceListener, which supplies the list and receives the
 * choice, and OnPageListListener, which is told that data for this type changed. onCreateView
 * builds a row adapter that switches between the list and a placeholder, then fills it with the
 * matching services plus a trailing empty row. A click unchecks every service, checks the clicked
 * one, notifies the host and redraws the list at the same scroll position. setUserVisibleHint
 * fills the list later if it was not available when the view was built.
 */
package com.renvivia.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.OnPageListListener;
import com.renvivia.model.core.AddressType;
import com.renvivia.model.core.DeliveryList;
import com.renvivia.model.core.DeliveryPrice;
import com.renvivia.model.core.DeliveryService;
import com.renvivia.view.adapters.BaseRowAdapter;
import com.renvivia.view.adapters.rows.DeliveryServiceRow;
import com.renvivia.view.adapters.rows.EmptyRow;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.List;

public class SelectDeliveryServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private BaseRowAdapter<DeliveryService, Void> adapter;
    private View emptyList;
    private ListView listView;
    private AddressType type;
    private OnDeliveryServiceListener deliveryServiceListener;
    private OnPageListListener<AddressType> onPageListListener;
    private DeliveryList deliveryList;
    private static final String ARG_TYPE = "type";

    /**
     * The type is stored both in a field and in the arguments, so a recreated fragment whose field
     * is null can still read it in onCreateView.
     */
    public static SelectDeliveryServiceFragment newInstance(AddressType type) {
        SelectDeliveryServiceFragment fragment = new SelectDeliveryServiceFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws at attach time if the host is missing either interface, so the failure happens before
     * any view or list is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnDeliveryServiceListener)) {
            throw new RuntimeException("activity must implements OnDeliveryServiceListener");
        }
        deliveryServiceListener = (OnDeliveryServiceListener) activity;

        if (!(activity instanceof OnPageListListener)) {
            throw new RuntimeException("activity must implements OnPageListListener");
        }
        // The generic parameter cannot be checked at runtime; only the interface itself is
        // checked.
        onPageListListener = (OnPageListListener<AddressType>) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_select_delivery_service, container, false);
        // The field is null after recreation, so the type is read back from the arguments.
        if (type == null && getArguments() != null) {
            type = (AddressType) getArguments().getSerializable(ARG_TYPE);
        }

        emptyList = v.findViewById(R.id.place_holder);
        TextView text = (TextView) v.findViewById(R.id.place_holder_text);
        text.setText(R.string.text_value_174);
        listView = (ListView) v.findViewById(R.id.delivery_services);
        adapter = new BaseRowAdapter<DeliveryService, Void>(getActivity()) {
            @Override
            public void notifyDataSetChanged() {
                // Runs on every data change and shows either the list or the placeholder. The
                // trailing EmptyRow counts as an item, which is why fillAdapter adds it only when
                // real rows exist.
                super.notifyDataSetChanged();
                if (isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyList.setVisibility(View.VISIBLE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    emptyList.setVisibility(View.GONE);
                }
            }

            @Override
            public void notifyDataSetInvalidated() {
                // Records the first visible position and the top of its view before the redraw,
                // then restores both afterwards. For example, if position 3 is scrolled 40 px
                // above the top, offsetY is -40 and the list returns to exactly that spot.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                View child = listView.getChildAt(0);
                int offsetY = 0;
                if (child != null) {
                    offsetY = child.getTop();
                }
                super.notifyDataSetInvalidated();
                listView.setSelectionFromTop(firstVisiblePosition, offsetY);
            }

            @Override
            public int getViewTypeCount() {
                // Matches the two row kinds added in fillAdapter: service rows and the empty row.
                return 2;
            }

            // Left empty because rows are added through addItemType.
            @Override
            public void addItem(Object item, Void param) {

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The list comes from the host each time the view is created.
        deliveryList = deliveryServiceListener.onGetDeliveryServiceList();
        fillAdapter();
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clears the check on every service in the whole list, including services of other types,
        // so only the clicked service ends up checked.
        for (DeliveryService service : deliveryList.getDeliveries()) {
            if (service != null) {
                service.setChecked(false);
            }
        }
        // If the item is null, no service is checked after the loop above, but the host is still
        // notified for this type.
        DeliveryService service = adapter.getItem(i);
        if (service != null) {
            service.setChecked(true);
            deliveryServiceListener.onCheckedDeliveryService(service);
        }
        onPageListListener.notifyDataChanged(type);
        // The checked flags changed in place, so invalidating the adapter redraws the rows with
        // their new state.
        updateList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page restored after recreation was built before the list loaded, so it is filled when
        // the pager shows it.
        if (isVisibleToUser && adapter != null && deliveryList == null) {
            deliveryList = deliveryServiceListener.onGetDeliveryServiceList();
            fillAdapter();
        }
    }

    public void updateList() {
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    protected void fillAdapter() {
        // With no list or no deliveries, no rows are added, but the adapter is still notified so
        // the placeholder appears.
        if (deliveryList != null && deliveryList.getDeliveries() != null) {
            for (DeliveryService item : deliveryList.getDeliveries()) {
                // Keeps only services whose type id equals this page's type; services with a null
                // type id are skipped.
                if (item.getTypeId() != null && item.getTypeId().equals(type)) {
                    List<DeliveryPrice> prices = DeliveryList.getDeliveryPrices(item, deliveryList.getOrders());
                    // Each row gets the list's own click listener, which is this fragment.
                    adapter.addItemType(new DeliveryServiceRow(getActivity(), item, prices, listView.getOnItemClickListener()));
                }
            }

            if (!adapter.isEmpty()) {
                adapter.addItemType(new EmptyRow(1));//Empty row on the down side of the list
            }
        }
        adapter.notifyDataSetChanged();
    }
}
