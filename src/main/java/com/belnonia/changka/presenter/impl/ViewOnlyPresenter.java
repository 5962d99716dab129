/*
 * Holds a MarkerView and issues no requests; detachView clears the inherited subscriptions and
 * drops the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.ui.fragment.MarkerView;

public class ViewOnlyPresenter extends BasePresenterImpl {

    private MarkerView view;

    public ViewOnlyPresenter(MarkerView view) {
        this.view = view;
    }


    public void detachView() {
        clearSubscriptions();
        view = null;
    }

}
