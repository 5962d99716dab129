/*
 * Receives payment info for a created payment order, or an error code and message;
 * DiamondPaymentView declares the same pair.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.ResponsePaymentInfoModel;

public interface PaymentOrderView {

    void createPaymentOrderSuccess(ResponsePaymentInfoModel paymentInfo);

    void createPaymentOrderError(int errorCode, String errorMessage);

}
