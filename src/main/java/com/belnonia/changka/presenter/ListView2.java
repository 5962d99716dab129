/*
 * View callbacks for paging totals, a loading indicator and request results.
 */
package com.belnonia.changka.presenter;

public interface ListView2 {
    void showPage(int pageSize, int total);

    void showLoading();

    void hideLoading();

    void showResult(boolean isSuccess, String message, int code);
}
