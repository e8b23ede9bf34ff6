package com.renvivia.view;

import android.os.Bundle;

import com.renvivia.R;
import com.renvivia.activity.MenuActivity;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.view.fragments.SettingsFragment;

/**
 * Settings list (language/site, subscriptions) in the content frame; the SUBSCRIBES deep link
 * opens the subscriptions at once.
 */
public class SettingsActivity extends MenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the menu row's label (menu_common_array[7]).
        setActionBarTitle(getResources().getStringArray(R.array.menu_common_array)[7]);
        int selectedItem = getIntent().getSerializableExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE)
                == DeepLinkController.DeepLinkType.SUBSCRIBES ? 1 : -1;
        replaceFragment(R.id.content_frame, SettingsFragment.instance(selectedItem));
    }

    @Override
    public Class getChildClass() {
        return SettingsActivity.class;
    }
}
