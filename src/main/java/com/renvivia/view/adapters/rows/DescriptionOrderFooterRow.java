/*
 * Renders the delivery footer of an order's detail list from an Order: the delivery method, the
 * destination, the recipient's name and phone and, when a shipment document number exists, that
 * number with a button that copies it to the clipboard. It uses the view-holder pattern: child
 * widgets are looked up once, kept in the row view's tag and reused when the adapter hands back a
 * recycled view. The FOOTER ordinal it reports as view type lets the adapter recycle its views
 * only among rows of that type.
 */
package com.renvivia.view.adapters.rows;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivia.R;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.core.Order;
import com.renvivia.utils.RenviviaTextUtils;

public class DescriptionOrderFooterRow extends BaseRow<Order> {
    public DescriptionOrderFooterRow(Order item) {
        super(item);
    }

    @Override
    public View getView(final int position, final LayoutInflater inflater, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a fresh inflate, where the widgets are cached in a holder.
        // Otherwise the holder comes from the tag, which only this branch sets, so the cast relies
        // on the adapter recycling views by view type.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_desc_order_footer, parent, false);

            holder.deliveryService = (TextView) convertView.findViewById(R.id.order_delivery_service);
            holder.addressRecipient = (TextView) convertView.findViewById(R.id.order_address_recipient);
            holder.recipient = (TextView) convertView.findViewById(R.id.order_recipient);
            holder.recipientPhone = (TextView) convertView.findViewById(R.id.order_recipient_phone);
            holder.orderTTN = (TextView) convertView.findViewById(R.id.order_ttn);
            holder.copyTtn = (AppCompatImageView) convertView.findViewById(R.id.copyImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            holder.deliveryService.setText(data.getDeliveryMethod());
            // The destination prefers the delivery office. Only a null or empty office falls back
            // to the formatted address, and when the address is null too the text view keeps what
            // it showed before.
            if (TextUtils.isEmpty(data.getDeliveryOffice())) {
                if (data.getAddress() != null) {
                    holder.addressRecipient.setText(data.getAddress().getAddressFormatted());
                }
            } else {
                holder.addressRecipient.setText(data.getDeliveryOffice());
            }
            if (data.getAddress() != null) {
                // The recipient line joins last name, name and patronymic, adding each only when
                // it is non-empty, with a single space before the second and third parts; e.g.
                // "L", "N" and an empty patronymic give "L N".
                String recipient = "";
                if (!RenviviaTextUtils.isEmpty(data.getAddress().getLastName())) {
                    recipient = data.getAddress().getLastName();
                }
                if (!RenviviaTextUtils.isEmpty(data.getAddress().getName())) {
                    recipient = recipient + " " + data.getAddress().getName();
                }
                if (!RenviviaTextUtils.isEmpty(data.getAddress().getPatronymic())) {
                    recipient = recipient + " " + data.getAddress().getPatronymic();
                }
                holder.recipient.setText(recipient);

                holder.recipientPhone.setText(data.getAddress().getPhoneFormatted());
            }

            // The number row shows only when the document number is non-empty and not the literal
            // "0", so "0" counts as no number and the whole layout goes GONE.
            if (!TextUtils.isEmpty(data.getDeliveryDocNum()) && !TextUtils.equals("0", data.getDeliveryDocNum())) {
                convertView.findViewById(R.id.order_ttn_layout).setVisibility(View.VISIBLE);
                holder.orderTTN.setText(data.getDeliveryDocNum());

                // The listener is replaced on every bind and captures this row's data, so a
                // recycled button copies the current order's number. The clipboard service and the
                // toast both use the application context, and the number is formatted into the
                // number_copied string.
                holder.copyTtn.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) ContextUtils.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("TT\u041d", data.getDeliveryDocNum());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ContextUtils.getAppContext(), ContextUtils.getAppContext().getString(R.string.number_copied, data.getDeliveryDocNum()), Toast.LENGTH_SHORT).show();
                });
            } else {
                convertView.findViewById(R.id.order_ttn_layout).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return DescriptionOrderType.FOOTER.ordinal();
    }

    private static class ViewHolder {
        TextView deliveryService;
        TextView addressRecipient;
        TextView recipient;
        TextView recipientPhone;
        TextView orderTTN;
        AppCompatImageView copyTtn;
    }
}
