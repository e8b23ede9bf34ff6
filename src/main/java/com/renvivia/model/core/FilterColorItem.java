package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A colour filter value; rgb is the swatch colour, e.g. "#FF0000".
 */
public class FilterColorItem extends NameAlias implements Serializable {

    private String rgb;

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }
}
