/*
 * Replaces whatever is in the container view with the given fragment and adds the transaction to
 * the back stack under the fragment's tag; with a null FragmentManager it does nothing.
 */
package com.renvivia.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    public static void addFragmentToBackStack(Fragment fragment,
                                              FragmentManager fragmentManager,
                                              int container) {
        if (fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .addToBackStack(fragment.getTag())
                    .replace(container, fragment)
                    .commit();
        }
    }

}
