/*
 * Use case that registers a user from an email and an int gender through
 * AuthRepository.registration, with UseCase supplying the threading.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.executor.ThreadExecutor;
import com.renvivia.domain.executor.UIExecutionThread;
import com.renvivia.domain.repository.AuthRepository;

import io.reactivex.Observable;

public class RegistrationUseCase extends UseCase<Boolean, RegistrationUseCase.Params> {

    /**
     * Has no constructor, so email is null and gender 0 until assigned.
     */
    public static class Params {
        public String email;
        public int gender;
    }

    private final AuthRepository repository;

    /**
     * Wraps the ThreadExecutor into a scheduler via the UseCase constructor.
     */
    public RegistrationUseCase(final AuthRepository repository,
                               final ThreadExecutor threadExecutor,
                               final UIExecutionThread uiExecutionThread) {
        super(threadExecutor, uiExecutionThread);
        this.repository = repository;
    }


    /**
     * Forwards both fields unchanged; params must not be null.
     */
    @Override
    Observable<Boolean> buildUseCase(Params params) {
        return repository.registration(params.email, params.gender);
    }
}
