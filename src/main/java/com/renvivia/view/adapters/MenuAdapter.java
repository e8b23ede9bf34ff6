/*
 * Builds a menu list by wrapping each added object in a row class chosen by its MenuType and
 * handing that row to the base row adapter. The view type count follows the enum size, so the list
 * can recycle views separately for each type.
 */
package com.renvivia.view.adapters;

import android.content.Context;

import com.renvivia.model.MenuItem;
import com.renvivia.view.adapters.rows.MenuContactUs;
import com.renvivia.view.adapters.rows.MenuItemRow;
import com.renvivia.view.adapters.rows.MenuRatingRow;
import com.renvivia.view.adapters.rows.MenuSeparator;
import com.renvivia.view.adapters.rows.MenuType;
import com.renvivia.view.adapters.rows.MenuUserInfoItemRow;
import com.renvivia.view.adapters.rows.MenuUserItemRow;
import com.renvivia.view.adapters.rows.MenuVersionRow;

public class MenuAdapter extends BaseRowAdapter<MenuItem, MenuType> {

    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    public void addItem(Object object, MenuType type) {
        switch (type) {
            case ITEM:
                addItemType(new MenuItemRow((MenuItem) object));
                break;
            case USER:
                addItemType(new MenuUserItemRow((MenuItem) object));
                break;
            case USER_INFO:
                addItemType(new MenuUserInfoItemRow((MenuItem) object));
                break;
            case SEPARATOR:
                addItemType(new MenuSeparator());
                break;
            case CONTACT_US:
                addItemType(new MenuContactUs((MenuItem) object, context));
                break;
            case RATING:
                addItemType(new MenuRatingRow((MenuItem) object));
                break;
            case VERSION:
                addItemType(new MenuVersionRow((MenuItem) object, context));
                break;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Reports one view type per MenuType constant, so adding a constant raises the count with
        // no other edit here.
        return MenuType.values().length;
    }
}
