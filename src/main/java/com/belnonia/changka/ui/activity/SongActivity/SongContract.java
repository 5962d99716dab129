package com.belnonia.changka.ui.activity.SongActivity;

import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public interface SongContract {
    interface SongViewContract extends MvpView {
        /**
         * Lets the presenter end the refresh and load-more state when a request completes or fails.
         */
        void refreshComplete();
    }
    interface SongPresenterContract extends Presenter<SongViewContract> {
        void searchSongs(String start, String playlistId);

        void bindSongList(RecyclerView songList);
    }
}
