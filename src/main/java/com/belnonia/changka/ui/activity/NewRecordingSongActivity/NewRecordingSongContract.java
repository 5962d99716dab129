/*
 * Declares both sides of the recording screen's MVP pairing. One is a presenter-side type bound to
 * the view interface. The other is the set of view callbacks driven for time, download progress,
 * title text, lyrics display and volume.
 */
package com.belnonia.changka.ui.activity.NewRecordingSongActivity;

import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;
import com.belnonia.changka.ui.view.LyricsPickView.LyricsPick;

public interface NewRecordingSongContract {
    interface RecordingView extends Presenter<View2> {

    }

    interface View2 extends MvpView {

        /**
         * 设置时间
         */
        void setTime(long time);


        /**
         * 下载完成
         */
        void downSuccess();

        /**
         * 下载进度
         */
        void downOn(int progress);


        void hidden(int visible);

        void setTitle(String title, String nickName);

        LyricsPick getLyricsPick();

        /**
         * The LyricsType argument is defined in NewRecordingSongPresenter, so this contract
         * depends on that class.
         */
        void setLyricUtil(LyricsRenderer mRenderer, String content, NewRecordingSongPresenter.LyricsType type, final long length);

        //获取当前音量
        float getNowVolume();

    }

}
