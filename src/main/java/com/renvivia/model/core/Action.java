/*
 * Order actions, each tied to a lowercase string. Jackson writes them through getValue and reads
 * them back through fromValue.
 */
package com.renvivia.model.core;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum Action {
	PAY("pay"),
	CANCEL("cancel"),
	REESTABLISH("reestablish"),
	RETURN("return");

	private String value;

	private Action(String value) {
		this.value = value;
	}

	@JsonCreator
	public static Action fromValue(String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		for (Action type : Action.values()) {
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
