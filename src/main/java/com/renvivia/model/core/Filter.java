/*
 * One catalog filter: a request parameter, a title, a currency and a list of options that are
 * either checkable named items or a price range. The methods scan that list by runtime type to
 * tell whether anything is selected, to describe the selection for display, to reset it and to
 * build a query fragment such as "param=a,b". Equality and hashing use only name and param.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Filter<T> implements Serializable {

	private String param;
	private String name;
	private String currency;
	private List<T> items;
	/**
	 * cls and sort are excluded from Jackson serialization.
	 */
	@JsonIgnore(true)
	private Class cls;
	@JsonIgnore(true)
	private int sort;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		// Stores a copy, so later changes to the caller's list do not affect this filter.
		this.items = new ArrayList<>(items);
	}

	public Class getCls() {
		return cls;
	}

	public void setCls(Class cls) {
		this.cls = cls;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * @return names of selected items joined by ", ", or the selected price range as "min-max currency"
	 */
	public String getSelectedFilter() {
		if (items == null) {
			return "";
		}
		List<String> prop = new ArrayList<>();
		for (T item : items) {
			if (item instanceof Name) {
				Name itemFilter = (Name) item;
				if (itemFilter.isChecked()) {
					prop.add(itemFilter.getName());
				}
			} else if (item instanceof FilterPriceItem && isSelectedFilters(this.items)) {
				FilterPriceItem filterPriceItem = (FilterPriceItem) item;
				return filterPriceItem.getValueMin() + "-" + filterPriceItem.getValueMax() + " " + currency;
			}
		}
		return TextUtils.join(", ", prop);
	}

	/**
	 * If the filters selected, set their state is "not selected" or reset value
	 */
	public void resetFilters(List<T> items) {
		// Acts on the list passed in, not on this.items. A price item's chosen values are copied
		// back from its min and max bounds.
		if (items != null) {
			for (T item : items) {
				if (item instanceof Name) {
					((Name) item).setChecked(false);
				} else if (item instanceof FilterPriceItem) {
					FilterPriceItem filterPriceItem = (FilterPriceItem) item;
					filterPriceItem.setValueMin(filterPriceItem.getMin());
					filterPriceItem.setValueMax(filterPriceItem.getMax());
				}
			}

		}
	}

	/**
	 * A price item counts as selected when either chosen value differs from its bound. A null list
	 * gives false.
	 */
	public boolean isSelectedFilters(List<T> items) {
		if (items != null) {
			for (T item : items) {
				if (item instanceof Name) {
					if (((Name) item).isChecked()) return true;
				} else if (item instanceof FilterPriceItem) {
					FilterPriceItem filterPriceItem = (FilterPriceItem) item;
					if (filterPriceItem.getValueMin() != filterPriceItem.getMin() || filterPriceItem.getValueMax() != filterPriceItem.getMax()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public String getFilterParam() {
		String str = getChildrenParams(this.items, new ArrayList<String>());
		// A null items list or an empty selection gives "", so no parameter is produced.
		if (str != null && str.length() > 0) {
			return param + "=" + str;
		} else {
			return "";
		}
	}

	/**
	 * True only for a list holding exactly one option that is not a price range. Null or empty
	 * lists are not disabled.
	 */
	public boolean isDisabled() {
		return items != null && !items.isEmpty() && items.size() <= 1 && !(items.get(0) instanceof FilterPriceItem);
	}

	/**
	 * Adds the alias of each checked NameAlias, or its name when the alias is null, and joins them
	 * with commas: checked aliases "red" and "blue" give "red,blue". A moved price range is
	 * returned at once as "min-max", discarding names already collected.
	 */
	private String getChildrenParams(List<T> items, List<String> params) {

		if (params == null || items == null) {
			return null;
		}

		for (T item : items) {
			if (item instanceof Name) {
				Name itemFilter = (Name) item;
				if (itemFilter.isChecked()) {
					if (item instanceof NameAlias && ((NameAlias) item).getAlias() != null) {
						NameAlias nameAlias = (NameAlias) item;
						params.add(nameAlias.getAlias());
					} else if (itemFilter.getName() != null) {
						params.add(itemFilter.getName());
					}
				}
			} else if (item instanceof FilterPriceItem) {
				FilterPriceItem filterPriceItem = (FilterPriceItem) item;
				if (filterPriceItem.getValueMin() != filterPriceItem.getMin() || filterPriceItem.getValueMax() != filterPriceItem.getMax()) {
					return filterPriceItem.getValueMin() + "-" + filterPriceItem.getValueMax();
				}
			}
		}
		return TextUtils.join(",", params);
	}

	@Override
	public boolean equals(Object o) {
		// Two filters are equal when name and param match, with null matching null. Items and
		// currency are ignored, and hashCode uses the same two fields.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Filter filter = (Filter) o;

		if (name != null ? !name.equals(filter.name) : filter.name != null) {
			return false;
		}
		return param != null ? param.equals(filter.param) : filter.param == null;

	}

	@Override
	public int hashCode() {
		int result = param != null ? param.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
}
