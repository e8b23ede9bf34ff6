/*
 * Sort orders, each paired with the string code it sends, plus a lookup from a code back to its
 * order.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import java.io.Serializable;

public enum SortingType implements Serializable {
	POPULAR("views"),EXPENSIVE("zprice"),INEXPENSIVE("aprice"),NOVELTY("novelty"),SEARCH("search");
	private String value;
	SortingType(String value) {
		this.value = value;
	}

	/**
	 * The match is exact and case-sensitive, so "aprice" gives INEXPENSIVE. A null, empty or
	 * unknown code, such as "Aprice", gives POPULAR.
	 */
	public static SortingType getValue(String value)
	{
		if(!TextUtils.isEmpty(value) &&  value != null)
		{
			for(int i = 0;i<values().length;i++)
			{
				if(value.equals(values()[i].getValue()))
					return values()[i];
			}
			return POPULAR;
		}
		else
		 return POPULAR;
	}

    public String getValue() {
        return value;
    }
}
