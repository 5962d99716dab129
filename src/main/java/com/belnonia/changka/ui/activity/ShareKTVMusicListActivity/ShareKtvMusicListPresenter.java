/*
 * Shows a paged list of shared KTV recordings, plays one chosen recording with a single
 * IjkMediaPlayer, and asks the server to prepare audio for recordings that have no mp3 URL yet.
 * Pages come from the audio API into songAdapter. playingPosition ties the player to one adapter
 * row. The 30 ms ticker, the player listeners and bindView all find that row through layoutManager
 * and repaint its progress bar and play button. downloadingMap maps audioId to row position for
 * pending downloads, and a 2 s poll checks each entry until the server reports status 2.
 * setupRecyclerView must run first, because layoutManager and songAdapter are only created there.
 */
package com.belnonia.changka.ui.activity.ShareKTVMusicListActivity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.AudioProgressResponseModel;
import com.belnonia.changka.model.HLDAudioApiModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.api.KtvBookingApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment;
import com.belnonia.changka.utils.image.ImageLoader;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Every callback checks view for null, because the view can be detached while a request or a timer
 * is still running.
 */
public class ShareKtvMusicListPresenter extends ViewBoundPresenter<SongApi.ShareKtvMusicListView> implements SongApi.ShareKtvMusicListPresenterContract {

    /**
     * The constructor's Activity, cast. It is used as the Context and for its fragment manager.
     */
    private ShareKtvMusicListActivity listActivity;
    /**
     * Stays null until setupRecyclerView runs. While it is null, every lookup of the playing row
     * is skipped.
     */
    private LinearLayoutManager layoutManager;
    private IjkMediaPlayer player;
    private Handler handler;
    private AnimationDrawable backgroundAnimation;
    private BaseRecyclerAdapter<HLDAudioApiModel> songAdapter;
    /**
     * Rotating loading animators keyed by adapter position. A rebound row cancels its old
     * animator, and a finished download stops the animator for its row.
     */
    private HashMap<Integer, ObjectAnimator> animatorMap;
    /**
     * Maps audioId to adapter position. It is iterated on an io thread and changed on the main
     * thread, so iteration, put, remove and clear all hold lock.
     */
    private HashMap<String, Integer> downloadingMap;
    /**
     * Both are also registered through addSubscription. Their error handlers unsubscribe and null
     * them, which stops each timer for good.
     */
    private Subscription progressSubscription, pollSubscription;
    private final int pageSize = 10;
    /**
     * True while a page request is outstanding. A refresh or load-more during that time only calls
     * apiRequestRecordListSuccess.
     */
    private boolean isLoading;
    /**
     * A playingPosition of -1 means no row owns the player. loadPage overwrites pageOffset with
     * its argument, and onLoadmore adds pageSize to it.
     */
    private int playingPosition = -1, pageOffset = -1;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The last progress value written. The ticker skips setProgress while the playback position
     * has not moved.
     */
    private int lastProgress = -1;
    private Object lock;

    /**
     * The player listeners and both interval streams are set up here, so the timers start when the
     * presenter is built, not when a view attaches.
     */
    public ShareKtvMusicListPresenter(Activity activity) {
        super(activity);
        listActivity = (ShareKtvMusicListActivity) activity;
        lock = new Object();
        animatorMap = new HashMap<>();
        downloadingMap = new HashMap<>();
        handler = new Handler();
        player = new IjkMediaPlayer();
        // Once prepareAsync finishes, playback starts at once. If the playing row is visible, its
        // progress max is set to the duration and its icon switches to pause.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
                if (layoutManager != null) {
                    // When layoutManager.findViewByPosition(playingPosition) is null nothing is drawn here.
                    // bindView restores the button and progress when that row is bound again.
                    if (playingPosition != -1 && layoutManager.findViewByPosition(playingPosition) != null) {
                        View view = layoutManager.findViewByPosition(playingPosition);
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_view);
                        if (progressBar != null) {
                            progressBar.setMax((int) mp.getDuration());
                        }
                        ImageView playPauseImg = (ImageView) view.findViewById(R.id.play_pause_img);
                        if (playPauseImg != null) {
                            updatePlayButton(true, playPauseImg);
                        }
                    }
                }
            }
        });
        // Reports the error to the view, stops the player, and resets the visible playing row to
        // zero progress and the play icon. It returns false, so the error is not marked as
        // handled.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer imp, int what, int extra) {
                if (view != null) {
                    view.onPlayerError();
                }
                imp.stop();
                if (playingPosition != -1 && layoutManager != null && layoutManager.findViewByPosition(playingPosition) != null) {
                    View view = layoutManager.findViewByPosition(playingPosition);
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_view);
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    ImageView playPauseImg = (ImageView) view.findViewById(R.id.play_pause_img);
                    if (playPauseImg != null) {
                        updatePlayButton(false, playPauseImg);
                    }
                }
                return false;
            }
        });
        // Resets the visible row to idle. playingPosition is kept, so the next tap on that row
        // goes through setPlayState instead of loading the source again.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (playingPosition != -1 && layoutManager != null && layoutManager.findViewByPosition(playingPosition) != null) {
                    View view = layoutManager.findViewByPosition(playingPosition);
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_view);
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    ImageView playPauseImg = (ImageView) view.findViewById(R.id.play_pause_img);
                    if (playPauseImg != null) {
                        updatePlayButton(false, playPauseImg);
                    }
                }
            }
        });
        // 每 30ms 更新播放中項目的進度條
        progressSubscription = Observable
                .interval(0, 30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    // Runs on the main thread because of observeOn, so touching the views here is
                    // allowed.
                    @Override
                    public void call(Long tick) {
                        // Only the playing row is touched, and only while the player reports
                        // playing and layoutManager.findViewByPosition returns a view.
                        if (playingPosition != -1 && player != null && player.isPlaying() && layoutManager != null) {
                            View view = layoutManager.findViewByPosition(playingPosition);
                            if (view != null) {
                                final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_view);
                                if (progressBar != null) {
                                    // Max only grows here. For example, a row bound with max 0
                                    // gets max 183000 on the first tick once the duration is
                                    // 183000 ms.
                                    if (progressBar.getMax() < player.getDuration()) {
                                        progressBar.setMax((int) player.getDuration());
                                    }
                                    // getCurrentPosition returns a long and lastProgress is an
                                    // int; the comparison widens the int. setProgress runs only
                                    // when the position has changed.
                                    if (lastProgress != player.getCurrentPosition()) {
                                        progressBar.setProgress((int) player.getCurrentPosition());
                                        lastProgress = progressBar.getProgress();
                                    }
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (progressSubscription != null) {
                            progressSubscription.unsubscribe();
                        }
                        progressSubscription = null;
                    }
                });
        addSubscription(progressSubscription);

        // 每 2 秒查詢下載中音檔的狀態
        pollSubscription = Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Skips the tick when no download is pending. The lock is held for the
                        // whole loop, so the main thread cannot put or remove entries during
                        // iteration.
                        if (downloadingMap != null && downloadingMap.size() != 0 && lock != null) {
                            synchronized (lock) {
                                for (Map.Entry entry : downloadingMap.entrySet()) {
                                    Log.i("ZZZZZZZZZ" , "取得下載狀態 : "+(String)entry.getKey());
                                    checkDownloadProgress((String)entry.getKey());
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (pollSubscription != null) {
                            pollSubscription.unsubscribe();
                        }
                        pollSubscription = null;
                    }
                });
        addSubscription(pollSubscription);
    }

    /**
     * Needs at least two views. view[0]'s background must be an AnimationDrawable, or the cast
     * throws; its frames cross-fade over 6 s. view[1] acts as the close button.
     */
    public void bindHeaderViews(View... view) {
        backgroundAnimation = (AnimationDrawable) view[0].getBackground();
        if (backgroundAnimation != null) {
            backgroundAnimation.setEnterFadeDuration(6000);
            backgroundAnimation.setExitFadeDuration(6000);
        }

        view[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareKtvMusicListPresenter.this.view != null) {
                    ShareKtvMusicListPresenter.this.view.onCloseClick();
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads from offset 0, and load-more moves forward one page. isLoading is
     * set after loadPage because loadPage returns before the response arrives.
     */
    public void setupSpringView(SpringView springView) {
        if (springView != null) {
            springView.setType(SpringView.Type.FOLLOW);
            springView.setHeader(new MeituanHeader(listActivity, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
            springView.setFooter(new MeituanFooter(listActivity, ServerConfig.defaultIconPair));
            springView.setListener(new SpringView.OnFreshListener() {
                @Override
                public void onRefresh() {
                    if (isLoading && ShareKtvMusicListPresenter.this.view != null) {
                        ShareKtvMusicListPresenter.this.view.apiRequestRecordListSuccess();
                    } else {
                        loadPage(0);
                        isLoading = true;
                    }
                }

                @Override
                public void onLoadmore() {
                    if (isLoading && view != null) {
                        view.apiRequestRecordListSuccess();
                    } else {
                        // For example, an offset of 10 becomes 20, and the page at offset 20 is
                        // requested.
                        pageOffset += pageSize;
                        loadPage(pageOffset);
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * Builds the layout manager and the adapter. The click handlers in bindView are what drive
     * playback and downloads.
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            layoutManager = new LinearLayoutManager(listActivity);
            songAdapter = new BaseRecyclerAdapter<HLDAudioApiModel>(null, R.layout.item_share_ktv_music,
                    null, listActivity) {
                @Override
                public void bindView(SparseArrayViewHolder holder, final HLDAudioApiModel model, final int position) {
                    holder.setText(R.id.title_text, model.songName);
                    holder.setText(R.id.time_text, formatTime(model.createTime));
                    ImageView musicImg = (ImageView) holder.findView(R.id.music_img);
                    ImageLoader.displayWithListener(listActivity, model.img,
                            R.mipmap.icon_geren_moren_me4, musicImg,
                            true, true, null);
                    final ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progress_view);
                    progressBar.setProgress(0);
                    final ImageView playPauseView = (ImageView) holder.findView(R.id.play_pause_img);
                    playPauseView.setImageResource(0);
                    ImageView dotView = (ImageView) holder.findView(R.id.dot_img);
                    final ImageView loadingView = (ImageView) holder.findView(R.id.loading_img);
                    // A downloading row swaps its dot for a spinner. Any animator stored for this
                    // position is cancelled first, so a position never has two spinners.
                    if (model.isStartDownload) {
                        // 下載中
                        dotView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        ObjectAnimator previousAnimator = animatorMap.get(position);
                        if (previousAnimator != null) {
                            previousAnimator.cancel();
                        }
                        ObjectAnimator animator = createRotateAnimator(loadingView);
                        animator.start();
                        animatorMap.put(position, animator);
                    } else {
                        // 未在下載：已有音檔時將點標成黃色
                        if (!TextUtils.isEmpty(model.mp3Url)) {
                            dotView.setColorFilter(Color.rgb(245, 202, 99));
                        } else {
                            dotView.setColorFilter(null);
                        }
                        dotView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }

                    // Only the row at playingPosition gets an icon and its live progress. Every
                    // other row stays blank.
                    if (playingPosition == -1) {
                        playPauseView.setImageResource(0);
                    } else if (player == null) {
                        playPauseView.setImageResource(0);
                    } else if (playingPosition == position) {
                        updatePlayButton(player.isPlaying(), playPauseView);
                        progressBar.setProgress((int)player.getCurrentPosition());
                    } else {
                        playPauseView.setImageResource(0);
                    }
                    // With no URL, a tap asks for a download. Otherwise it opens the share dialog
                    // with the name, the relative time, the URL and the cover.
                    holder.findView(R.id.dot_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(model.mp3Url)) {
                                // 下載檔案
                                requestDownload(model, position);
                            } else {
                                ShareDialogFragment share = ShareDialogFragment.newInstance(false, -1,
                                        null, model.songName, formatTime(model.createTime), model.mp3Url, model.img, model.mp3Url, 0);
                                share.show(listActivity.getSupportFragmentManager(), "");
                            }
                        }
                    });
                    // With no URL, a tap asks for a download. Otherwise it either toggles the
                    // current recording or switches to this one.
                    holder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(model.mp3Url)) {
                                // 下載檔案
                                requestDownload(model, position);
                            } else {
                                if (player != null && handler != null && layoutManager != null) {
                                    ProgressBar progressBar2Stop = null;
                                    ImageView playPauseView2Stop = null;
                                    View itemView = null;
                                    // Finds the widgets of the current playing row, but only if
                                    // that row is laid out right now.
                                    if (playingPosition != -1 && (itemView = layoutManager.findViewByPosition(playingPosition)) != null) {
                                        progressBar2Stop = (ProgressBar) itemView.findViewById(R.id.progress_view);
                                        playPauseView2Stop = (ImageView) itemView.findViewById(R.id.play_pause_img);
                                    }

                                    // The same ProgressBar object means the tapped row is the
                                    // playing one, so playback toggles. If the playing row is
                                    // off-screen, progressBar2Stop is null and the switch branch
                                    // runs.
                                    if (progressBar2Stop == progressBar) {
                                        setPlayState(player.isPlaying(), playPauseView2Stop);
                                    } else {
                                        // When switching, the old row is paused and cleared first.
                                        // playingPosition is set before the post, so the prepared
                                        // listener finds the new row.
                                        if (player.isPlaying()) {
                                            player.pause();
                                        }
                                        // 停止上一首
                                        if (progressBar2Stop != null) {
                                            progressBar2Stop.setProgress(0);
                                        }
                                        if (playPauseView2Stop != null) {
                                            playPauseView2Stop.setImageResource(0);
                                        }
                                        playingPosition = position;
                                        // Posted with a delay of 0, so it runs after the current
                                        // click has finished on the main looper. On IOException
                                        // the stack trace is printed, and no playback starts.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    player.reset();
                                                    player.setDataSource(model.mp3Url);
                                                    player.prepareAsync();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 0);
                                    }
                                }
                            }
                        }
                    });
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(songAdapter);
            // With no item animator, the notifyItemChanged calls from downloads rebind rows in
            // place without a change animation.
            recyclerView.setItemAnimator(null);
        }
    }

    /**
     * isPlaying is the state before the toggle. The player and the icon are only changed when the
     * playing row is visible.
     */
    public void togglePlaying(boolean isPlaying) {
        if (playingPosition != -1 && layoutManager != null) {
            View view = layoutManager.findViewByPosition(playingPosition);
            if (view != null) {
                final ImageView playPauseView = (ImageView) view.findViewById(R.id.play_pause_img);
                setPlayState(isPlaying, playPauseView);
            }
        }
    }

    /**
     * The isRunning checks make repeated calls with the same flag do nothing.
     */
    public void toggleBackgroundAnimation(boolean isPlaying) {
        if (backgroundAnimation != null) {
            if (isPlaying) {
                if (!backgroundAnimation.isRunning()) {
                    backgroundAnimation.start();
                }
            } else {
                if (backgroundAnimation.isRunning()) {
                    backgroundAnimation.stop();
                }
            }
        }
    }

    /**
     * The empty view shows only when the adapter holds no items.
     */
    public void updateEmptyView(View view) {
        if (songAdapter != null && view != null) {
            view.setVisibility(songAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * After release the player is nulled. The ticker, bindView, the item click and setPlayState
     * all check for null and then leave it alone.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
    }

    /**
     * id is a row offset, not a page number. Each call builds a new service, and the response is
     * handled on the main thread.
     */
    public void loadPage(int id) {
        pageOffset = id;
        KtvBookingApi songListApi = (KtvBookingApi)(new ServiceProvider().createService(KtvBookingApi.class,
                ServerConfig.hldAudioControllerUrl));
        addSubscription(songListApi
                .fetchAudioList(pageOffset, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<HLDAudioApiModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        isLoading = false;
                        onLoadError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(PageResponseModel<HLDAudioApiModel> songPageResponseModel) {
                        handlePage(songPageResponseModel);
                    }

                    private void handlePage(PageResponseModel<HLDAudioApiModel> songPageResponseModel) {
                        isLoading = false;
                        // The response is dropped if the view has been detached or no adapter
                        // exists yet.
                        if (view == null || songAdapter == null) {
                            onCompleted();
                            return;
                        }

                        if (songPageResponseModel.isSuccess()) {
                            // Offset 0 replaces the list. downloadingMap is cleared too, so
                            // polling stops for positions that no longer match any row.
                            if (pageOffset == 0) {
                                // 重跑清空清單
                                if (lock != null && downloadingMap != null) {
                                    synchronized (lock) {
                                        downloadingMap.clear();
                                    }
                                }
                                songAdapter.getData().clear();
                                songAdapter.notifyDataSetChanged();
                            }
                            // An empty page moves pageOffset back one page. For example, 20
                            // becomes 10, so the next load-more asks for offset 20 again.
                            if (songPageResponseModel.page != null && !songPageResponseModel.page.elements.isEmpty()) {
                                songAdapter.getData().addAll(songPageResponseModel.page.elements);
                                songAdapter.notifyDataSetChanged();
                            } else {
                                pageOffset -= pageSize;
                                if (pageOffset < 0) {
                                    pageOffset = 0;
                                }
                            }
                            view.apiRequestRecordListSuccess();
                        } else {
                            onLoadError(songPageResponseModel.returnCode, songPageResponseModel.message);
                        }
                        onCompleted();
                    }
                })
        );
    }

    /**
     * Asks the server to prepare audioId. On success the row is marked as downloading and rebound
     * to show the spinner. On failure or error the map entry is removed, so a later tap can retry.
     */
    private void startDownload(final String audioId, final int position) {
        KtvBookingApi server = (KtvBookingApi)(new ServiceProvider().createService(KtvBookingApi.class,
                ServerConfig.hldAudioControllerUrl));
        addSubscription(server
                .downloadAudio(audioId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getLocalizedMessage();
                        updateDownloadingMap(false, audioId, -1);
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleDownload(responseBaseModel);
                    }

                    private void handleDownload(ResponseBaseModel responseBaseModel) {
                        // The position check protects against the list having shrunk through a
                        // refresh since the tap.
                        if (songAdapter == null || songAdapter.getData().isEmpty() ||
                                position >= songAdapter.getData().size()) {
                            return;
                        }
                        if (responseBaseModel.isSuccess()) {
                            songAdapter.getData().get(position).isStartDownload = true;
                            songAdapter.notifyItemChanged(position);
                        } else {
                            updateDownloadingMap(false, audioId, -1);
                        }
                    }
                }));
    }

    /**
     * Makes one progress query. Only fileStatus 2 counts as finished; any other status leaves the
     * entry, so the next poll tick asks again.
     */
    private void checkDownloadProgress(final String audioId) {
        KtvBookingApi server = (KtvBookingApi)(new ServiceProvider().createService(KtvBookingApi.class,
                ServerConfig.hldAudioControllerUrl));
        addSubscription(server
                .fetchAudioProgress(audioId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AudioProgressResponseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getLocalizedMessage();
                    }

                    @Override
                    public void onNext(AudioProgressResponseModel audioProgressResponseModel) {
                        handleProgress(audioProgressResponseModel);
                    }

                    private void handleProgress(AudioProgressResponseModel responseBaseModel) {
                        if (responseBaseModel.isSuccess()) {

                            if (responseBaseModel.fileStatus == 2) {
                                if (downloadingMap == null || lock == null)
                                    return;
                                if (songAdapter == null || songAdapter.getData().isEmpty())
                                    return;
                                // The position is read and the entry removed under lock, so the
                                // io-thread loop never sees the map half-changed.
                                synchronized (lock) {
                                    if (!downloadingMap.containsKey(audioId)) {
                                        return;
                                    }
                                    int position = downloadingMap.get(audioId);
                                    // stop polling this audio
                                    downloadingMap.remove(audioId);
                                    if (animatorMap != null) {
                                        ObjectAnimator animator = animatorMap.get(position);
                                        if (animator != null) {
                                            animator.cancel();
                                        }
                                    }
                                    // update item
                                    if (position < songAdapter.getData().size()) {
                                        songAdapter.getData().get(position).mp3Url = responseBaseModel.audioUrl;
                                        songAdapter.getData().get(position).isStartDownload = false;
                                        songAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * isPlaying is the state before the toggle: true pauses the player, false starts it. The icon
     * then shows the new state.
     */
    private void setPlayState(boolean isPlaying, ImageView playPauseView) {
        if (player != null) {
            if (isPlaying) {
                player.pause();
            } else {
                player.start();
            }
        }
        updatePlayButton(!isPlaying, playPauseView);
    }

    /**
     * Shows the pause image while playing and the play image otherwise. Both use the same yellow
     * tint as a ready dot.
     */
    private void updatePlayButton(boolean isPlaying, ImageView playPauseView) {
        if (playPauseView != null) {
            playPauseView.setImageResource(isPlaying ? R.mipmap.quanq_fx_zt : R.mipmap.quan_fx_play);
        }
        playPauseView.setColorFilter(Color.rgb(245, 202, 99));
    }

    /**
     * Moves pageOffset back one page, with a floor of 0. For example, a failed load at 10 leaves
     * 0, and the next load-more asks for 10 again.
     */
    private void onLoadError(int code, String message) {
        pageOffset -= pageSize;
        if (pageOffset < 0) {
            pageOffset = 0;
        }
        if (view != null) {
            view.apiRequestRecordListError(code, message);
        }
    }

    /**
     * Makes one full turn every 3.6 s and repeats until it is cancelled.
     */
    private ObjectAnimator createRotateAnimator(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0, 360);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(3600);
        return animator;
    }

    /**
     * The id is added to downloadingMap before the request is sent. That starts polling and makes
     * later taps on the same audioId only log.
     */
    private void requestDownload(HLDAudioApiModel model, final int position) {
        if (downloadingMap == null || lock == null) {
            return;
        }
        if (downloadingMap.containsKey(model.audioId)) {
            Log.i("ZZZZZZZZZ", "Already Start Download " + model.audioId);
        } else {
            updateDownloadingMap(true, model.audioId, position);
            startDownload(model.audioId, position);
        }
    }

    /**
     * true puts the entry with its position; false removes it, and position is ignored.
     */
    private void updateDownloadingMap(boolean addOrRemove, String audioId, int position) {
        if (downloadingMap == null || lock == null) {
            return;
        }
        synchronized (lock) {
            if (addOrRemove) {
                downloadingMap.put(audioId, position);
            } else {
                downloadingMap.remove(audioId);
            }
        }
    }

    /**
     * 0 gives an empty string. Under 60 s, including a createTime ahead of the clock, the "just
     * now" label is used. Up to 3600 s gives whole minutes (150 s gives "2分钟前", 3600 gives
     * "60分钟前"), up to 86400 s gives whole hours (7200 gives "2小时前"), and anything older gives the
     * date.
     */
    private String formatTime(long createTime) {
        String time = "";
        if (createTime != 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            long difference = (now - createTime) / 1000;
            if (difference < 60) {
                // 刚刚
                time = "刚刚";
            } else if (difference >= 60 && difference <= 3600) {
                // 分钟
                time = (int)(difference / 60) + "分钟前";
            } else if (difference > 3600 && difference <= 86400) {
                // 小时
                time = (int)(difference / 3600) + "小时前";
            } else {
                time = dateFormat.format(new Date(createTime));
            }
        }
        return time;
    }
}
