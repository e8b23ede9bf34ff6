package com.renvivia.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Caches the last result and redelivers it on restart; showProgressDialog and hideProgressDialog
 * do nothing here unless a subclass overrides them.
 */
public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {
    /**
     * Created on the thread that constructs the loader, so the progress callback is posted to that
     * thread.
     */
    protected Handler handler = new Handler();

    private T mData;
    private Activity activity;
    private Bundle bundle;

    public BaseLoader(Activity activity, Bundle bundle) {
        super(activity);
        this.activity = activity;
        this.bundle = bundle;
    }

    public BaseLoader(Activity activity) {
        this(activity, null);
    }

    @Override
    public Context getContext() {
        // Returns the activity rather than the application context, so subclasses can build
        // dialogs from it.
        return activity;
    }

    @Override
    public void deliverResult(T data) {
        if (isReset() && data != null) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            onReleaseResources(data);
        }
        T oldData = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
            // Release the resources associated with the delivered data.
            onReleaseResources(data);
        }

        // At this point we can release the resources associated with any old data.
        if (oldData != null) {
            // Release runs after each delivery and again for the replaced data, so it may run more
            // than once for one result.
            onReleaseResources(oldData);
        }
    }

    @Override
    protected void onForceLoad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
        super.onForceLoad();
    }

    /**
     * Обработка при старте Loader
     */
    @Override
    protected void onStartLoading() {
        if (mData != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(mData);
        }
    }

    @Override
    protected void onStopLoading() {
        // Hide the progress indicator while stopped.
        hideProgressDialog();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        cancelLoad();

        mData = null;
    }

    public Bundle getBundle() {
        return bundle;
    }

    protected void onReleaseResources(T data) {
        hideProgressDialog();
    }

    protected void showProgressDialog() {

    }

    protected void hideProgressDialog() {

    }
}
