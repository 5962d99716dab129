package com.belnonia.changka.ui.mvp;

/**
 * Interface representing a {@link Presenter} in a model view presenter (MVP) pattern.
 */
public interface Presenter <T extends MvpView>{

    /**
     * Method that control the lifecycle of the presenter.For each call to this method
     * will be asociate with lifecycle calleds by activity or fragments.
     *
     */
    public void attachView(T mvpView);


    /**
     * Method that control the lifecycle of the presenter.For each call to this method
     * will be asociate with lifecycle calleds by activity or fragments.
     */
    public void detachView();
}
