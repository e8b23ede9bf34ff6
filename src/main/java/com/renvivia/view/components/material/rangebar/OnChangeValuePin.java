package com.renvivia.view.components.material.rangebar;

/**
 * Supplies the text shown on a pin.
 */
public interface OnChangeValuePin {

    /**
     * Pin value.
     */
    String changePinValue();
}
