/*
 * Empty marker interface that bounds ViewBoundPresenter's view type parameter.
 */
package com.belnonia.changka.presenter.base;

public interface PresenterView {
}
