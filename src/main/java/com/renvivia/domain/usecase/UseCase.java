/*
 * Base for all use cases: a subclass supplies the Observable in buildUseCase, and execute or
 * executeUIThread adds schedulers and may subscribe a DefaultObserver. Every such subscription
 * goes into one CompositeDisposable, so one dispose call cancels all; subscriptions added
 * afterwards are disposed as soon as they are added.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.executor.ThreadExecutor;
import com.renvivia.domain.executor.UIExecutionThread;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class UseCase<T, P> {

    private final Scheduler threadExecutor;
    private final Scheduler uiExecutionThread;
    private final CompositeDisposable disposables;

    /**
     * Schedulers.from wraps the Executor so subscribeOn can run work on it.
     */
    public UseCase(final ThreadExecutor threadExecutor, final UIExecutionThread uiExecutionThread) {
        this.threadExecutor = Schedulers.from(threadExecutor);
        this.uiExecutionThread = uiExecutionThread.getScheduler();
        this.disposables = new CompositeDisposable();
    }

    public UseCase(final Scheduler threadExecutor, final Scheduler uiExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.uiExecutionThread = uiExecutionThread;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract Observable<T> buildUseCase(P p);

    /**
     * Subscribes on the background scheduler and delivers on the UI one; with a null observer
     * nothing is subscribed and the prepared Observable is just returned.
     */
    public Observable<T> execute(DefaultObserver<T> UseCaseSubscriber, P p) {
        Observable<T> observable = this.buildUseCase(p)
                .subscribeOn(this.threadExecutor)
                .observeOn(this.uiExecutionThread);
        if (UseCaseSubscriber != null) {
            this.addDisposable(observable.subscribeWith(UseCaseSubscriber));
        }
        return observable;
    }

    /**
     * Omits subscribeOn, so upstream work runs on whichever thread subscribes.
     */
    public Observable<T> executeUIThread(DefaultObserver<T> UseCaseSubscriber, P p) {
        Observable<T> observable = this.buildUseCase(p)
                .observeOn(this.uiExecutionThread);
        if (UseCaseSubscriber != null) {
            this.addDisposable(observable.subscribeWith(UseCaseSubscriber));
        }
        return observable;
    }

    public void dispose() {
        if (!this.disposables.isDisposed()) this.disposables.dispose();
    }

    private void addDisposable(Disposable d) {
        this.disposables.add(d);
    }
}
