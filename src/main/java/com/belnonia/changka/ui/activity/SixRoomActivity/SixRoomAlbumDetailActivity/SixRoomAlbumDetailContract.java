package com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity;

import android.view.View;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

/**
 * 六房接口 - 专辑详情页面契约类
 */
public interface SixRoomAlbumDetailContract {

    /**
     * 专辑详情页面View
     */
    interface AlbumDetailViewContract extends PresenterView {
        /**
         * 关闭按钮点击响应回调
         * @param view 关闭按钮
         */
        void onCloseButtonClick(View view);
        /**
         * 分享按钮点击响应回调
         */
        void onShareButtonClick();
    }

    /**
     * 专辑详情页面Presenter
     */
    interface AlbumDetailPresenterContract extends PresenterLifecycle<AlbumDetailViewContract> {

    }
}
