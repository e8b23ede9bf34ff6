package com.renvivia.device;

import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.usecase.DefaultObserver;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * `Utils` class to quickly run code in a separate Thread / UI.
 * <p> Rather than allocating the Thread itself or Handler combined with Looper combination for this,
 * use RxJavas Observable, which already handles this job.
 */

public class BackgroundUtils {

    /**
     * Subscribes on a {@link JobExecutor} thread to `Observable` code, blocking caller's Thread. Returns `Observable`'s
     * value.
     *
     * @param observable Observable to run in a Thread
     * @param <T> Return value of the Observable
     * @return Same as Observable
     */
    public static <T> T runSync(Observable<T> observable) {
        // Blocks the caller until the observable emits exactly one item and completes;
        // blockingSingle throws if it emits none or more than one.
        Scheduler scheduler = Schedulers.from(JobExecutor.getInstance());
        return observable.subscribeOn(scheduler)
                         .blockingSingle();
    }

    /**
     * Subscribes on a {@link JobExecutor} thread to `Observable` code.
     *
     * @param observable Observable to run in a Thread
     */
    public static void runAsync(Observable observable) {
        Scheduler scheduler = Schedulers.from(JobExecutor.getInstance());
        // Subscribes with DefaultObserver, so any emitted values and errors reach that observer
        // rather than the caller.
        observable.subscribeOn(scheduler)
                  .subscribeWith(new DefaultObserver<>());
    }

    /**
     * Runs code in a separate {@link Thread} from {@link JobExecutor}.
     *
     * @param runnable Code to run in Thread
     */
    public static void runInBackground(Runnable runnable) {
        // The emitter is never signalled, so this observable never completes; it exists only to
        // run the runnable on the scheduler.
        Observable<Object> background = Observable.create(emitter -> runnable.run());
        Scheduler scheduler = Schedulers.from(JobExecutor.getInstance());
        // subscribe() with no error handler sends any exception thrown by the runnable to RxJava's
        // global error handler.
        background.subscribeOn(scheduler)
                  .subscribe();
    }

    /**
     * Runs code on UI Thread.
     *
     * @param runnable Code to run in an Activity Thread.
     */
    public static void runInUI(Runnable runnable) {
        Observable<Object> inUI = Observable.create(emitter -> runnable.run());
        Scheduler scheduler = UIThread.getInstance()
                                      .getScheduler();
        // subscribeOn moves the runnable onto the UI scheduler even when the caller is already on
        // the UI thread, so it always runs later, never inline.
        inUI.subscribeOn(scheduler)
            .subscribe();
    }

    /**
     * Same as {@link #runInUI(Runnable)}.
     */
    public static void runInUIThread(Runnable runnable) {
        runInUI(runnable);
    }

    /**
     * Runs code on UI Thread after a delay.
     *
     * @param timeMillis Delay in milliseconds.
     * @param runnable Code to run in an Activity Thread with delay.
     */
    public static void runInUI(long timeMillis, Runnable runnable) {
        io.reactivex.Scheduler scheduler = UIThread.getInstance()
                                                   .getScheduler();
        // The timer fires on the UI scheduler, so the runnable runs on that thread after
        // timeMillis; the returned Disposable is dropped, so the call cannot be cancelled.
        Completable.timer(timeMillis, TimeUnit.MILLISECONDS, scheduler)
                   .subscribe(runnable::run);
    }

}
