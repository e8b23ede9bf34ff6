/*
 * Three-valued scroll direction: stopped, moving up or moving down.
 */
package com.renvivia.view.components;

public enum ScrollState {
    STOP,
    UP,
    DOWN
}
