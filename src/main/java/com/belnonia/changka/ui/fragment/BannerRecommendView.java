/*
 * Callback contract for a screen showing banner ads and recommendations. Each of its three
 * operations, banner load, recommendation load and like change, has a success method and an error
 * method taking a numeric code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.model.RecommendModel;

import java.util.ArrayList;

public interface BannerRecommendView {
    void getBannerDataError(int errorCode, String errorMessage);

    void getBannerData(ArrayList<AdModel> dataList);

    void getRecommendListError(int errorCode, String errorMessage);

    void getRecommendListSuccess(ArrayList<RecommendModel> dataList);

    void changeLikeStatusError(int errorCode, String errorMessage);

    /**
     * liked carries the like state, and position says which list entry it concerns.
     */
    void changeLikeStatusSuccess(boolean liked, int position);
}
