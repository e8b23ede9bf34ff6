/*
 * Shows a product card for choosing a size before adding the product to the basket. The card holds
 * the image, brand, name and price, plus an optional struck-through old price and discount, and a
 * size spinner built from the in-stock positions. newInstance stores the Product in the arguments
 * under "data_1", and onCreateDialog reads it back. The chosen position lives in a field that the
 * spinner listener updates and the positive callback reads. The callback sends that position's
 * warehouse id to the listener set through setAddToCartListener.
 */
package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.ProductsController;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.core.Product;
import com.renvivia.utils.UIUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.components.MarginPriceLayout;
import com.renvivia.view.components.TouchSpinner;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class AddToBasketDialog extends DialogFragment {

    public static AddToBasketDialog newInstance(Product product) {
        AddToBasketDialog dialog = new AddToBasketDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_1", product);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Not stored in arguments or saved state, so after the system recreates the fragment it is
     * null until set again, and the add button then does nothing.
     */
    private OnAddToShopCartListener addToCartListener;
    /**
     * Currently chosen stock position; it stays null only when the product has no position with
     * non-zero quantity.
     */
    private Product.Position position;
    private Product product;
    /**
     * Inflated root of the custom layout, kept so setVisibilitySizeLayout can look up the size
     * views after onCreateDialog.
     */
    private View view;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        product = (Product) getArguments().getSerializable("data_1");

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        view = layoutInflater.inflate(R.layout.dialog_add_to_cart, null, false);

        MaterialDialog dialog;
        MaterialDialog.Builder builder;

        builder = new MaterialDialog.Builder(getActivity())
                .customView(view, true)
                .callback(new MaterialDialog.SimpleButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Because autoDismiss is false below, pressing this button does not close
                        // the dialog by itself.
                        if (addToCartListener != null) {
                            if (position != null) {
                                addToCartListener.onAddToShopCart(position.getWarehouse_id());
                            }
                        }
                    }

                })
                .autoDismiss(false)
                .positiveText(R.string.text_value_9);

        dialog = builder.build();

        ImageView productImage = (ImageView) view.findViewById(R.id.dialog_product_image);
        TextView productBrand = (TextView) view.findViewById(R.id.dialog_product_brand);
        TextView productName = (TextView) view.findViewById(R.id.dialog_product_name);

        final TextView productPrice = (TextView) view.findViewById(R.id.product_price);

        final TextView productOldPrice = (TextView) view.findViewById(R.id.product_old_price);
        final TextView productDiscount = (TextView) view.findViewById(R.id.product_discount);

        final TouchSpinner sizeSpinner = (TouchSpinner) view.findViewById(R.id.dialog_product_size);

        MarginPriceLayout priceLayout = (MarginPriceLayout) view.findViewById(R.id.margin_price_layout);
        // Phones stack the price views vertically; tablets keep the orientation the layout
        // declares.
        if (!UIUtils.isTablet(getActivity())) {
            priceLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // Only the first photo is shown, with corners rounded by the card_corners_radius
        // dimension. With no photos the image view keeps its layout default.
        if (product.getPhotos() != null && product.getPhotos().length > 0) {
            int cornersRadius = (int) ContextUtils.getAppContext().getResources().getDimension(R.dimen.card_corners_radius);
            GlideUtils.displayRoundedImage(productImage, product.getPhotos()[0], cornersRadius);
        }
        productName.setText(product.getName());
        productBrand.setText(product.getBrand());

        final List<Product.Position> positions = getListPositions(product);

        // When every position is out of stock, the size row is hidden and the add button disabled.
        // position then stays null, so the callback can never fire without an id.
        if ((positions == null) || (positions.isEmpty())) {

            setVisibilitySizeLayout(false);

            ((MaterialDialog)dialog).getActionButton(DialogAction.POSITIVE).setEnabled(false);

        } else {

            // The first in-stock position is the default, so a price is shown before the spinner
            // is touched.
            position = positions.get(0);
            changePrice(position, productPrice, productOldPrice, productDiscount);

            String size = positions.get(0).getSize();
            // Only the first position's size is checked. If it is empty, the whole size row is
            // hidden and the first position is the one added.
            if (TextUtils.isEmpty(size)) {

                setVisibilitySizeLayout(false);

            } else {
                // ArrayAdapter renders each Position through its toString in the size_spinner_item
                // layout.
                final ArrayAdapter<Product.Position> sizeAdapter =
                        new ArrayAdapter<>(getActivity(), R.layout.size_spinner_item, positions);
                sizeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                sizeSpinner.setAdapter(sizeAdapter);
                sizeSpinner.setOnItemClickedListener(new TouchSpinner.OnItemClickedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The listener's int parameter shadows the field, hence the qualified
                        // AddToBasketDialog.this.position.
                        AddToBasketDialog.this.position = (Product.Position) parent.getItemAtPosition(position);
                        changePrice(AddToBasketDialog.this.position, productPrice, productOldPrice, productDiscount);
                    }

                });
                // position was just set to positions.get(0), so this loop finds index 0 and aligns
                // the spinner with the price already shown.
                if (position != null) {
                    for (int i = 0; i < sizeAdapter.getCount(); i++) {
                        if (position.equals(sizeAdapter.getItem(i))) {
                            sizeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }

        }

        return dialog;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    public void setAddToCartListener(OnAddToShopCartListener addToCartListener) {
        this.addToCartListener = addToCartListener;
    }

    private void setVisibilitySizeLayout(boolean visible) {

        if (visible) {
            view.findViewById(R.id.dialog_product_size).setVisibility(View.VISIBLE);
            view.findViewById(R.id.dialog_product_text_size).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.dialog_product_size).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_product_text_size).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the price label and shows the old price and discount only when the position has an
     * old price. For example, price 120 with currency "UAH" gives "120UAH ", and an old price of
     * 150 gives "150 UAH", struck through by OR-ing the paint flag. A null position changes
     * nothing.
     */
    private void changePrice(Product.Position position, TextView productPrice, TextView oldPriceTextView, TextView discountTextView) {

        if (position != null) {

            String priceText = position.getPrice() + product.getCurrency() + " ";
            productPrice.setText(priceText);

            if (position.hasOldPrice()) {

                ViewUtils.setVisible(oldPriceTextView, true);
                ViewUtils.setVisible(discountTextView, true);
                String oldPriceText = position.getOld_price() + " " + product.getCurrency();
                oldPriceTextView.setText(oldPriceText);
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The old price is truncated to int before ProductsController receives it with the
                // current price and produces the discount text.
                String discount = ProductsController.getProductDiscountValue(getActivity(), position.getPrice(), position.getOld_price().intValue());
                discountTextView.setText(discount);

            } else {

                ViewUtils.setVisible(oldPriceTextView, false);
                ViewUtils.setVisible(discountTextView, false);
            }
        }
    }

    /**
     * Keeps only positions with non-zero quantity, in their original order. A null product or
     * positions array yields an empty list, never null.
     */
    private List<Product.Position> getListPositions(Product product) {
        List<Product.Position> listPositions = new ArrayList<>();
        if (product != null) {
            if (product.getPositions() != null) {
                for (Product.Position position : product.getPositions()) {
                    if (position.getQuantity() != 0) {
                        listPositions.add(position);
                    }
                }
            }
        }
        return listPositions;
    }

    public interface OnAddToShopCartListener {
        void onAddToShopCart(long warehouseID);
    }

}
