/*
 * Callbacks a registration presenter uses to report success, failure or an invalid email.
 */
package com.renvivia.activity.auth.registration;

import com.renvivia.view.IProgressView;

public interface IRegistrationView extends IProgressView {

    void registrationSuccess();

    void registrationFailed(String error);

    void emailNotValid();

}
