/*
 * Renders one basket item in an order's details: photo, brand, name, an optional size, the price
 * with an optional struck-through old price, the quantity, and a canceled state that shades the
 * row and removes its click handler. Widgets are cached in a view holder stored in the tag, and
 * every branch sets visibility and state explicitly so a recycled view never keeps the previous
 * item's look. The click listener comes from the caller and is attached to the whole row.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvivia.R;
import com.renvivia.model.core.BasketItem;
import com.renvivia.utils.BitmapUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.utils.glide.GlideUtils;

public class DescriptionOrderRow extends BaseRow<BasketItem> {

    /**
     * Supplied by the caller and attached to the row view only while the item is not canceled.
     */
    private View.OnClickListener clickListener;

    public DescriptionOrderRow(BasketItem item, View.OnClickListener clickListener) {
        super(item);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_desc_order, parent, false);

            holder.image = (ImageView) convertView.findViewById(R.id.item_order_image);
            holder.brand = (TextView) convertView.findViewById(R.id.item_order_brand);
            holder.name = (TextView) convertView.findViewById(R.id.item_order_title);
            holder.size = (TextView) convertView.findViewById(R.id.item_order_size);
            holder.price = (TextView) convertView.findViewById(R.id.item_order_price);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.item_order_old_price);
            holder.count = (TextView) convertView.findViewById(R.id.item_order_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            final Context context = convertView.getContext();
            // The photo URL goes through BitmapUtils.getResizeUrl with the "300x400_" spec. An
            // empty result clears any Glide request on the image view, so a recycled row does not
            // keep the previous item's picture.
            String url = BitmapUtils.getResizeUrl(data.getPhoto(), "300x400_");
            if (!TextUtils.isEmpty(url)) {
                GlideUtils.displayImage(holder.image, url);
            } else {
                Glide.with(holder.image.getContext()).clear(holder.image);
            }
            holder.brand.setText(data.getBrand());
            holder.name.setText(data.getName());
            // The size line is the text_value_16 string, a space and the size name. It is made
            // visible explicitly because a recycled view may have been hidden.
            if (!TextUtils.isEmpty(data.getSizeName())) {
                holder.size.setVisibility(View.VISIBLE);
                holder.size.setText(context.getString(R.string.text_value_16) + " " + data.getSizeName());
            } else {
                holder.size.setVisibility(View.GONE);
            }
            // The price is built by string concatenation with a trailing space; e.g. price 100 and
            // currency "X" give "100 X ".
            holder.price.setText(data.getPrice() + " " + data.getCurrency() + " ");
            if (data.hasOldPrice()) {
                ViewUtils.setVisible(holder.oldPrice, true);
                holder.oldPrice.setText(data.getOldPrice() + " " + data.getCurrency());
                // OR-ing the strike-through flag into the existing paint flags keeps the other
                // flags the view already has.
                holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                ViewUtils.setVisible(holder.oldPrice, false);
            }
            final String units = context.getString(R.string.text_value_109);
            // The count reads text_value_245, a space and the quantity, with units appended
            // directly and no space before them.
            holder.count.setText(context.getString(R.string.text_value_245) + " " + data.getQuantity() + units);

            // These two views are not in the holder, so they are looked up on every bind.
            TextView soldLabel = (TextView) convertView.findViewById(R.id.item_order_sold);
            View layout = convertView.findViewById(R.id.order_foregraund);
            // Both branches set the sold label, the click listener and the background together. A
            // canceled item shows the label, has no click handler and uses the order_bg color;
            // otherwise the label is hidden, the listener restored and the background made
            // transparent.
            if (data.isCanceled()) {
                soldLabel.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(null);
                layout.setBackgroundColor(context.getResources().getColor(R.color.order_bg));
            } else {
                soldLabel.setVisibility(View.GONE);
                convertView.setOnClickListener(clickListener);
                layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return DescriptionOrderType.ITEM.ordinal();
    }

    private static class ViewHolder {
        ImageView image;
        TextView brand;
        TextView name;
        TextView size;
        TextView price;
        TextView oldPrice;
        TextView count;
    }
}
