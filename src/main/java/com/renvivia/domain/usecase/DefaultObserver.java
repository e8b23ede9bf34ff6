package com.renvivia.domain.usecase;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer that does nothing by default; subclasses override the events they need.
 */
public class DefaultObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
