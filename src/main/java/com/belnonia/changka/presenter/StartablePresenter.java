package com.belnonia.changka.presenter;

/**
 * Interface with the single method start.
 */
public interface StartablePresenter {
    void start();
}
