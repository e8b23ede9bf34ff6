/*
 * Turns a registration request into a RegistrationUseCase run and maps its outcome onto
 * IRegistrationView. The use case is built once per presenter with the auth repository, a job
 * executor and the UI thread. showProgress is called before execution, and hideProgress is called
 * on both the success and error paths. destroy disposes the use case, while resume and pause do
 * nothing.
 */
package com.renvivia.activity.auth.registration;

import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.domain.usecase.RegistrationUseCase;
import com.renvivia.exceptions.EmailNotValidException;
import com.renvivia.presenters.Presenter;
import com.renvivia.utils.ErrorUtil;

public class RegistrationPresenter implements Presenter {

    private final IRegistrationView view;
    private final RegistrationUseCase registrationUseCase;

    public RegistrationPresenter(IRegistrationView view) {
        this.view = view;
        this.registrationUseCase = new RegistrationUseCase(RepositoryProviders.getAuthRepository(), JobExecutor.getInstance(), UIThread.getInstance());
    }

    /**
     * gender is passed through unchanged, and the fragment sends either 1 or 2.
     */
    public void registration(String login, int gender) {
        RegistrationUseCase.Params params = new RegistrationUseCase.Params();
        params.email = login;
        params.gender = gender;
        view.showProgress();
        registrationUseCase.execute(new DefaultObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                view.hideProgress();
                view.registrationSuccess();
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                // An invalid email is reported on its own so the view can mark the field, and
                // every other error becomes a message through ErrorUtil.
                if (e instanceof EmailNotValidException) {
                    view.emailNotValid();
                } else {
                    view.registrationFailed(ErrorUtil.handleResponseError(e));
                }
            }
        }, params);
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        registrationUseCase.dispose();
    }
}
