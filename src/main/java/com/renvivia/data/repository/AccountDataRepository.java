/*
 * Keeps login state in the device account system through the AndroidAccount singleton: one account
 * per email, with the API token stored as its auth token. Every read and update works on whichever
 * account getSingleAccount returns.
 */
package com.renvivia.data.repository;

import android.accounts.Account;

import com.renvivia.device.account.AndroidAccount;
import com.renvivia.domain.repository.AccountRepository;

/**
 * Provides an implementation of the {@link AccountRepository} for data operations.
 */
public class AccountDataRepository implements AccountRepository {

    @Override
    public void addAccount(String email, String password, String token) {
        // The token can only be set once the account exists, so addAccount must run first and its
        // returned Account is reused.
        Account account = AndroidAccount.getInstance().addAccount(email, password);
        AndroidAccount.getInstance().setAuthToken(account, token);
    }

    @Override
    public void removeAccount() {
        Account currentAccount = AndroidAccount.getInstance().getSingleAccount();
        AndroidAccount.getInstance().removeAccount(currentAccount);
    }

    @Override
    public void refreshToken(String token) {
        Account currentAccount = AndroidAccount.getInstance().getSingleAccount();
        if (currentAccount != null) {
            // Runs only when an account exists, so a refresh while logged out changes nothing; the
            // new token is set before invalidateAuthToken is called.
            AndroidAccount.getInstance().setAuthToken(currentAccount, token);
            AndroidAccount.getInstance().invalidateAuthToken();
        }
    }

    @Override
    public boolean isLoggedIn() {
        return AndroidAccount.getInstance().hasAnyToken();
    }

    @Override
    public String getApiToken() {
        // Login is judged by hasAnyToken; when that is false, null is returned without asking for
        // the account.
        if (isLoggedIn()) {
            Account currentAccount = AndroidAccount.getInstance().getSingleAccount();
            return AndroidAccount.getInstance().getAuthToken(currentAccount);
        }
        return null;
    }

    @Override
    public String getCurrentLanguage() {
        return null;
    }

}
