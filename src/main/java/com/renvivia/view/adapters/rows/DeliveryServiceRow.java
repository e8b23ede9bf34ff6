/*
 * Renders one delivery service option as a radio button with the service name and price and, when
 * the service has offices, an office spinner. The office adapter is built once per row from the
 * service's offices. The price text is assembled from the delivery price list. Choosing an office
 * stores its position on the service and reports a click with the row position to the listener.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.model.core.DeliveryPrice;
import com.renvivia.model.core.DeliveryService;
import com.renvivia.view.adapters.OfficeAdapter;
import com.renvivia.view.components.TouchSpinner;

import java.util.List;

public class DeliveryServiceRow extends BaseRow<DeliveryService> {
    private OfficeAdapter adapter;
    /**
     * When null or empty, no price follows the name.
     */
    private List<DeliveryPrice> deliveryPrices;
    private AdapterView.OnItemClickListener clickListener;

    /**
     * The data must be non-null here, because its offices are read at once to build the adapter.
     */
    public DeliveryServiceRow(Context context, DeliveryService data, List<DeliveryPrice> deliveryPrices, AdapterView.OnItemClickListener clickListener) {
        super(data);
        this.deliveryPrices = deliveryPrices;
        this.clickListener = clickListener;
        adapter = new OfficeAdapter(context, data.getOffices());
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_delivery_service, parent, false);
            holder.check = (RadioButton) convertView.findViewById(R.id.delivery_check);
            holder.name = (TextView) convertView.findViewById(R.id.delivery_name);
            holder.office = (TouchSpinner) convertView.findViewById(R.id.delivery_office);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            holder.check.setChecked(data.isChecked());

            // Stays empty when there are no prices, so the name is followed by the dash alone.
            String price = "";
            Context context;

            // Prices are joined with plus signs and summed, and the first entry's currency is used
            // for all of them. For example, prices 100 and 50 give "100+50" and the currency. If
            // the total is 0, the text is "0" and the currency rather than "0+0".
            if (deliveryPrices != null && !deliveryPrices.isEmpty()) {
                StringBuilder pricesBuilder = new StringBuilder();
                int totalPrice = 0;
                for (int i = 0, size = deliveryPrices.size(); i < size; i++) {
                    DeliveryPrice deliveryPrice = this.deliveryPrices.get(i);

                    pricesBuilder.append(deliveryPrice.getPrice());
                    totalPrice += deliveryPrice.getPrice();

                    // No separator after the last entry.
                    if (i < size - 1) {
                        pricesBuilder.append("+");
                    }
                }

                if (totalPrice > 0) {
                    price = pricesBuilder.toString() + " " + deliveryPrices.get(0).getCurrency();
                } else {
                    price = "0" + " " + deliveryPrices.get(0).getCurrency();
                }
            }

            String deliveryServiceName = data.getName();

            // Both resource strings are passed to replaceAll, which reads them as regular
            // expressions, and every match is removed from the name.
            if (!TextUtils.isEmpty(deliveryServiceName)) {
                context = RenviviaApp.getAppContext();
                deliveryServiceName = deliveryServiceName.replaceAll(context.getString(R.string.replace_1), "");
                deliveryServiceName = deliveryServiceName.replaceAll(context.getString(R.string.replace_2), "");
            }

            holder.name.setText(
                    deliveryServiceName + " – " + price
            );

            if (((DeliveryService) data).getOffices() != null && !((DeliveryService) data).getOffices().isEmpty()) {
                holder.office.setVisibility(View.VISIBLE);
                // The adapter is attached only when the spinner holds a different one, so a reused
                // view shows the offices of this row's service.
                if (holder.office.getAdapter() != adapter) {
                    holder.office.setAdapter(adapter);
                }
                // The stored office is preselected, with animation, only for the checked service.
                // Unchecked rows keep the spinner's current selection.
                if (data.isChecked()) {
                    holder.office.setSelection(data.getOfficePosition(), true);
                }
                holder.office.setEnableSelection(true);
                // The listener is set on every bind, so a recycled spinner reports to this row's
                // data and position. The forwarded click carries a null parent and view and an id
                // of 0, so the receiver can rely only on the position.
                holder.office.setOnItemClickedListener((parent1, view, position1, id) -> {
                    data.setOfficePosition(position1);
                    if (clickListener != null) {
                        clickListener.onItemClick(null, null, position, 0);
                    }
                });
            } else {
                // Services without offices hide the spinner entirely.
                holder.office.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // Fixed view type 0 for delivery service rows.
        return 0;
    }

    private static class ViewHolder {
        RadioButton check;
        TextView name;
        TouchSpinner office;
    }
}
