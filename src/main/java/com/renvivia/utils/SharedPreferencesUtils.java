/*
 * Keeps app flags and a list of fingerprint-login users in the default SharedPreferences. The user
 * list is stored as one JSON string: each change reads the whole list through getUsers(), edits it
 * in memory and writes the full list back through saveUserList(). All writes use apply(), which
 * updates the in-memory values at once and writes to disk asynchronously.
 */
package com.renvivia.utils;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvivia.domain.entity.FingerprintUser;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {

    private final static String IS_ON_BOARDING_SHOWN = "is_on_boarding_shown";

    private final static String IS_ALREADY_MIGRATED = "is_already_migrated";

    private static final String FINGERPRINT_USERS = "fingerprint_users";

    public static boolean isOnBoardingShown() {
        return AndroidUtils.getDefaultSharedPreferences().getBoolean(IS_ON_BOARDING_SHOWN, false);
    }

    public static void setOnBoardingShown() {
        AndroidUtils.getDefaultSharedPreferences().edit().putBoolean(IS_ON_BOARDING_SHOWN, true).apply();
    }

    public static boolean isAlreadyMigrated() {
        return AndroidUtils.getDefaultSharedPreferences().getBoolean(IS_ALREADY_MIGRATED, false);
    }

    /**
     * Package-private; MigratingUtils calls it after a migration run.
     */
    static void setAlreadyMigrated() {
        AndroidUtils.getDefaultSharedPreferences().edit().putBoolean(IS_ALREADY_MIGRATED, true).apply();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void saveFingerprintUser(String login, String pass) {
        Log.d("", "dsf");
        String encodePass = FingerprintUtil.encode(pass);
        FingerprintUser fingerprintUser = new FingerprintUser();
        fingerprintUser.setLogin(login);
        fingerprintUser.setEncodedPass(encodePass);
        List<FingerprintUser> fingerprintUsers = getUsers();
        boolean isRewrite = false;
        // Every stored entry with the same login gets the new encoded password, and a new entry is
        // appended only when none matches, so this method never adds a login twice.
        for (FingerprintUser user : fingerprintUsers) {
            if (user.getLogin().equals(fingerprintUser.getLogin())) {
                user.setEncodedPass(fingerprintUser.getEncodedPass());
                isRewrite = true;
            }
        }
        if (!isRewrite) {
            fingerprintUsers.add(fingerprintUser);
        }
        saveUserList(fingerprintUsers);
    }

    private static void saveUserList(List<FingerprintUser> fingerprintUsers) {
        Gson gson = new Gson();
        AndroidUtils.getDefaultSharedPreferences().edit().putString(FINGERPRINT_USERS, gson.toJson(fingerprintUsers)).apply();
    }

    public static void deleteUser(FingerprintUser fingerprintUser) {
        List<FingerprintUser> fingerprintUsers = getUsers();
        // The index advances only when nothing was removed, because a removal shifts the next
        // element into slot i; this way every entry with a matching login is removed.
        for (int i = 0; i < fingerprintUsers.size(); ) {
            if (fingerprintUsers.get(i).getLogin().equals(fingerprintUser.getLogin())) {
                fingerprintUsers.remove(i);
            } else {
                i++;
            }
        }
        saveUserList(fingerprintUsers);
    }

    public static List<FingerprintUser> getUsers() {
        // Returns a fresh mutable list, empty when the key is missing or holds an empty string.
        List<FingerprintUser> fingerprintUsers = new ArrayList<>();
        String fingerprintsUsersJson = AndroidUtils.getDefaultSharedPreferences().getString(FINGERPRINT_USERS, null);
        if (!RenviviaTextUtils.isEmpty(fingerprintsUsersJson)) {
            Gson gson = new Gson();
            fingerprintUsers.addAll(gson.fromJson(fingerprintsUsersJson, new TypeToken<List<FingerprintUser>>() {
            }.getType()));
        }
        return fingerprintUsers;
    }

}
