/*
 * Wraps AccountManager for accounts whose type is the app's own package name, treating the first
 * account that holds a cached auth token as the one in use. Callers add an account with a login
 * and password, store its token through setAuthToken and later read it back. User data access and
 * the token checks all rely on the same non-empty token test.
 */
package com.renvivia.device.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import com.renvivia.device.ContextUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * Wrapper class to handle {@link AccountManager} and register the only one used account for
 * authorization.
 */

public class AndroidAccount {

    private static AndroidAccount instance;
    /**
     * Account type and token type are both the running package name, read from the app context on
     * each call.
     */
    private static String ACCOUNT_TYPE() {
        return ContextUtils.getAppContext().getPackageName();
    }
    private static String AUTH_TOKEN_TYPE() {
        return ContextUtils.getAppContext().getPackageName();
    }

    private AndroidAccount() {
    }

    /**
     * Lazily creates the single instance, taking the class lock only while it is still null.
     */
    public static AndroidAccount getInstance() {
        if (instance == null) {
            synchronized (AndroidAccount.class) {
                if (instance == null) {
                    instance = new AndroidAccount();
                }
            }
        }
        return instance;
    }

    // Account's custom data
    public void setUserData(String key, String value) {
        // Writes to the account returned by getSingleAccount, i.e. the first one with a cached
        // token.
        Account account = getSingleAccount();
        getAccountManager().setUserData(account, key, value);
    }

    public String getUserData(String key) {
        Account account = getSingleAccount();
        return getAccountManager().getUserData(account, key);
    }

    @Nullable
    public Account[] getAccounts() {
        return getAccountManager().getAccountsByType(ACCOUNT_TYPE());
    }

    @Nullable
    public Account getSingleAccount() {
        // Accounts of this type whose peeked token is empty are skipped; if none has a token, null
        // is returned.
        for (Account account : getAccounts()) {
            if (account != null && !TextUtils.isEmpty((getAuthToken(account)))) {
                return account;
            }
        }

        return null;
    }

    public Account addAccount(@NonNull String login, @NonNull String password) {
        Account account = new Account(login, ACCOUNT_TYPE());
        // The account is added with no user data; the token is stored separately through
        // setAuthToken.
        getAccountManager().addAccountExplicitly(account, password, null);
        return account;
    }

    public boolean hasAnyToken() {
        // Same test as getSingleAccount, so this is true exactly when getSingleAccount would
        // return an account.
        for (Account account : getAccounts()) {
            if (account != null && !TextUtils.isEmpty((getAuthToken(account)))) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAuthToken() {
        getAccountManager().invalidateAuthToken(ACCOUNT_TYPE(), null);
    }

    public String getAuthToken(@NonNull Account account) {
        // peekAuthToken only reads the cached token and does not call the authenticator or prompt
        // the user.
        return getAccountManager().peekAuthToken(account, AUTH_TOKEN_TYPE());
    }

    public void setAuthToken(@NonNull Account account, @Nullable String authToken) {
        // Passing null clears the cached token, after which hasAnyToken no longer counts this
        // account.
        getAccountManager().setAuthToken(account, AUTH_TOKEN_TYPE(), authToken);
    }

    public void removeAccount(@NonNull Account account) {
        // Removal is requested with no callback or handler, so the result is not observed here.
        if (account != null) getAccountManager().removeAccount(account, null, null);
    }

    private AccountManager getAccountManager() {
        return AccountManager.get(ContextUtils.getAppContext());
    }

}
