/*
 * Supplies the scheduler on which UseCase delivers results to observers.
 */
package com.renvivia.domain.executor;

import io.reactivex.Scheduler;

public interface UIExecutionThread {
    Scheduler getScheduler();
}
