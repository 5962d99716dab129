/*
 * Generic result callback; the share implementations shown pass true on success and the string
 * FAIL on failure.
 */
package com.belnonia.changka.utils.ThirdPartyShare.callback;

public interface ShareCallback<SUCCESS,FAIL> {
    void onSuccess(SUCCESS success);
    void onFailure(FAIL fail);
}
