/*
 * Presenter contract for the ranking screen, typed to SongRankingView, adding no methods.
 */
package com.belnonia.changka.ui.activity.SongRankingActivity;

import com.belnonia.changka.ui.mvp.Presenter;

public interface SongRankingPresenterContract extends Presenter<SongRankingView> {
}
