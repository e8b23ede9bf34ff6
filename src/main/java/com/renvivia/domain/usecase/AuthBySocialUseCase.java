/*
 * Use case that hands a social provider's token to AuthRepository.authBySocial and emits its
 * Boolean result through the inherited scheduling in UseCase.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.executor.ThreadExecutor;
import com.renvivia.domain.executor.UIExecutionThread;
import com.renvivia.domain.repository.AuthRepository;

import io.reactivex.Observable;

public class AuthBySocialUseCase extends UseCase<Boolean, String> {

    private final AuthRepository repository;

    /**
     * Uses the UseCase constructor that wraps the ThreadExecutor into a scheduler.
     */
    public AuthBySocialUseCase(final AuthRepository repository,
                               final ThreadExecutor threadExecutor,
                               final UIExecutionThread uiExecutionThread) {
        super(threadExecutor, uiExecutionThread);
        this.repository = repository;
    }


    /**
     * Returns the repository Observable unchanged, so its value and errors reach the observer as
     * is.
     */
    @Override
    Observable<Boolean> buildUseCase(String providerToken) {
        return repository.authBySocial(providerToken);
    }
}
