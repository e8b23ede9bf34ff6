/*
 * An expandable group of basket items under a title, passed unchanged to ExpandableGroup's
 * constructor.
 */
package com.renvivia.view.preorder;

import com.renvivia.model.core.BasketItem;
import com.renvivia.widget.expanded.ExpandableGroup;

import java.util.List;

public class OrderGroup extends ExpandableGroup<BasketItem> {
    public OrderGroup(String title, List<BasketItem> items) {
        super(title, items);
    }
}
