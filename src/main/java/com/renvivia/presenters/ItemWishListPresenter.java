/*
 * Loads one page of a wish list and hands it to an IItemWishListView. getWishList packs the list
 * type, page and a fixed page size into use case parameters, and the use case runs on the given
 * schedulers and reports through onNext or onError. destroy disposes the use case, so it should be
 * called when the view goes away.
 */
package com.renvivia.presenters;

import com.renvivia.data.app.AppConst;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.domain.entity.wish.WishList;
import com.renvivia.domain.entity.wish.WishListType;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.domain.usecase.GetWishListUseCase;
import com.renvivia.view.view.IItemWishListView;

import io.reactivex.Scheduler;

public class ItemWishListPresenter implements Presenter {

    private GetWishListUseCase useCase;
    private IItemWishListView view;

    public ItemWishListPresenter(IItemWishListView view, Scheduler threadExecutor, Scheduler postExecutionThread) {
        this.view = view;
        this.useCase = new GetWishListUseCase(RepositoryProviders.getWishListRepository(), threadExecutor, postExecutionThread);
    }

    public void getWishList(WishListType wishListType, int page) {
        GetWishListUseCase.Params params = new GetWishListUseCase.Params();
        params.wishListType = wishListType;
        params.page = page;
        // The page size always comes from AppConst, never from the caller.
        params.limit = AppConst.DEFAULT_COUNT_PAGE_OF_PART;
        useCase.execute(new DefaultObserver<WishList>() {
            @Override
            public void onNext(WishList wishList) {
                view.showWishListItems(wishList);
            }

            @Override
            public void onError(Throwable e) {
                // The throwable itself is dropped; the view only learns that loading failed.
                view.wishListLoadError();
            }
        }, params);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        useCase.dispose();
    }
}
