/*
 * Holds process-wide app state as one lazily created singleton: a profile-update flag, a server
 * time and a fixed list of social login entries. getInstance builds the single instance on first
 * use. The server time is static, so every caller shares it, and it starts from the device clock
 * when the class loads.
 */
package com.renvivia.data.app;

import com.renvivia.model.core.Social;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

@Deprecated
public class AppCache {
    /**
     * The instance field is volatile, so this double-checked lock publishes a fully constructed
     * instance.
     */
    private static volatile AppCache instance;

    /**
     * Static and seeded from the local clock when the class is initialized, so getServerTime
     * returns device time until setServerTime overwrites it.
     */
    private static AtomicLong serverTime = new AtomicLong(System.currentTimeMillis());

    private AtomicBoolean isUpdateProfile = new AtomicBoolean(false);

    private AppCache() {
    }


    public static AppCache getInstance() {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new list on every call, always Facebook then Google, so a caller that changes the
     * list does not affect later calls.
     */
    public List<Social> getSocialList(){
        return new ArrayList<Social>(){{
            add(new Social(Social.SocialId.FACEBOOK, Social.getUrlBySocialId(Social.SocialId.FACEBOOK)));
            add(new Social(Social.SocialId.GOOGLE, Social.getUrlBySocialId(Social.SocialId.GOOGLE)));
        }};
    }

    public boolean isUpdateProfile() {
        return isUpdateProfile.get();
    }

    public void setUpdateProfile(boolean updateProfile) {
        isUpdateProfile.set(updateProfile);
    }

    public long getServerTime() {
        return serverTime.get();
    }

    public void setServerTime(long time) {
        serverTime.set(time);
    }
}
