/*
 * Turns a non-empty "referrer" extra from the install broadcast into a URI and starts the
 * deep-link activity with it as data. This routes install referrers the same way as opened links.
 */
package com.renvivia.deeplinks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * this receiver is need for referrer from google_play
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String rawReferrer = intent.getStringExtra("referrer");
        if (!TextUtils.isEmpty(rawReferrer)) {
            Uri uri = Uri.parse(rawReferrer);
            Intent newIntent = new Intent(context, RenviviaDeepLinkActivity.class);
            // A receiver's context is not an activity, so a new task is required; clearing the
            // task makes the link activity its only screen.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            newIntent.setData(uri);
            context.startActivity(newIntent);
        }
    }
}
