package com.renvivia.device.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * TAG is unused in this class.
     */
    private static final String TAG = "com.renvivia.device.account.AccountAuthenticator";

    /**
     * Intent action that the login screen must handle for re-authentication to work.
     */
    private static final String AUTHENTICATE_ACTION = "com.renvivia.LOGIN_ACTION";
    private Context context;

    public AccountAuthenticator(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Returning null from these overrides means the operations are not supported; add-account
        // goes through AndroidAccount.addAccount instead.
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    /**
     * Tries to get cached {@link AccountManager} login token. If not - returns an intent
     * for the login action.
     *
     * @param response {@link AccountAuthenticatorResponse}
     * @param account {@link Account}
     * @param authTokenType Account authentication type
     * @param options Bundle of options
     *
     * @return Bundle with auth result
     *
     * @throws NetworkErrorException on network error
     * @see android.accounts.AccountManager#getAuthToken(Account, String, Bundle, Activity,
     * AccountManagerCallback, Handler)
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options)
        throws NetworkErrorException {

        AccountManager am = AccountManager.get(context);

        // peekAuthToken reads only the token cached in AccountManager and never triggers a network
        // call.
        String authToken = am.peekAuthToken(account, authTokenType);

        // The stored password is read but not used to re-authenticate
        if (TextUtils.isEmpty(authToken)) {
            // The result of this check is discarded, so the stored password has no effect on the
            // outcome.
            TextUtils.isEmpty(am.getPassword(account));
        }

        // If we get an authToken - we return it
        if (!TextUtils.isEmpty(authToken)) {
            // A cached token is returned directly, and AccountManager passes it on to the caller.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        /*
         * No cached token - return an intent for the login action so the
         * user can enter their credentials again.
         */
        final Intent intent = new Intent(AUTHENTICATE_ACTION);
        // The response is attached so the login screen can deliver its result back to the
        // AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        final Bundle bundle = new Bundle();
        // When the bundle contains KEY_INTENT, AccountManager starts this intent instead of
        // returning a token.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        final Bundle result = new Bundle();
        // This authenticator reports no supported features for any request.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
