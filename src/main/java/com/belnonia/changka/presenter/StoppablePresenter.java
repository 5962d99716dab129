package com.belnonia.changka.presenter;

/**
 * Counterpart to StartablePresenter, with the single method stop.
 */
public interface StoppablePresenter {

    void stop();
}
