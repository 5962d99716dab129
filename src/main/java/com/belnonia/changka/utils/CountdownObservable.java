/*
 * Emits the remaining seconds from time down to 0, once per second, on the Android main thread; a
 * negative time is clamped to 0.
 */
package com.belnonia.changka.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class CountdownObservable {
    public static Observable<Integer> countdown(int time) {
        // Clamping keeps the take count at least 1, so a time of 0 emits a single 0 immediately
        // and completes.
        if (time < 0) {
            time = 0;
        }

        final int countTime = time;
        // Example: time 3 gives ticks 0, 1, 2, 3 at 0 s, 1 s, 2 s and 3 s, which map to 3, 2, 1,
        // 0. take(4) then completes right after the 0.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        // 每秒发出剩余秒数，从 countTime 递减到 0
                        return countTime - increaseTime.intValue();
                    }
                }).take(countTime + 1);
    }
}
