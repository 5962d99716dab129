package com.belnonia.changka.presenter;

/**
 * Interface with the single method loadMusicTypes.
 */
public interface StoppablePresenter {

    void loadMusicTypes();
}
