/*
 * Section that shows product recommendations in a grid through a NewRecommendsAdapter, hiding
 * itself entirely when there is nothing to show. Recommendations arrive either ready-made from
 * ProductDetails.getRecommends or built from a list of ProductDetails. Both routes pass through
 * setAdapterData, which installs the listener and a list cut to maxItems. The grid, its spacing
 * and the adapter are created in onFinishInflate, so every setup call and setMaxItems must come
 * after inflation.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.components.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecommendationsView extends LinearLayout {

    private NewRecommendsAdapter adapter;
    private RecyclerView recommendsList;
    /**
     * Cap on shown items; any value of 0 or below, including this initial -1, means no limit.
     */
    private int maxItems = -1;

    public RecommendationsView (Context context) {
        super(context);
    }

    public RecommendationsView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendationsView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        recommendsList = findViewById(R.id.recommendsList);

        recommendsList.setHasFixedSize(true);
        int colCount = getResources().getInteger(R.integer.count_cols_on_products);
        recommendsList.setLayoutManager(new GridLayoutManager(getContext(), colCount));

        // The same column count drives the grid and the spacing decoration, so the gaps line up
        // with the columns.
        int spanCount = colCount;
        int spacing = (int) getResources().getDimension(R.dimen.spacing);
        recommendsList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true,
                0));

        adapter = new NewRecommendsAdapter();
        recommendsList.setAdapter(adapter);

        recommendsList.setNestedScrollingEnabled(false);
    }

    public void setupRecommends (ProductDetails details, OnRecommendClickListener listener) {
        setAdapterData(details.getRecommends(), listener);
    }

    /**
     * Builds one Recommend per ProductDetails, in input order. Prices come from the first
     * position, with a missing old price stored as 0, which the adapter then hides. The photo is
     * the first one. A product with no positions gets only its currency set on the price.
     */
    public void setupRecommends (List<ProductDetails> detailsList, OnRecommendClickListener listener) {
        List<ProductDetails.Recommend> recomends = new ArrayList<>();

        for (ProductDetails details : detailsList) {
            ProductDetails.Recommend recommend = new ProductDetails.Recommend();

            ProductDetails.Recommend.Price price = new ProductDetails.Recommend.Price();

            if (details.getPositions() != null && details.getPositions().length > 0) {
                price.setValue(details.getPositions()[0].getPrice());

                if (details.getPositions()[0].getOld_price() != null) {
                    price.setOld(details.getPositions()[0].getOld_price());
                } else {
                    price.setOld(0);
                }
            }
            price.setCurrency(details.getCurrency());

            recommend.setPrice(price);

            if (details.getPhotos() != null && details.getPhotos().length > 0) {
                recommend.setPhoto(details.getPhotos()[0]);
            }

            recommend.setBrand(details.getBrand());
            recommend.setName(details.getName());
            recommend.setCode(details.getCode());
            recommend.setDealCode(details.getDealCode());

            recomends.add(recommend);
        }

        setAdapterData(recomends, listener);
    }

    private void setAdapterData(List<ProductDetails.Recommend> recommends, OnRecommendClickListener listener) {
        // A null or empty list only hides the view; the adapter keeps whatever it held before.
        if (recommends == null || recommends.isEmpty()) {
            ViewUtils.setVisible(this, false);
        } else {
            ViewUtils.setVisible(this, true);

            adapter.setListener(listener);
            adapter.setRecommendList(cutRecommendList(recommends));
        }
    }

    /**
     * Keeps the first maxItems elements in order; for example, maxItems 3 over five items gives
     * the first three. With no limit, the same list object is returned.
     */
    private List<ProductDetails.Recommend> cutRecommendList(List<ProductDetails.Recommend> list) {
        if (maxItems > 0) {
            List<ProductDetails.Recommend> neededItems = new ArrayList<>();

            for (ProductDetails.Recommend item : list) {
                if (neededItems.size() < maxItems) {
                    neededItems.add(item);
                }
            }

            return neededItems;
        } else {
            return list;
        }
    }

    /**
     * Re-cuts the items already in the adapter, so lowering the cap trims the grid at once.
     * Raising it cannot bring back items an earlier cut dropped.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        adapter.setRecommendList(cutRecommendList(adapter.getRecommendList()));
    }
}
