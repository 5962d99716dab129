package com.belnonia.changka.ui.activity.NewPlayMusicActivity;

import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.GoodsRecordModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkCommentModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

import java.util.ArrayList;

/**
 * Callbacks from NewPlayMusicPresenter to the play screen. Every error callback gets either -1
 * with the exception message, when the request itself fails, or the server's returnCode and
 * message, when the server reports failure. requestGiftRecordSuccess receives the start index the
 * caller passed, together with records sorted by moment, oldest first. requestSendGiftSuccess
 * receives the remaining coins and the target's tickets.
 */
public interface NewPlayMusicContract {

    /**
     * NewPlayMusic的视图接口
     */
    interface NewPlayMusicView extends PresenterView {

        /**
         * 音乐信息
         *
         * @param music music
         */
        void requestMusicInfoSuccess(MusicInfoModel music);

        /**
         * 音乐信息错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestMusicInfoError(int returnCode, String errorMessage);

        /**
         * 发表评论
         *
         * @param comment comment
         */
        void requestPublishCommentSuccess(WorkCommentModel comment);

        /**
         * 发表评论错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestPublishCommentError(int returnCode, String errorMessage);

        /**
         * 礼物记录 成功
         *
         * @param startPage start
         * @param records   records
         */
        void requestGiftRecordSuccess(int startPage, ArrayList<GoodsRecordModel> records);

        /**
         * 礼物记录错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestGiftRecordError(int returnCode, String errorMessage);

        /**
         * 发出礼物
         * @param remain
         * @param ticket
         */
        void requestSendGiftSuccess(int remain, int ticket);

        /**
         * 发送礼物错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestSendGiftError(int returnCode, String errorMessage);

        /**
         * 礼物列表
         *
         * @param gifts gifts
         */
        void requestGetGiftListSuccess(ArrayList<GoodsModel> gifts);

        /**
         * 礼物列表错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestGetGiftListError(int returnCode, String errorMessage);

        /**
         * 作品评论列表 成功
         *
         * @param comments comments
         */
        void requestWorkCommentListSuccess(ArrayList<WorkCommentModel> comments);

        /**
         * 作品评论列表错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestWorkCommentListError(int returnCode, String errorMessage);

        /**
         * 修改关注状态
         */
        void requestChangeFollowStatusSuccess();

        /**
         * 修改关注状态错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestChangeFollowStatusError(int returnCode, String errorMessage);

        /**
         * 修改点赞状态
         */
        void requestChangeLikeStatusSuccess();

        /**
         * 修改点赞状态错误
         *
         * @param returnCode   returnCode
         * @param errorMessage errorMessage
         */
        void requestChangeLikeStatusError(int returnCode, String errorMessage);
    }

    /**
     * Adds nothing beyond PresenterLifecycle.
     */
    interface NewPlayMusicPresenterContract extends PresenterLifecycle<NewPlayMusicView> {
    }

}
