/*
 * Callbacks the login presenter uses to report progress and each login outcome.
 */
package com.renvivia.activity.auth.login;

import com.renvivia.view.IProgressView;

public interface ILoginView extends IProgressView {

    void emailNotValid();

    void loginFailed(String error);

    void loginSuccess();

    void noToken();
}
