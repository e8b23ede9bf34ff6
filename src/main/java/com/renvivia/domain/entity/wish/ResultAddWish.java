/*
 * Wraps one AddWish as the item that WishListRepository.add emits.
 */
package com.renvivia.domain.entity.wish;

@Deprecated
public class ResultAddWish {

    private AddWish item;


    public AddWish getItem() {
        return item;
    }

    public void setItem(AddWish item) {
        this.item = item;
    }
}
