/*
 * Reads the intent's in_app extra as JSON, parses it with Gson into an LbInAppMessage and shows it
 * as an InAppDialogFragment. A missing extra gives a null message and shows nothing; a parse
 * failure or any other exception is printed and swallowed.
 */
package com.renvivia.utils;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.renvivia.model.LbInAppMessage;
import com.renvivia.view.dialogs.InAppDialogFragment;

public class InAppUtils {


    public static void checkAndShowInApp(FragmentManager fragmentManager, Intent intent) {
        String inAppJson = intent.getStringExtra("in_app");
        try {
            LbInAppMessage inAppMessage = new Gson().fromJson(inAppJson, LbInAppMessage.class);
            if (inAppMessage != null) {
                InAppDialogFragment dialogFragment = InAppDialogFragment.newInstance(inAppMessage);
                dialogFragment.show(fragmentManager, dialogFragment.getTag());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
