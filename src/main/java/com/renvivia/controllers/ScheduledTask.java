/*
 * Runnable base that runs itself on a private single-thread scheduler. start runs it at once, then
 * again interval milliseconds after each run ends, until shutdown stops the scheduler.
 */
package com.renvivia.controllers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class ScheduledTask implements Runnable {

    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future = null;
    private final long interval;

    public ScheduledTask(long interval) {
        this.interval = interval;
    }

    public boolean isScheduling() {
        return future != null && !future.isDone();
    }

    public boolean isShutdown(){
        return scheduled.isShutdown();
    }

    public void start() {
        // Each call adds another schedule and keeps only the newest future, and interval must be
        // positive.
        future = scheduled.scheduleWithFixedDelay(this,  0, interval, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        scheduled.shutdown();
    }
}
