/*
 * Address kinds mapped to the integer codes 1 and 3, which Jackson uses in both directions.
 */
package com.renvivia.model.core;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum AddressType implements Serializable {
	COURIER(1),
	SELF(3);

	private int value;


	AddressType(int value) {
		this.value = value;
	}

	@JsonCreator
	public static AddressType fromValue(int value) {
		// The default 0 and any unlisted code, such as 2, return null, so callers must handle a
		// missing type.
		if (value == 0) {
			return null;
		}
		for (AddressType type : AddressType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		return null;
	}

	@JsonValue
	public int getValue() {
		return value;
	}


}
