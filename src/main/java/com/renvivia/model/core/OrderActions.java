/*
 * Answers whether an order's CANCEL, PAY and REESTABLISH actions are offered. Each check finds the
 * first entry for that Action and reads isAvailable; a missing entry counts as not available.
 */
package com.renvivia.model.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class OrderActions {

    private List<OrderAction> actions;

    public List<OrderAction> getActions() {
        return actions;
    }

    public void setActions(List<OrderAction> actions) {
        this.actions = actions;
    }

    public boolean canCanceledOrder() {
        OrderAction action = getOrderAction(Action.CANCEL);
        return action != null && action.isAvailable();
    }

    public boolean canPaymentOrder() {
        OrderAction action = getOrderAction(Action.PAY);
        return action != null && action.isAvailable();
    }

    public boolean canReestablishOrder() {
        OrderAction action = getOrderAction(Action.REESTABLISH);
        return action != null && action.isAvailable();
    }

    /**
     * Linear search comparing enum constants by identity; actions must be set before any check,
     * because the loop reads it with no null check.
     */
    @Nullable
    private OrderAction getOrderAction(@NonNull Action action) {
        for (OrderAction a : actions) {
            if (a.getAction() == action)
                return a;
        }
        return null;
    }

}
