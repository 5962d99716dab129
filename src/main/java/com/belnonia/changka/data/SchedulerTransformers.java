/*
 * Builds an RxJava transformer that subscribes the source on the io scheduler and delivers its
 * results on the Android main thread, so the work runs off the UI thread and callbacks can touch
 * views. Every other method here delegates to applySchedulers, so each returns an equivalent
 * transformer, a new instance per call.
 */
package com.belnonia.changka.data;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result on the main thread. The presenters
 * call this one transformer under several names.
 */
public class SchedulerTransformers {

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn picks where the source's work runs and observeOn switches only the
                // emissions that follow, so the order of these two calls does not change the
                // outcome.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> ioToMainThread() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> ioToMainPage() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> ioToMainCompat() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> applyBaseModelSchedulers() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> applyBaseParentModelSchedulers() {
        return applySchedulers();
    }
}
