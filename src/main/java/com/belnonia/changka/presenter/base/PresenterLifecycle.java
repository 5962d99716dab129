/*
 * Generic contract to bind a view of type T, then unbind it.
 */
package com.belnonia.changka.presenter.base;

public interface PresenterLifecycle<T> {
    void attachView(T view);

    void detachView();
}
