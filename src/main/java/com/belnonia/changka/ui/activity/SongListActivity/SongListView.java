/*
 * Marker view interface for the song list screen, adding nothing to MvpView.
 */
package com.belnonia.changka.ui.activity.SongListActivity;

import com.belnonia.changka.ui.mvp.MvpView;

public interface SongListView extends MvpView {
}
