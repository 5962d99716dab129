package com.belnonia.changka.presenter;

/**
 * Interface with the single method release.
 */
public interface StartablePresenter {
    void release();
}
