/*
 * Loads deals through DealListUseCase and turns adapter clicks into navigation on IDealListView.
 * Progress is shown before each request and hidden on each result or on an error. destroy disposes
 * the use case, while pause and resume do nothing.
 */
package com.renvivia.view.fragments;

import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.domain.entity.Deal;
import com.renvivia.domain.entity.DealResponse;
import com.renvivia.domain.usecase.DealListUseCase;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.presenters.Presenter;
import com.renvivia.utils.DealUtils;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.view.adapters.DealsAdapter;

import io.reactivex.Scheduler;

public class DealListPresenter implements Presenter, DealsAdapter.DealSelectListener {

    private final IDealListView view;
    private final DealListUseCase dealListUseCase;

    public DealListPresenter(IDealListView view, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.view = view;
        this.dealListUseCase = new DealListUseCase(
                RepositoryProviders.getDealRepository(),
                subscribeScheduler, observeScheduler);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        dealListUseCase.dispose();
    }

    public void getDeals(String type) {
        DealListUseCase.Params params = new DealListUseCase.Params(type);
        params.type = type;
        view.showProgress();
        dealListUseCase.execute(new DefaultObserver<DealResponse>() {
            @Override
            public void onNext(DealResponse dealResponse) {
                view.hideProgress();
                // An empty response only hides the spinner, so the list already on screen stays as
                // it was.
                if (dealResponse.getDeals().size() > 0) {
                    view.showDeals(dealResponse);
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgress();
                view.onError(error);
            }
        }, params);
    }

    @Override
    public void onDealSelected(Deal selectedDeal) {
        // The deal's type goes to FiltersProcessor before either screen is opened.
        FiltersProcessor.setGenderCategoryIfNotDefault(selectedDeal.getType());

        // Only the entity "deal" opens the product list; any other value is converted to a shop
        // and opens that shop's products.
        if (selectedDeal.getEntity().equals("deal")) {
            view.openDeal(selectedDeal);
        } else {
            view.openShop(DealUtils.dealToItemShop(selectedDeal));
        }
    }

    @Override
    public void onHeaderClicked(String link) {
        // The analytics event is sent before navigation, once for every header click.
        FireBaseUtils.sendPromoTitleClickEvent();
        view.onHeaderClicked(link);
    }

    @Override
    public void onBannerClicked(String imageUrl) {
        view.openBanner(imageUrl);
    }
}
