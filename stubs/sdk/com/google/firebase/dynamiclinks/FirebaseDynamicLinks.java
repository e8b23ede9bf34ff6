// Stand-in for Firebase Dynamic Links: hands back the link the intent was opened with (its "link" parameter when it has one).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    /**
     * Completes with the deep link of the intent's dynamic link: its "link" parameter as a long
     * dynamic link carries it, else the link itself; with null when the intent has no link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return new Task<>(null);
        }
        String link = uri.getQueryParameter("link");
        return new Task<>(new PendingDynamicLinkData(link == null ? uri : Uri.parse(link)));
    }
}
