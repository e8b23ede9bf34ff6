/*
 * Contract for storing and clearing the signed-in account's id and tokens, plus current language
 * and login state.
 */
package com.renvivia.domain.repository;

public interface AccountRepository {
    void addAccount(String userId, String apiToken, String refreshToken);

    String getApiToken();

    String getCurrentLanguage();

    void refreshToken(String refreshToken);

    void removeAccount();

    boolean isLoggedIn();
}
