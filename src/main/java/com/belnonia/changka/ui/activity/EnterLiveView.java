/*
 * Receives the enter-live result: a JoinLiveModel with a reconnect flag, or an error code and
 * message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.JoinLiveModel;

public interface EnterLiveView {
    void apiEnterLiveSuccess(JoinLiveModel joinLiveModel, boolean reconnect);
    void apiEnterLiveError(int code, String msg);
}
