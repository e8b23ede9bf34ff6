/*
 * Host callbacks that list addresses, add a new one and delete one by id.
 */
package com.renvivia.view.fragments;

import com.renvivia.model.core.ExtAddress;

import java.util.List;

public interface OnAddressListener {
    List<ExtAddress> getListAddresses();

    void addNewAddress();

    void deleteAddress(long addressId);
}
