/*
 * Executor type that UseCase turns into the scheduler for background work.
 */
package com.renvivia.domain.executor;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {
}
