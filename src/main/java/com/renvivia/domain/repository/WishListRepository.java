/*
 * Wish-list contract keyed by product code: get reads a page filtered by WishListType, add and
 * remove act on a single product, and removeAll takes a type.
 */
package com.renvivia.domain.repository;

import com.renvivia.domain.entity.BaseResponse;
import com.renvivia.domain.entity.wish.ResultAddWish;
import com.renvivia.domain.entity.wish.WishList;
import com.renvivia.domain.entity.wish.WishListType;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public interface WishListRepository {

    /**
     * Only get accepts a null type by its annotations; removeAll and the product-code calls are
     * marked non-null.
     */
    Observable<WishList> get(@Nullable WishListType type, int page, int limit);

    Observable<ResultAddWish> add(@NonNull String productCode);

    Observable<BaseResponse> remove(@NonNull String productCode);

    Observable<BaseResponse> removeAll(@NonNull WishListType type);

}
