/*
 * Use case that sets a new password using a user id and restore token via
 * ProfileRepository.savePassword, emitting a TokenConfirmReg on the UI scheduler.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.entity.TokenConfirmReg;
import com.renvivia.domain.executor.ThreadExecutor;
import com.renvivia.domain.executor.UIExecutionThread;
import com.renvivia.domain.repository.ProfileRepository;

import io.reactivex.Observable;

public class SavePasswordUseCase extends UseCase<TokenConfirmReg, SavePasswordUseCase.Params> {

    /**
     * Holds all four values; nothing here compares password with passwordConfirm, so both reach
     * the repository as given.
     */
    public static class Params {
        public String userId;
        public String restoreToken;
        public String password;
        public String passwordConfirm;

        public Params(final String userId, final String restoreToken,
                      final String password, final String passwordConfirm) {
            this.userId = userId;
            this.restoreToken = restoreToken;
            this.password = password;
            this.passwordConfirm = passwordConfirm;
        }
    }

    private final ProfileRepository repository;


    /**
     * Wraps the ThreadExecutor into a scheduler through the UseCase constructor.
     */
    public SavePasswordUseCase(final ProfileRepository repository,
                               final ThreadExecutor threadExecutor,
                               final UIExecutionThread uiExecutionThread) {
        super(threadExecutor, uiExecutionThread);
        this.repository = repository;
    }

    /**
     * Forwards the four fields in the repository's order (userId, restoreToken, password,
     * confirmation); params must not be null.
     */
    @Override
    Observable<TokenConfirmReg> buildUseCase(Params params) {
        return repository.savePassword(params.userId, params.restoreToken,
                params.password, params.passwordConfirm);
    }
}
