/*
 * Fills one product row of an order from a BasketItem: a resized photo loaded through GlideUtils,
 * the brand, the name, an optional size, the current price, an optional struck-through old price,
 * and the quantity. Views are found once when inflation finishes. bind may be called again on the
 * same view and overwrites every field it shows.
 */
package com.renvivia.widget.preorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.BasketItem;
import com.renvivia.utils.BitmapUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.utils.glide.GlideUtils;

public class ItemProductPreOrderView extends LinearLayout {
    private AppCompatImageView image;
    private TextView brand;
    private TextView name;
    private TextView size;
    private TextView price;
    private TextView oldPrice;
    private TextView count;

    public ItemProductPreOrderView(Context context) {
        super(context);
    }

    public ItemProductPreOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemProductPreOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ItemProductPreOrderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The children must exist in the inflated layout. A view created only through a constructor
     * has null fields, and bind would throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (AppCompatImageView) findViewById(R.id.item_order_image);
        brand = (TextView) findViewById(R.id.item_order_brand);
        name = (TextView) findViewById(R.id.item_order_title);
        size = (TextView) findViewById(R.id.item_order_size);
        price = (TextView) findViewById(R.id.item_order_price);
        oldPrice = (TextView) findViewById(R.id.item_order_old_price);
        count = (TextView) findViewById(R.id.item_order_count);
    }

    public void bind(BasketItem item, String currency) {
        // The photo value and the "300x400_" token go to BitmapUtils.getResizeUrl, and the URL it
        // returns is the one that gets displayed.
        String thumbUrl = BitmapUtils.getResizeUrl(item.getPhoto(), "300x400_");
        GlideUtils.displayImage(image, thumbUrl);
        brand.setText(item.getBrand());
        name.setText(item.getName());
        // The size label is set when there is a size name and cleared otherwise.
        if (!TextUtils.isEmpty(item.getSizeName()))
            size.setText(getContext().getString(R.string.text_value_16) + " " + item.getSizeName());
        else
            size.setText("");
        // The price, currency and a trailing space are joined as plain strings, and the amount is
        // not formatted here.
        price.setText(item.getPrice() + " " + currency + " ");
        if (item.hasOldPrice()) {
            ViewUtils.setVisible(oldPrice, true);
            oldPrice.setText(item.getOldPrice() + " " + currency);
            // ORing adds strike-through while keeping the TextView's other paint flags.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            ViewUtils.setVisible(oldPrice, false);
        }

        // The count reads text_value_245, a space, the quantity, and then text_value_109, which is
        // appended with no separator.
        String shoots = getContext().getString(R.string.text_value_109);
        count.setText(getContext().getString(R.string.text_value_245) + " " + item.getQuantity() + shoots);
    }
}
