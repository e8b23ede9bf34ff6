/*
 * Lazily created singleton that exposes the Android main-thread scheduler, which callers pass to
 * observeOn to get results on the UI thread. getInstance is synchronized, so concurrent first
 * calls still create a single instance.
 */
package com.renvivia.device.executor;

import com.renvivia.domain.executor.UIExecutionThread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Main (UI) thread of the app.
 */
public class UIThread implements UIExecutionThread {

    private static UIThread instance;

    private UIThread() {
    }

    public static synchronized UIExecutionThread getInstance() {
        if (instance == null) {
            instance = new UIThread();
        }
        return instance;
    }

    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
