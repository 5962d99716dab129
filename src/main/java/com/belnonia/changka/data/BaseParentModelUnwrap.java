/*
 * Filters a stream of BaseParentModel responses, keeping each successful model whole instead of
 * extracting a payload field. unwrap() builds a transformer that leaves the element type
 * unchanged. Its flatMap re-emits a successful model through just(), which emits once and
 * completes. A null or failed model terminates the stream with an error.
 */
package com.belnonia.changka.data;

import com.belnonia.changka.data.exception.NetworkConnectionException;
import com.belnonia.changka.data.exception.ServerException;
import com.belnonia.changka.model.BaseParentModel;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BaseParentModelUnwrap {
    /**
     * unwrap type to the {@link BaseParentModel} value, skip the message information, only single model data from
     * server.
     */

    public static <T extends BaseParentModel> Observable.Transformer<T, T> unwrap() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T model) {
                        // A null model becomes a NetworkConnectionException. A model failing
                        // isSuccess becomes a ServerException holding its returnCode and message.
                        if (model == null) {
                            //异常
                            return Observable.error(new NetworkConnectionException());
                        } else if (model.isSuccess()) {
                            //成功
                            return just(model);
                        }
                        //失败
                        return Observable.error(
                                new ServerException(model.returnCode, model.message));
                    }
                });
            }
        };
    }

    public static <T extends BaseParentModel> Observable<T> just(final T value) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // An exception raised by the subscriber while receiving the model or completion is
                // caught and reported through onError.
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
