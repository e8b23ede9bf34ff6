/*
 * Fills the row-based list adapter with order rows, wrapping each item as either a check row or a
 * footer row built from an Order. The view type count is one per DescriptionOrderType constant.
 */
package com.renvivia.view.adapters;

import android.content.Context;

import com.renvivia.model.core.Order;
import com.renvivia.view.adapters.rows.DescriptionOrderCheckRow;
import com.renvivia.view.adapters.rows.DescriptionOrderFooterRow;
import com.renvivia.view.adapters.rows.DescriptionOrderType;

public class DescriptionOrderAdapter extends BaseRowAdapter<Object, DescriptionOrderType> {

	public DescriptionOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return DescriptionOrderType.values().length;
	}

	@Override
	public void addItem(Object item, DescriptionOrderType type) {
		switch (type) {
		case ORDER_CHECK:
			addItemType(new DescriptionOrderCheckRow((Order)item));
			break;
		case FOOTER:
			addItemType(new DescriptionOrderFooterRow((Order)item));
			break;
		default:
			break;
		}
	}

}
