/*
 * Moves a stored session token into the account repository as a new account on a background
 * thread, then records that migration has run and calls the listener on the UI thread. The flag is
 * set once migrate() returns, whether or not an account was added, so isAlreadyMigrated() reports
 * true either way.
 */
package com.renvivia.utils;

import android.text.TextUtils;

import com.renvivia.data.app.AppPreference;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;

public class MigratingUtils {

    public static void migrateToNewAccount(MigratingAccountListener listener) {
        BackgroundUtils.runInBackground(() -> {
            migrate();
            SharedPreferencesUtils.setAlreadyMigrated();
            BackgroundUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onMigrationComplete();
                }
            });
        });
    }

    private static void migrate() {
        if (!TextUtils.isEmpty(AppPreference.getInstance().getToken()) && !RepositoryProviders.getAccountRepository().isLoggedIn()) {
            // Falls back to "renviVia" when no user is stored or the stored name is empty.
            String name = AppPreference.getInstance().getUser() != null && !TextUtils.isEmpty(AppPreference.getInstance().getUser().getName()) ? AppPreference.getInstance().getUser().getName() : "renviVia";
            RepositoryProviders.getAccountRepository().addAccount(name, "", AppPreference.getInstance().getToken());
        }
    }

    public interface MigratingAccountListener {
        void onMigrationComplete();
    }
}
