/*
 * Presenter contract for the song list screen, typed to SongListView, adding no methods.
 */
package com.belnonia.changka.ui.activity.SongListActivity;

import com.belnonia.changka.ui.mvp.Presenter;

public interface SongListPresenterContract extends Presenter<SongListView> {
}
