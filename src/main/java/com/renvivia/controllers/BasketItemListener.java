package com.renvivia.controllers;

/**
 * Callbacks a basket row raises for undo, delete (flagging whether it came from the recycle bin),
 * click, size change, quantity change and adding a reserved item. The interface is generic over
 * the item type.
 */
public interface BasketItemListener<T> {
    void onUndoBasketItem(T basketItem);

    void onDeleteBasketItem(T basketItem, boolean isFromRecycleBin);

    void onItemClickListener(T basketItem);

    void onChangeSizeBasketItem(T basketItem, long configCode);

    void onChangeQuantityBasketItem(T basketItem, int quantity);

    void onAddReservedBasketItem(T basketItem);
}
