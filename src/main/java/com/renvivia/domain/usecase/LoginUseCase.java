/*
 * Use case that logs in with email and password through AuthRepository.login, emitting its Boolean
 * on the UI scheduler.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.repository.AuthRepository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class LoginUseCase extends UseCase<Boolean, LoginUseCase.Params> {


    /**
     * Holds the credentials that buildUseCase forwards unchanged.
     */
    public static class Params {
        public String email;
        public String password;

        public Params(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final AuthRepository repository;


    /**
     * Takes schedulers directly rather than a ThreadExecutor and UIExecutionThread.
     */
    public LoginUseCase(final AuthRepository repository, final Scheduler threadScheduler,
                        final Scheduler uiScheduler) {
        super(threadScheduler, uiScheduler);
        this.repository = repository;
    }

    /**
     * Returns the repository Observable unchanged; params must not be null.
     */
    @Override
    Observable<Boolean> buildUseCase(Params params) {
        return repository.login(params.email, params.password);
    }
}
