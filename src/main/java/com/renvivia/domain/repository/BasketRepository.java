/*
 * Basket contract in which reading and every change (adding, removing, reserving one or all,
 * changing a quantity) emits a BasketList, while getStatus alone emits a BasketStatus instead.
 */
package com.renvivia.domain.repository;

import com.renvivia.domain.entity.basket.BasketList;
import com.renvivia.domain.entity.basket.BasketStatus;
import com.renvivia.domain.entity.basket.Direct;

import io.reactivex.Observable;

public interface BasketRepository {

    Observable<BasketList> get();

    Observable<BasketList> add(long id, int quantity, Direct direct);

    Observable<BasketList> remove(long basketId);

    Observable<BasketList> reserved(long basketId);

    Observable<BasketList> changeQuantity(long basketId, int quantity);

    Observable<BasketList> reservedAll();

    Observable<BasketStatus> getStatus();

}
