/*
 * Wraps Retrofit's standard RxJava2 call adapter so that every failure from a Completable, Single
 * or Observable service method reaches subscribers as a NetworkException. Retrofit calls get once
 * per service method. The wrapper hands the response type and the actual adaptation to the
 * standard adapter, then remaps its errors. HTTP errors carry the request URL, the response and
 * the Retrofit instance; IO failures become network errors; anything else becomes an unexpected
 * error.
 */
package com.renvivia.data.network.exception;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    /**
     * This is the standard adapter whose result gets wrapped; it alone decides the response type.
     */
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    private ErrorHandlingCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new ErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new RxCallAdapterWrapper(retrofit, original.get(type, annotations, retrofit));
    }

    private static class RxCallAdapterWrapper implements CallAdapter {
        private final Retrofit retrofit;
        private final CallAdapter wrapped;

        public RxCallAdapterWrapper(Retrofit retrofit, CallAdapter wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call call) {
            // Only the three handled types come back from this method; any other reactive return
            // type, such as Flowable or Maybe, throws here when the call is adapted.
            Object result = wrapped.adapt(call);
            if (result instanceof Completable) {
                return ((Completable) result).onErrorResumeNext(throwable -> Completable.error(asRetrofitException(throwable)));
            }
            if (result instanceof Single) {
                return ((Single) result).onErrorResumeNext(throwable -> Single.error(asRetrofitException((Throwable) throwable)));
            }
            if (result instanceof Observable) {
                return ((Observable) result).onErrorResumeNext((Function<Throwable, ObservableSource>) throwable -> Observable.error(asRetrofitException((Throwable) throwable)));
            }
            throw new RuntimeException("Observable Type not supported");
        }

        /**
         * For an HTTP error, the URL is read from the raw response's request, which is the request
         * that produced that final response.
         */
        private NetworkException asRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                Response response = httpException.response();
                return NetworkException.httpError(response.raw().request().url().toString(), response, retrofit);
            }
            if (throwable instanceof IOException) {
                return NetworkException.networkError((IOException) throwable);
            }
            return NetworkException.unexpectedError(throwable);
        }

    }

}
