/*
 * Serializable holder for the value and checkbox payment lists, plus an optional shared info
 * board.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

public class Payments implements Serializable {
    public List<Payment> value;
    public List<Payment> checkbox;
    public Payment.InfoBoard infoBoard;
}
