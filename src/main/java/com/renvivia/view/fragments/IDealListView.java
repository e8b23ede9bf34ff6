/*
 * Contract for a deal list view: it shows a deal response, opens deals, shops and banners, handles
 * header clicks and reports errors.
 */
package com.renvivia.view.fragments;

import com.renvivia.domain.entity.Deal;
import com.renvivia.domain.entity.DealResponse;
import com.renvivia.model.core.ItemShop;
import com.renvivia.view.IProgressView;

public interface IDealListView extends IProgressView{

    void showDeals(DealResponse dealList);

    void openDeal(Deal deal);

    void openShop(ItemShop shopModel);

    void openBanner(String slug);

    void onHeaderClicked(String type);

    void onError(Throwable t);

}
