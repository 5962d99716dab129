package com.belnonia.changka.ui.mvp;

/**
 * Interface representing a View in a model view presenter (MVP) pattern.
 */
public interface MvpView {
}
