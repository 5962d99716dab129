/*
 * Callbacks for the KTV room booking screen: a store's boxes as StoreBoxModel items, adding a
 * booking that returns a ResponseAddBookingModel, and creating a payment order that returns a
 * ResponsePaymentInfoModel. Each step has its own error callback with a code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.ResponseAddBookingModel;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.model.StoreBoxModel;

import java.util.ArrayList;

public interface KtvBoxView {
    /**
     * 获取KTV包间信息成功
     * @param storeBoxList
     */
    void getKTVBoxInfoSuccess(ArrayList<StoreBoxModel> storeBoxList);
    void getKTVBoxInfoError(int errCode, String error);

    /**
     * 预定KTV包间成功
     *
     * @param storeBoxModel
     */
    void addKTVBoxBookingSuccess(ResponseAddBookingModel storeBoxModel);
    void addKTVBoxBookingError(int errorCode, String msg);

    /**
     * 预定包间 创建支付订单
     * @param paymentInfoModel
     */
    void createPaymentOrderSuccess(ResponsePaymentInfoModel paymentInfoModel);
    void createPaymentOrderError(int code, String msg);
}
