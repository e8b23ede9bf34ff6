/*
 * Callbacks a password-restore presenter uses to report success, failure or a bad email.
 */
package com.renvivia.activity.auth.restore;

import com.renvivia.view.IProgressView;

public interface IRestorePasswordView extends IProgressView {

    void restoreSuccess();

    void restoreFailed(String error);

    void emailNotValid();
}
