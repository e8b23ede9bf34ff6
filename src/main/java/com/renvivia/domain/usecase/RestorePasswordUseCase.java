/*
 * Use case that requests a password restore for an email through
 * ProfileRepository.restorePassword, emitting its Boolean via the scheduling in UseCase.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.executor.ThreadExecutor;
import com.renvivia.domain.executor.UIExecutionThread;
import com.renvivia.domain.repository.ProfileRepository;

import io.reactivex.Observable;

public class RestorePasswordUseCase extends UseCase<Boolean, RestorePasswordUseCase.Params> {

    /**
     * Carries only the email that buildUseCase passes on.
     */
    public static class Params {
        public String email;

        public Params(String email) {
            this.email = email;
        }
    }

    private final ProfileRepository repository;


    /**
     * Wraps the ThreadExecutor into a scheduler through the UseCase constructor.
     */
    public RestorePasswordUseCase(final ProfileRepository repository,
                                  final ThreadExecutor threadExecutor,
                                  final UIExecutionThread uiExecutionThread) {
        super(threadExecutor, uiExecutionThread);
        this.repository = repository;
    }

    /**
     * Returns the repository Observable unchanged, so params must not be null.
     */
    @Override
    Observable<Boolean> buildUseCase(Params params) {
        return repository.restorePassword(params.email);
    }
}
