/*
 * Use case that fetches deals of one type via DealRepository.getDeals, using the inherited execute
 * for threading.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.entity.DealResponse;
import com.renvivia.domain.repository.DealRepository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class DealListUseCase extends UseCase<DealResponse, DealListUseCase.Params> {


    /**
     * Carries the type string that buildUseCase forwards to the repository unchanged.
     */
    public static class Params {
        public String type;

        public Params(String type) {
            this.type = type;
        }
    }

    private final DealRepository repository;

    /**
     * Takes ready-made schedulers, so the other UseCase constructor's Executor wrapping is
     * skipped.
     */
    public DealListUseCase(final DealRepository repository, Scheduler threadScheduler, Scheduler uiScheduler) {
        super(threadScheduler, uiScheduler);
        this.repository = repository;
    }

    /**
     * p must not be null, as its field is read directly.
     */
    @Override
    Observable<DealResponse> buildUseCase(Params p) {
        return repository.getDeals(p.type);
    }
}
