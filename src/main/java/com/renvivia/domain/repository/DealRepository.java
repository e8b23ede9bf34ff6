/*
 * Fetches deals for a type string; DealListUseCase passes its type here.
 */
package com.renvivia.domain.repository;

import com.renvivia.domain.entity.DealResponse;

import io.reactivex.Observable;

public interface DealRepository {
    Observable<DealResponse> getDeals(String type);
}
