/*
 * Builds the side menu adapter in one of two shapes: a guest menu with a log-in header, or, when a
 * user profile can be fetched, a menu with profile headers, orders and profile links, and a
 * log-out row. Both shapes share the same block of common rows, and rows appear in the order they
 * are added. Fetching the profile waits for its result. If it fails, the guest menu is returned,
 * and errors other than a 401 offer a retry that calls setupMenu on the context, so the context
 * must implement MenuCallBack.
 */
package com.renvivia.controllers;

import android.content.Context;

import com.renvivia.R;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.domain.entity.User;
import com.renvivia.model.MenuItem;
import com.renvivia.model.MenuSelectableType;
import com.renvivia.utils.ErrorUtil;
import com.renvivia.view.adapters.MenuAdapter;
import com.renvivia.view.adapters.rows.MenuType;

import retrofit2.HttpException;

public class MenuFactory {

    public static MenuAdapter createMenu(Context context)  {

        MenuAdapter adapter = new MenuAdapter(context);

        // The header row carries no user, only the log-in action.
        adapter.addItem(new MenuItem(0, null, MenuSelectableType.LOG_IN, null), MenuType.USER);

        addCommonItems(adapter, context);

        adapter.notifyDataSetChanged();

        return adapter;
    }

    public static MenuAdapter createAuthorizationUserMenu(Context context) {

        MenuAdapter adapter = new MenuAdapter(context);

        // Fetched before anything is added, so the adapter created above is dropped if this falls
        // back to the guest menu.
        User userInfo = getUserInfo(context);

        if (userInfo == null) {

           return createMenu(context);
        }

        // Needs at least three entries; index 1 is not used here.
        String[] authorizedMenu = context.getResources().getStringArray(R.array.menu_authorized_array);

        adapter.addItem(new MenuItem(0, null, MenuSelectableType.PROFILE, userInfo), MenuType.USER);
        adapter.addItem(new MenuItem(0, null, MenuSelectableType.PROFILE, userInfo), MenuType.USER_INFO);
        adapter.addItem(new MenuItem(R.drawable.svg_menu_orders, authorizedMenu[0], MenuSelectableType.ORDERS), MenuType.ITEM);
        adapter.addItem(new MenuItem(R.drawable.svg_menu_profile, authorizedMenu[2], MenuSelectableType.PROFILE), MenuType.ITEM);
        adapter.addItem(null, MenuType.SEPARATOR);

        addCommonItems(adapter, context);

        adapter.addItem(null, MenuType.SEPARATOR);

        String[] menuLabels = context.getResources().getStringArray(R.array.array_3_1);

        // array_3_1 must hold at least 13 labels for index 12 to exist.
        adapter.addItem(new MenuItem(R.drawable.svg_menu_logout, menuLabels[12], MenuSelectableType.LOG_OUT), MenuType.ITEM);


        adapter.notifyDataSetChanged();

        return adapter;

    }

    private static void addCommonItems(MenuAdapter adapter, Context context) {

        // Needs at least eight entries, and the last three rows reuse entry 7 and are told apart
        // by their MenuType.
        String[] commonItems = context.getResources().getStringArray(R.array.menu_common_array);

        adapter.addItem(new MenuItem(0, context.getResources().getStringArray(R.array.array_3_1)[1], MenuSelectableType.OUTLET), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[0], MenuSelectableType.PAYMENT), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[1], MenuSelectableType.DELIVERY), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[2], MenuSelectableType.RETURN_DESC), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[3], MenuSelectableType.GUARANTEE), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[4], MenuSelectableType.BONUS), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[5], MenuSelectableType.CONTACTS), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[6], MenuSelectableType.PRIVACY), MenuType.ITEM);
        adapter.addItem(new MenuItem(0, commonItems[7], MenuSelectableType.SETTINGS), MenuType.ITEM);

        adapter.addItem(null, MenuType.SEPARATOR);
        adapter.addItem(new MenuItem(0, commonItems[7], MenuSelectableType.CONTACT_US), MenuType.CONTACT_US);
        adapter.addItem(null, MenuType.SEPARATOR);

        adapter.addItem(new MenuItem(0, commonItems[7], MenuSelectableType.RATING), MenuType.RATING);
        adapter.addItem(new MenuItem(0, commonItems[7], MenuSelectableType.VERSION), MenuType.VERSION);
    }

    private static User getUserInfo(Context context) {
        try {
            String token = RepositoryProviders.getAccountRepository().getApiToken();
            return BackgroundUtils.runSync(RepositoryProviders.getProfileRepository().getUser(token));
        } catch (Exception e) {

            // A 401 means the token was refused, so the session is logged out and the guest menu
            // follows without an error prompt, unless logging out fails as well.
            if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                try {
                    BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().logOut());
                } catch (Exception e1) {
                    e.printStackTrace();

                    // Retry builds the menu again, which fetches the profile once more.
                    ErrorUtil.showInternetError(context,
                            () -> ((MenuCallBack) context).setupMenu());
                }
            } else {
                e.printStackTrace();

                ErrorUtil.showInternetError(context,
                        () -> ((MenuCallBack) context).setupMenu());
            }

            // Every failure path ends here, which makes createAuthorizationUserMenu build the
            // guest menu.
            return null;
        }

    }
}
