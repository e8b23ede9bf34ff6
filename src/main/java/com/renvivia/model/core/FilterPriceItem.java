package com.renvivia.model.core;

import java.io.Serializable;

/**
 * Price filter: min and max bound the range the server offers, valueMin and valueMax are the
 * range the user picked inside it.
 */
public class FilterPriceItem implements Serializable {

    private int min;
    private int max;
    private int valueMin;
    private int valueMax;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getValueMin() {
        return valueMin;
    }

    public void setValueMin(int valueMin) {
        this.valueMin = valueMin;
    }

    public int getValueMax() {
        return valueMax;
    }

    public void setValueMax(int valueMax) {
        this.valueMax = valueMax;
    }
}
