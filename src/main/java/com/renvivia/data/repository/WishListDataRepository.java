/*
 * Forwards wish-list reads and changes to the wish-list service and attaches the stored API token
 * to each call. List types are sent as their getValue strings, and ids and paging values pass
 * through unchanged.
 */
package com.renvivia.data.repository;

import com.renvivia.data.network.ApiFactory;
import com.renvivia.domain.entity.BaseResponse;
import com.renvivia.domain.entity.wish.ResultAddWish;
import com.renvivia.domain.entity.wish.WishList;
import com.renvivia.domain.entity.wish.WishListType;
import com.renvivia.domain.repository.WishListRepository;

import io.reactivex.Observable;

/**
 * Provides an implementation of the {@link WishListRepository} for data operations.
 */
public class WishListDataRepository implements WishListRepository {

    @Override
    public Observable<WishList> get(WishListType wishListType, int page, int limit) {
        // The token is read when get is called, not when the Observable is subscribed. While
        // logged out it is null, and null is sent.
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        return ApiFactory.getInstance().getWishListService()
                .get(wishListType.getValue(), token, page, limit);
    }

    @Override
    public Observable<ResultAddWish> add(String productId) {
        // Adds one product by its id, with the same eager token lookup as get.
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        return ApiFactory.getInstance().getWishListService()
                .add(productId, token);
    }

    @Override
    public Observable<BaseResponse> remove(String wishListId) {
        // Removal takes the wish-list entry id, not the product id used by add.
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        return ApiFactory.getInstance().getWishListService()
                .remove(wishListId, token);
    }

    @Override
    public Observable<BaseResponse> removeAll(WishListType wishListType) {
        // Clears every entry of one list type, identified by the same getValue string that get
        // uses.
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        return ApiFactory.getInstance().getWishListService()
                .removeAll(wishListType.getValue(), token);
    }

}
