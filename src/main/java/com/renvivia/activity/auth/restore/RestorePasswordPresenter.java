/*
 * Runs RestorePasswordUseCase for one email and maps its result onto IRestorePasswordView. The use
 * case is built once with the profile repository, a job executor and the UI thread. Progress is
 * shown before execution and hidden on both outcomes, and destroy disposes the use case.
 */
package com.renvivia.activity.auth.restore;

import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.domain.usecase.RestorePasswordUseCase;
import com.renvivia.exceptions.EmailNotValidException;
import com.renvivia.presenters.Presenter;
import com.renvivia.utils.ErrorUtil;

public class RestorePasswordPresenter implements Presenter {

    private final IRestorePasswordView view;
    private final RestorePasswordUseCase useCase;

    /**
     * Package-private, so only classes in this package, such as RestorePasswordFragment, can
     * create it.
     */
    RestorePasswordPresenter(IRestorePasswordView view) {
        this.view = view;
        useCase = new RestorePasswordUseCase(RepositoryProviders.getProfileRepository(), JobExecutor.getInstance(), UIThread.getInstance());
    }

    void restorePass(String login) {
        RestorePasswordUseCase.Params params = new RestorePasswordUseCase.Params(login);
        view.showProgress();
        useCase.execute(new DefaultObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                view.hideProgress();
                view.restoreSuccess();
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                // An invalid email goes to emailNotValid so the view marks the field, and other
                // errors are turned into a message by ErrorUtil.
                if (e instanceof EmailNotValidException) {
                    view.emailNotValid();
                } else {
                    view.restoreFailed(ErrorUtil.handleResponseError(e));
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
        useCase.dispose();
    }
}
