/*
 * Callbacks for the diamond purchase flow: loading the goods list, updating a user property and
 * creating a payment order, each paired with an error method taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.ResponsePaymentInfoModel;

import java.util.ArrayList;

public interface DiamondPaymentView {
    void getDiamondListSuccess(ArrayList<GoodsModel> modelArrayList);

    void getDiamondListError(int errorCode, String errorMessage);

    /**
     * Returns the property key and its string value so the implementer knows which property the
     * success refers to.
     */
    void updateUserInfoPropertySuccess(int propertyKey, String propertyValue);

    void updateUserInfoPropertyError(int errorCode, String errorMessage);

    void createPaymentOrderSuccess(ResponsePaymentInfoModel paymentInfo);

    void createPaymentOrderError(int errorCode, String errorMessage);

}
