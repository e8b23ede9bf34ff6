/*
 * Use case that reads one page of the wish list for a WishListType from WishListRepository,
 * scheduled by UseCase.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.entity.wish.WishList;
import com.renvivia.domain.entity.wish.WishListType;
import com.renvivia.domain.repository.WishListRepository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class GetWishListUseCase extends UseCase<WishList, GetWishListUseCase.Params> {

    /**
     * Unset fields stay null, 0 and 0; a null type is allowed by WishListRepository.get.
     */
    public static class Params {
        public WishListType wishListType;
        public int page;
        public int limit;
    }

    private final WishListRepository repository;


    /**
     * Despite their names, both arguments are Schedulers and go to UseCase unchanged.
     */
    public GetWishListUseCase(final WishListRepository repository,
                              final Scheduler threadExecutor,
                              final Scheduler uiExecutionThread) {
        super(threadExecutor, uiExecutionThread);
        this.repository = repository;
    }

    /**
     * Passes type, page and limit straight through to the repository, so params must not be null.
     */
    @Override
    Observable<WishList> buildUseCase(Params params) {
        return repository.get(params.wishListType, params.page, params.limit);
    }
}
