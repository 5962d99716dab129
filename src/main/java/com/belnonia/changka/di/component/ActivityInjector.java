/*
 * Declares 26 void inject methods, one per screen, and each is typed to a single concrete activity
 * class. Each method has its own name rather than sharing an overloaded one, so every activity
 * calls the method written for it. Adding a screen that needs injection means adding a method and
 * its import here.
 */
package com.belnonia.changka.di.component;

import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureActivity;
import com.belnonia.changka.ui.activity.CashOutHistoryActivity.CashOutHistoryActivity;
import com.belnonia.changka.ui.activity.CouponDetailActivity.CouponDetailActivity;
import com.belnonia.changka.ui.activity.CouponListActivity.CouponListActivity;
import com.belnonia.changka.ui.activity.HeroRankListActivity.HeroRankListActivity;
import com.belnonia.changka.ui.activity.LanguageActivity.LanguageActivity;
import com.belnonia.changka.ui.activity.MingXingActivity.MingXingActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongActivity;
import com.belnonia.changka.ui.activity.RecordingAddMvActivity.RecordingAddMvActivity;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicActivity;
import com.belnonia.changka.ui.activity.RecordingPlayMvActivity.RecordingPlayMvActivity;
import com.belnonia.changka.ui.activity.RuleInfoActivity.RuleInfoActivity;
import com.belnonia.changka.ui.activity.ShareKTVMusicListActivity.ShareKtvMusicListActivity;
import com.belnonia.changka.ui.activity.ShowCashOutInfoActivity.ShowCashOutInfoActivity;
import com.belnonia.changka.ui.activity.SignInfoActivity.SignInfoActivity;
import com.belnonia.changka.ui.activity.SingerActivity.SingerActivity;
import com.belnonia.changka.ui.activity.SingerListActivity.SingerListActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.SixRoomAlbumDetailActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListActivity;
import com.belnonia.changka.ui.activity.SongActivity.SongActivity;
import com.belnonia.changka.ui.activity.SongListActivity.SongListActivity;
import com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingActivity;
import com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchActivity;
import com.belnonia.changka.ui.activity.TruncationActivity.TruncationActivity;

public interface ActivityInjector {
    /**
     * Any subclass of SingerActivity also fits this parameter, so a subclass would go through this
     * same method unless it is given its own.
     */
    void injectSinger(SingerActivity activity);

    void injectTruncation(TruncationActivity activity);

    void injectBroadcastControl(BroadcastControlActivity activity);

    void injectRuleInfo(RuleInfoActivity activity);

    void injectSignInfo(SignInfoActivity activity);

    void injectShowCashOutInfo(ShowCashOutInfoActivity activity);

    void injectRecordingPlayMv(RecordingPlayMvActivity activity);

    /**
     * RecordingPlayMusic and RecordingPlayMv take different activity classes, so the music and
     * video playback screens each need their own call.
     */
    void injectRecordingPlayMusic(RecordingPlayMusicActivity activity);

    void injectCashOutHistory(CashOutHistoryActivity activity);
    
    void injectSongSearch(SongSearchActivity activity);

    void injectRecordingAddMv(RecordingAddMvActivity activity);

    void injectSong(SongActivity activity);

    void injectSongRanking(SongRankingActivity activity);

    void injectSongList(SongListActivity activity);

    void injectMingXing(MingXingActivity activity);

    /**
     * NewRecordingSongActivity and NewPlayMusicActivity are separate types from the Recording*
     * screens above, so each pair keeps its own method.
     */
    void injectNewRecordingSong(NewRecordingSongActivity activity);

    void injectSingerList(SingerListActivity activity);

    void injectNewPlayMusic(NewPlayMusicActivity activity);

    /**
     * The class is ShareKtvMusicListActivity while its package is ShareKTVMusicListActivity; the
     * import needs both spellings exactly as they are.
     */
    void injectShareKtvMusicList(ShareKtvMusicListActivity activity);

    /**
     * SixRoomListActivity sits directly in the SixRoomActivity package, so its import is one level
     * shallower than the album detail screen's.
     */
    void injectSixRoomList(SixRoomListActivity activity);

    /**
     * SixRoomAlbumDetailActivity comes from a nested package, and only the import decides which
     * class of that simple name is meant.
     */
    void injectSixRoomAlbumDetail(SixRoomAlbumDetailActivity activity);

    /**
     * CaptureActivity is injected like any list screen; nothing in this interface sets it apart.
     */
    void injectCapture(CaptureActivity activity);

    void injectLanguage(LanguageActivity activity);

    void injectHeroRankList(HeroRankListActivity activity);

    void injectCouponList(CouponListActivity activity);

    /**
     * CouponList and CouponDetail are separate types, so each needs its own method and import.
     */
    void injectCouponDetail(CouponDetailActivity activity);
}
