/*
 * Receives the bar info result: a BarModel on success, or an error code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.BarModel;

public interface BarInfoView{
    void getBarInfoSuccess(BarModel barModel);
    void getBarInfoError(int errorCode, String msg);
}
