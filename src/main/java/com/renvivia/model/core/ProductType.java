/*
 * Product types known to the JSON layer, read and written as their string value. fromValue matches
 * case-insensitively and returns null for null, empty or unknown text, so an unknown type
 * deserializes to null instead of failing.
 */
package com.renvivia.model.core;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum ProductType implements Serializable {

    SEPARATOR("separator");

    private String value;

    ProductType(String value) {
        this.value = value;
    }

    @JsonCreator
    public static ProductType fromValue(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }

        for (ProductType type : values()) {
            if (type.getValue().equalsIgnoreCase(text)) {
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
