/*
 * Frame that inflates a size button list and a size table into itself and fills them from product
 * data. onFinishInflate must run before requestLayout or fillTableSize, since both use the child
 * views it looks up. When ProductsController accepts the product's positions, requestLayout shows
 * the frame and passes the product and an optional preselected size to the button list; otherwise
 * it hides the frame with GONE. fillTableSize rebuilds the table for one position through
 * DetailsProductController. The two-argument requestLayout is an overload, separate from
 * View.requestLayout().
 */
package com.renvivia.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.renvivia.R;
import com.renvivia.controllers.DetailsProductController;
import com.renvivia.controllers.ProductsController;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;

/**
 * View consisting of buttons of different sizes and tables with measurements
 */
public class SizeListView extends FrameLayout {

    private TableLayout tableSize;
    private SizeButtonList sizeButtonList;

    private LayoutInflater inflater;

    public SizeListView(Context context) {
        super(context);
    }

    public SizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SizeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With a non-null root the template is attached as children of this frame and the returned
        // root is this view, so the lookups search the new children.
        View root = inflate(getContext(), R.layout.template_size_list, this);
        sizeButtonList = (SizeButtonList) root.findViewById(R.id.size_list);
        tableSize = (TableLayout) root.findViewById(R.id.table_size);
    }

    public void requestLayout(@NonNull ProductDetails product, @Nullable String preselectedSize) {
        if (ProductsController.isValidPositions(product)) {
            setVisibility(View.VISIBLE);
            sizeButtonList.setProduct(product);
            // This runs after setProduct so the named size overrides the default selection; a
            // null, unmatched or sold-out name keeps the default.
            sizeButtonList.setCheckedPositionByName(preselectedSize);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void fillTableSize(@Nullable Product.Position position) {
        // Nothing happens while the frame is hidden or for a null position; in that case the
        // previous table rows stay in place.
        if (getVisibility() == View.VISIBLE && position != null) {
            tableSize.removeAllViews();
            if (position.isMeasured()) {
                // The measures table is built only when measures exist and are non-empty and a
                // standard size is set; otherwise the size advice table is built. The unmeasured
                // branch below applies the identical test, so both kinds of position get the same
                // choice.
                if (position.getMeasures() != null
                        && (!position.getMeasures().isEmpty() && !TextUtils.isEmpty(position.getStd_size()))) {
                    DetailsProductController.createMeasuresTable(getInflater(), tableSize, position);
                } else {
                    DetailsProductController.createSizeAdviceTable(getInflater(), tableSize, position);
                }
            } else {
                if (position.getMeasures() != null
                        && (!position.getMeasures().isEmpty() && !TextUtils.isEmpty(position.getStd_size()))) {
                    DetailsProductController.createMeasuresTable(getInflater(), tableSize, position);
                } else {
                    DetailsProductController.createSizeAdviceTable(getInflater(), tableSize, position);
                }
            }
        }
    }

    /**
     * The inflater is created on first use and cached for later table rebuilds.
     */
    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater;
    }
}
