/*
 * Defines both sides of the portrait live-room screen: PortraitView is what the presenter calls
 * back into, and PortraitPresenterContract ties a presenter's lifecycle to that view type. The
 * view receives success or error results for sending gifts, loading the audience list, loading the
 * song order list and changing follow state, and only error results for sending messages and
 * loading the gift list. It also takes plain UI updates and one handler per clickable control.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment;

import android.view.View;

import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

import java.util.ArrayList;

public interface PortraitViewContract {

    interface PortraitView extends PresenterView{
        void apiGiftSuccess(int remainingCoin);
        void apiGiftError(int errorCode,String errMsg);
        void apiSendMessageError(int errorCode, String errMsg);
        void apiGetGiftListError(int errorCode, String errMsg);
        void apiGetAudienceListSuccess(ArrayList<SimpleUserModel> userList);
        void apiGetAudienceListError(int errorCode,String errMsg);
        void apiGetOrderSongListSuccess(ArrayList<ShowSongModel> orderSongList);
        void apiGetOrderSongListError(int errorCode, String errMsg);
        void apiChangeFollowSuccess(boolean setFollow);
        void apiChangeFollowError(int errorCode,String errMsg);

        void updateViewerCount(int audienceCount);
        void changeSoftKeyBoardStatus(boolean isShow);
        void onKeyBoardStatusChange(boolean isShow);
        void onHeartViewClick();
        void showLiveAudienceDialog(boolean isSelf, String userId, String userName, String userPicUrl,int viewingTime);
        /**
         * Each click handler receives the View that was tapped, so one handler can serve more than
         * one control.
         */
        void onRootViewClick(View source);
        void onCloseButtonClick(View source);
        void onLikeClick(View source);
        void onSendMessageClick(View source);
        void onFullScreenClick(View source);
        void onChatImgClick(View source);
        void onPrivateMessageImgClick(View source);
        void onGiftImgClick(View source);
        void onOrderSongImgClick(View source);
        void onShareImgClick(View source);
    }

    /**
     * Adds no methods of its own; a presenter is driven only through PresenterLifecycle, typed to
     * PortraitView.
     */
    interface PortraitPresenterContract extends PresenterLifecycle<PortraitView> {

    }
}
