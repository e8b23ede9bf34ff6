/*
 * Fills the row-based list adapter with address rows. Each ExtAddress is wrapped in either a plain
 * or a checkable row, and both kinds share the one action listener given at construction.
 */
package com.renvivia.view.adapters;

import android.content.Context;

import com.renvivia.controllers.OnActionListener;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.view.adapters.rows.AddressCheckRow;
import com.renvivia.view.adapters.rows.AddressRow;
import com.renvivia.view.adapters.rows.AddressViewType;

public class AddressAdapter extends BaseRowAdapter<ExtAddress, AddressViewType> {

	private OnActionListener<ExtAddress> actionListener;
	
	public AddressAdapter(Context context, OnActionListener<ExtAddress> actionListener) {
		super(context);
		this.actionListener = actionListener;
	}

	@Override
	public int getViewTypeCount() {
		return AddressViewType.values().length;
	}

	@Override
	public void addItem(Object item, AddressViewType type) {
		// Both handled types need the item to be an ExtAddress; any other type adds no row.
		switch (type) {
		case ITEM:
			addItemType(new AddressRow((ExtAddress)item, actionListener));
			break;
		case ITEM_CHECKED:
			addItemType(new AddressCheckRow((ExtAddress)item, actionListener));
			break;
		default:
			break;
		}
	}
	
}
