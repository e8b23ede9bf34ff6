/*
 * Fetches one page of deals from the deal service. The page is passed as a string, and each
 * response is re-emitted unchanged by the flatMap.
 */
package com.renvivia.data.repository;

import com.renvivia.data.network.ApiFactory;
import com.renvivia.domain.entity.DealResponse;
import com.renvivia.domain.repository.DealRepository;

import io.reactivex.Observable;

public class DealDataRepository implements DealRepository {

    @Override
    public Observable<DealResponse> getDeals(String page) {
        Observable<DealResponse> dealResponseObservable = ApiFactory.getInstance().getDealService()
                .getDeals(page);

        return dealResponseObservable.flatMap(dealsResponse -> Observable.just(dealsResponse));
    }
}
