/*
 * Lets the user pick a product size to add to a wish list. The dialog shows the image, brand, name
 * and price, with a spinner over all of the product's positions. The positive button reports the
 * chosen position's warehouse id. newInstance stores the Product under "data_1" for onCreateDialog
 * to read. The spinner lambda and the positive callback share the position field. The listener is
 * dropped in onDetach, so callbacks after detaching go nowhere.
 */
package com.renvivia.view.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.Product;
import com.renvivia.utils.FacebookUtils;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.components.TouchSpinner;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class AddToWishListDialog extends DialogFragment {

	public interface AddToWishListListener {
		void onAddToWishList(long warehouseID);
	}

	public static AddToWishListDialog newInstance(@NonNull Product product) {
		AddToWishListDialog dialog = new AddToWishListDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data_1", product);
		dialog.setArguments(bundle);
		return dialog;
	}

	private AddToWishListListener addToWishListListener;

	/**
	 * Null until onCreateDialog finds at least one position. While it is null, the positive button
	 * still logs the wish but sends no id.
	 */
	private Product.Position position;
	private Product product;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		product = (Product) getArguments().getSerializable("data_1");

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.dialog_add_to_wish_list, null, false);

		MaterialDialog dialog;
		MaterialDialog.Builder builder;

		builder = new MaterialDialog.Builder(getActivity())
				.title(R.string.text_value_328)
				.customView(view, true)
				.callback(new MaterialDialog.SimpleButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// The dialog closes first, and FacebookUtils.addWishList then receives the
						// whole product whatever size was picked. Last, the listener gets the
						// warehouse id, but only if both the listener and position are set.
						dialog.dismiss();
						FacebookUtils.addWishList(product);
						if (addToWishListListener != null) {
							if (position != null) {
								addToWishListListener.onAddToWishList(position.getWarehouse_id());
							}
						}
					}
				})
				.positiveText(R.string.text_value_329)
				.negativeText(android.R.string.cancel);

		dialog = builder.build();

		ImageView productImage = (ImageView) view.findViewById(R.id.dialog_product_image);
		TextView productBrand = (TextView) view.findViewById(R.id.dialog_product_brand);
		TextView productName = (TextView) view.findViewById(R.id.dialog_product_name);
		final TextView productPrice = (TextView) view.findViewById(R.id.dialog_product_price);
		final TouchSpinner sizeSpinner = (TouchSpinner) view.findViewById(R.id.dialog_product_size);

		if (product.getPhotos() != null && product.getPhotos().length > 0) {
			// Unlike the basket dialog, the first photo is drawn without rounded corners.
			GlideUtils.displayImage(productImage, product.getPhotos()[0]);
		}
		productName.setText(product.getName());
		productBrand.setText(product.getBrand());

		final List<Product.Position> positions = getListPositions(product);

		// An empty position list leaves the spinner without an adapter and the price label unset.
		if (positions != null && !positions.isEmpty()) {
			position = positions.get(0);
			changePrice(position, productPrice);

			final ArrayAdapter<Product.Position> sizeAdapter =
					new ArrayAdapter<>(getActivity(), R.layout.wish_size_spinner_item, android.R.id.text1, positions);
			sizeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			sizeSpinner.setAdapter(sizeAdapter);
			sizeSpinner.setOnItemClickedListener((parent, item, itemPosition, id) -> {
				position = (Product.Position) parent.getItemAtPosition(itemPosition);
				changePrice(position, productPrice);
			});
			// position was just set to the first entry, so this selects index 0.
			if (position != null) {
				for (int i = 0; i < sizeAdapter.getCount(); i++) {
					if (position.equals(sizeAdapter.getItem(i))) {
						sizeSpinner.setSelection(i);
						break;
					}
				}
			}
		}

		return dialog;
	}

	@Override
	public void onDetach() {
		this.addToWishListListener = null;
		super.onDetach();
	}

	public void setAddToWishListListener(AddToWishListListener addToWishListListener) {
		this.addToWishListListener = addToWishListListener;
	}

	public void show(FragmentManager fragmentManager) {
		show(fragmentManager, getClass().getSimpleName());
	}

	private void changePrice(@NonNull Product.Position position, TextView productPriceTag) {
		String priceText = position.getPrice() + product.getCurrency() + " ";
		productPriceTag.setText(priceText);
	}

	/**
	 * Copies every position, including ones with zero quantity, unlike the basket dialog's filter.
	 * A null positions array gives an empty list.
	 */
	private List<Product.Position> getListPositions(@NonNull Product product) {
		List<Product.Position> listPositions = new ArrayList<>();
		if (product.getPositions() != null) {
			for (Product.Position position : product.getPositions()) {
				listPositions.add(position);
			}
		}
		return listPositions;
	}

}
