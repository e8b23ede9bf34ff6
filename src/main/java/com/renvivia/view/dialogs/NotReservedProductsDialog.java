/*
 * Lists basket items in a dialog under a fixed title and message. The caller sets the item list
 * and the continue flag through the setters and then calls show. onSaveInstanceState writes both
 * values into the saved state, and onCreateDialog reads them back when the fragment is recreated.
 * With the continue flag set, the positive button opens CreateOrderActivity and a negative button
 * is added; without it the dialog has a single button. Each row is drawn by ProductDialogAdapter,
 * which reuses row views through a ViewHolder kept in the view tag.
 */
package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.core.BasketItem;
import com.renvivia.utils.BitmapUtils;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.view.preorder.CreateOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class NotReservedProductsDialog extends DialogFragment {

    /**
     * Saved-state keys for the item list and the continue flag, written in onSaveInstanceState and
     * read in onCreateDialog.
     */
    private static final String KEY_ITEM_LIST = "itemList";
    private static final String KEY_IS_CONTINUE = "isContinue";

    private List<BasketItem> itemList;
    private boolean isContinue;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // itemList and isContinue are set through the setters before show and kept in the saved
        // state across recreation.
        if (savedInstanceState != null) {
            itemList = (List<BasketItem>) savedInstanceState.getSerializable(KEY_ITEM_LIST);
            isContinue = savedInstanceState.getBoolean(KEY_IS_CONTINUE);
        }
        // The adapter takes itemList as it stands when the dialog is built, so setItemList has to
        // be called before show.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.text_value_253)
                .content(R.string.text_value_254)
                .adapter(new ProductDialogAdapter(getActivity(), 0, itemList), null);
        // isContinue chooses the button set. When true, the positive button starts the order flow
        // and the negative button closes the dialog. When false, there is one button with the text
        // that is otherwise used for the negative button.
        if (isContinue) {
            builder.positiveText(R.string.text_value_104);
            builder.negativeText(R.string.text_value_200);
            builder.callback(new MaterialDialog.SimpleButtonCallback() {

                @Override public void onPositive(MaterialDialog dialog) {
                    Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            builder.positiveText(R.string.text_value_200);
        }

        return builder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into an ArrayList because the Bundle needs a Serializable value, and
        // the List given to setItemList may be of any type.
        outState.putSerializable(KEY_ITEM_LIST, new ArrayList<>(itemList));
        outState.putBoolean(KEY_IS_CONTINUE, isContinue);
    }

    public void setIsContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public void setItemList(List<BasketItem> itemList) {
        this.itemList = itemList;
    }

    public void show(Activity activity) {
        // The class's simple name serves as the fragment tag.
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    private static class ProductDialogAdapter extends ArrayAdapter<BasketItem> {

        private LayoutInflater inflater;

        public ProductDialogAdapter(Context context, int resource, List<BasketItem> objects) {
            // The resource id 0 is never used for inflation, because getView inflates
            // item_product_dialog itself.
            super(context, resource, objects);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no view to recycle; a recycled view already
            // carries its ViewHolder in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_product_dialog, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BasketItem item = getItem(position);

            if (item != null) {
                // The photo URL is turned into a resized variant, then loaded with corners rounded
                // by the card_corners_radius dimension.
                String photoUrl = BitmapUtils.getResizeUrl(item.getPhoto(), "300x400_");
                int radius = (int) ContextUtils.getAppContext().getResources().getDimension(R.dimen.card_corners_radius);
                GlideUtils.displayRoundedImage(holder.imageView, photoUrl, radius);
                holder.brand.setText(item.getBrand());
                holder.name.setText(item.getName());
                // The size text is written when present and cleared otherwise, so a recycled row
                // does not keep the previous item's size text.
                if (!TextUtils.isEmpty(item.getSizeName())) {
                    holder.size.setText(getContext().getString(R.string.text_value_16) + " " + item.getSizeName());
                } else {
                    holder.size.setText("");
                }
                holder.price.setText((item.getPrice() + " " + item.getCurrency()));
                String unit = getContext().getString(R.string.text_value_109);
                // For example, a quantity of 3 gives the label, a space, "3", and then the unit
                // string with no space before it.
                holder.count.setText(getContext().getString(R.string.text_value_245) + " " + item.getQuantity() + unit);
            }

            return convertView;
        }

        private static class ViewHolder {

            private ImageView imageView;
            private TextView brand;
            private TextView name;
            private TextView size;
            private TextView price;
            private TextView count;

            public ViewHolder(View itemView) {
                imageView = (ImageView) itemView.findViewById(R.id.item_image);
                brand = (TextView) itemView.findViewById(R.id.item_brand);
                name = (TextView) itemView.findViewById(R.id.item_title);
                size = (TextView) itemView.findViewById(R.id.item_size);
                price = (TextView) itemView.findViewById(R.id.item_price);
                count = (TextView) itemView.findViewById(R.id.item_count);
            }
        }
    }
}
