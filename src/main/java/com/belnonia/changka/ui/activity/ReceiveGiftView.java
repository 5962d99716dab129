/*
 * Receives the received gifts as GiftMessageModel items, or an error code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.GiftMessageModel;

import java.util.ArrayList;

public interface ReceiveGiftView {

	void getReceiveGiftListSuccess(ArrayList<GiftMessageModel> list);
	void getReceiveGiftListError(int code, String error);

}
