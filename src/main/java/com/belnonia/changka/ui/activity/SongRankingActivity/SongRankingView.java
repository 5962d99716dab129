/*
 * Marker view interface for the ranking screen, adding nothing to MvpView.
 */
package com.belnonia.changka.ui.activity.SongRankingActivity;

import com.belnonia.changka.ui.mvp.MvpView;

public interface SongRankingView extends MvpView {
}
