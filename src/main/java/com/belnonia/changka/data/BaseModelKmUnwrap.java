/*
 * Converts a stream of BaseModelKm envelopes into a stream of their result payloads. unwrap()
 * builds a transformer whose flatMap checks each envelope. On success it hands the payload to
 * just(), which emits it once and completes. A null or failed envelope ends the stream with an
 * error instead.
 */
package com.belnonia.changka.data;

import com.belnonia.changka.data.exception.NetworkConnectionException;
import com.belnonia.changka.data.exception.ServerException;
import com.belnonia.changka.model.BaseModelKm;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BaseModelKmUnwrap {
    /**
     * unwrap type to the {@link T} value, skip the message information, only single model data from
     * server.
     */

    public static <T> Observable.Transformer<BaseModelKm<T>, T> unwrap() {
        return new Observable.Transformer<BaseModelKm<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseModelKm<T>> baseModelObservable) {
                return baseModelObservable.flatMap(new Func1<BaseModelKm<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BaseModelKm<T> baseModel) {
                        // A null envelope is reported as a NetworkConnectionException. A non-null
                        // one that fails isSuccess becomes a ServerException carrying errno, with
                        // no message text taken from the envelope.
                        if (baseModel == null) {
                            //异常
                            return Observable.error(new NetworkConnectionException());
                        } else if (baseModel.isSuccess()) {
                            //成功
                            return just(baseModel.result);
                        }
                        //失败
                        return Observable.error(
                                new ServerException(baseModel.errno, ""));
                    }
                });
            }
        };
    }

    public static <T> Observable<T> just(final T value) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // An exception thrown by the subscriber's onNext or onCompleted is caught and
                // delivered through onError instead of escaping the create callback.
                try {
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
