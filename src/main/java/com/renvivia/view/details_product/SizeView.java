/*
 * Size picker for a product. It shows a horizontal list of its positions through CheckSizeAdapter,
 * a label with the chosen size, a last-item notice and a table of size advice. setupView picks a
 * default position and runs it through onSizeSelected, so the outer listener and the labels are
 * updated; it then marks that index in the adapter. The adapter is given this view as its
 * OnSizeSelectListener. onSizeSelected forwards each position to the outer listener first, then
 * redraws the label, the notice and the advice table.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.controllers.ProductsController;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.components.android.RobotoTextView;

public class SizeView extends LinearLayout implements OnSizeSelectListener {

    private RecyclerView sizeRecyclerView;
    private RobotoTextView lastItem;
    private RobotoTextView sizeTextView;
    private RecyclerView sizeParamsRecycler;

    private OnSizeSelectListener sizeSelectListener;

    private ProductDetails productDetails;

    public SizeView (Context context) {
        super(context);
    }

    public SizeView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        this.sizeRecyclerView = findViewById(R.id.sizeRecyclerView);
        this.sizeTextView = findViewById(R.id.sizeTextView);
        this.lastItem = findViewById(R.id.lastItemTextView);
        this.sizeParamsRecycler = findViewById(R.id.sizeParamsRecyclerView);
    }

    /**
     * Needs at least one position, since getPosition falls back to index 0. The not-selected label
     * written here is overwritten right away by onSizeSelected.
     */
    public void setupView (ProductDetails productDetails,
                           OnSizeSelectListener sizeSelectListener) {
        this.productDetails = productDetails;
        this.sizeSelectListener = sizeSelectListener;

        sizeRecyclerView.setLayoutManager(new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false));

        CheckSizeAdapter sizeAdapter = new CheckSizeAdapter(
                getContext(),
                productDetails.getPositions(),
                this);

        sizeRecyclerView.setAdapter(sizeAdapter);

        sizeTextView.setText(String.format(getContext().getString(R.string.size),
                getContext().getString(R.string.not_selected)));

        Product.Position position = getPosition(productDetails);

        onSizeSelected(position);

        sizeAdapter.setSelectedItem(getIndexPosition(position, productDetails));
    }

    @Override
    public void onSizeSelected (Product.Position position) {
        sizeSelectListener.onSizeSelected(position);

        sizeTextView.setText(String.format(getContext().getString(R.string.size), position.getSize()));

        // The last-item notice shows only for a stock of exactly 1. It is hidden whenever a deal
        // end date is set and ProductsController.isPastDay reports it as past.
        if (!RenviviaTextUtils.isEmpty(productDetails.getDealEnd())
                && ProductsController.isPastDay(productDetails.getDealEnd())) {
            ViewUtils.setVisible(lastItem, false);
        } else {
            ViewUtils.setVisible(lastItem, position.getQuantity() == 1);
        }

        // Without advice, the params list loses its adapter so no rows from the previous position
        // remain. Otherwise a fresh SizeParamsAdapter is built for this position.
        if (position.getSize_advice() == null || position.getSize_advice().isEmpty()) {
            sizeParamsRecycler.setAdapter(null);
        } else {
            sizeParamsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            sizeParamsRecycler.setAdapter(new SizeParamsAdapter(position.getSize_advice()));
        }
    }

    /**
     * Casts the adapter installed by setupView, so it needs setupView to have run first.
     */
    public int getSelectedItem() {
        return ((CheckSizeAdapter)sizeRecyclerView.getAdapter()).getSelectedItem();
    }

    @Nullable
    public Product.Position getPosition (ProductDetails details) {
        for (Product.Position position : details.getPositions()) {
            if (position.getQuantity() > 0) {
                return position;
            }
        }

        return details.getPositions()[0];
    }

    /**
     * Matches by equals and returns 0 when nothing matches, which selects the first item.
     */
    private int getIndexPosition(Product.Position dest, ProductDetails productDetails) {
        for (int i = 0; i < productDetails.getPositions().length; i++) {
            if (productDetails.getPositions()[i].equals(dest)) {
                return i;
            }
        }

        return 0;
    }
}
