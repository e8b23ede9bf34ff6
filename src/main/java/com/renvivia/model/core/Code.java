/*
 * Catalog section codes as lowercase strings. Jackson serializes them through getValue and parses
 * them with fromValue.
 */
package com.renvivia.model.core;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum Code implements Serializable {
	DEFAULT("default"),
	WOMEN("women"),
	MEN("men"),
	KIDS("kids"),
	HOME("home");

	private String value;

	private Code(String value) {
		this.value = value;
	}

	@JsonCreator
	public static Code fromValue(String value) {
		// The match ignores case, so "Women" gives WOMEN. Null, empty or unknown strings give null
		// instead of throwing.
		if (value == null || value.length() == 0) {
			return null;
		}
		for (Code type : Code.values()) {
			if (type.getValue().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return null;
	}

	@JsonValue
	public String getValue() {
		return value;
	}
}
