/*
 * Runs a login through LoginUseCase and turns the outcome into ILoginView calls. Progress is shown
 * before execution and hidden on either outcome. A token result leads to device registration and
 * success, a missing token to noToken, and an EmailNotValidException to emailNotValid. Any other
 * error becomes a message from ErrorUtil.
 */
package com.renvivia.activity.auth.login;

import com.renvivia.R;
import com.renvivia.data.remote.services.impl.DeviceApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.domain.usecase.LoginUseCase;
import com.renvivia.exceptions.EmailNotValidException;
import com.renvivia.presenters.Presenter;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.ErrorUtil;

import io.reactivex.Scheduler;

public class LoginPresenter implements Presenter {
    private final ILoginView view;
    private final LoginUseCase loginUseCase;

    public LoginPresenter(ILoginView view, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.view = view;
        loginUseCase = new LoginUseCase(RepositoryProviders.getAuthRepository(), subscribeScheduler, observeScheduler);
    }

    public void login(String login, String password) {
        AnalyticsHelper.sendSocialEvent(R.array.le_author_social_event);
        LoginUseCase.Params params = new LoginUseCase.Params(login, password);
        params.email = login;
        params.password = password;
        // Progress is shown before execution. onNext and onError both hide it, so it does not stay
        // up after either outcome.
        view.showProgress();
        loginUseCase.execute(new DefaultObserver<Boolean>() {
            @Override
            public void onNext(Boolean hasToken) {
                view.hideProgress();
                // A login that finishes without a token is reported through noToken, not as
                // success. Device registration runs only when a token exists.
                if(hasToken){
                    DeviceApi.registerIfHaveToken();
                    view.loginSuccess();
                }else{
                    view.noToken();
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgress();
                if (error instanceof EmailNotValidException) {
                    view.emailNotValid();
                } else {
                    // Errors other than an invalid email become a display message through
                    // ErrorUtil and reach the view as loginFailed.
                    view.loginFailed(ErrorUtil.handleResponseError(error));
                }
            }
        }, params);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Disposal is the only cleanup here, because pause and resume do nothing.
        loginUseCase.dispose();
    }
}
