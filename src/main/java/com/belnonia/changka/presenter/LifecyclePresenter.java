/*
 * Contract of two no-argument hooks, run at creation and destruction.
 */
package com.belnonia.changka.presenter;

public interface LifecyclePresenter {
    void onCreate();

    void onDestroy();
}
