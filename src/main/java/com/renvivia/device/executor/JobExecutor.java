/*
 * Provides one process-wide pool of named background threads and implements ThreadExecutor by
 * passing each Runnable straight to that pool.
 */
package com.renvivia.device.executor;

import com.renvivia.domain.executor.ThreadExecutor;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton thread pool used to run background jobs.
 */

public class JobExecutor implements ThreadExecutor {

    private static final int CORE_POOL_SIZE = 8;
    private static final int MAXIMUM_POOL_SIZE = 2 * CORE_POOL_SIZE;
    private static final long KEEP_ALIVE = 10L;
    private static JobExecutor instance;
    private final ThreadPoolExecutor threadPoolExecutor;

    private JobExecutor() {
        threadPoolExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new JobThreadFactory());
        // Together with allowCoreThreadTimeOut, idle threads, core ones included, end after 10
        // seconds, so the pool can shrink to zero threads between jobs.
        threadPoolExecutor.setKeepAliveTime(KEEP_ALIVE, TimeUnit.SECONDS);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.setMaximumPoolSize(MAXIMUM_POOL_SIZE);
    }

    /**
     * Lazily creates the single instance, taking the class lock only while it is still null.
     */
    public static JobExecutor getInstance() {
        if (instance == null) {
            synchronized (JobExecutor.class) {
                if (instance == null) {
                    instance = new JobExecutor();
                }
            }
        }

        return instance;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

    private static class JobThreadFactory implements ThreadFactory {

        /**
         * Starts at 1 and incrementAndGet runs before naming, so the first thread is
         * "BackgroundThread #2", then #3.
         */
        private AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "BackgroundThread #" + counter.incrementAndGet());
        }
    }

}
