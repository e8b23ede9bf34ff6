/*
 * Callback that merges a received string map into a shared attribution map, stores that map as
 * JSON under the key deeplinkAttribution using a weakly held context, then passes the merged map
 * to AppsFlyerLib.access$56000. On the failure path it stores the map unchanged and forwards the
 * message through onAttributionFailure, but only when AppsFlyerLib.ͺ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1
implements p.a {
    private AppsFlyerLib appsFlyerLib;
    /**
     * Shared with the creator: ˎ writes incoming entries into this same map.
     */
    private Map attributionData;
    private WeakReference contextRef;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = map;
        this.contextRef = weakReference;
    }

    @Override
    public final void ˎ(Map<String, String> object) {
        // Incoming keys overwrite equal keys, e.g. {a=1} merged with {a=2, b=3} gives {a=2, b=3}.
        for (String string : object.keySet()) {
            this.attributionData.put(string, object.get(string));
        }
        this.storeDeeplinkAttribution(this.attributionData);
        AppsFlyerLib.access$56000(this.attributionData);
    }

    @Override
    public final void ˋ(String string) {
        // With no listener set, nothing is stored either.
        if (AppsFlyerLib.ͺ != null) {
            this.storeDeeplinkAttribution(this.attributionData);
            AppsFlyerLib.ͺ.onAttributionFailure(string);
        }
    }

    private void storeDeeplinkAttribution(Map<String, String> object) {
        // Once the context has been collected, storage is skipped.
        if (this.contextRef.get() != null) {
            String json = new JSONObject(object).toString();
            AppsFlyerLib.access$36100((Context)this.contextRef.get(), "deeplinkAttribution", json);
        }
    }
}
