/*
 * Keeps keyed playlists for the whole process, tracks which one is current, and resolves each
 * track's playable details before it is played. Callers store lists with cachePlaylist, pick one
 * with setCurrentList, then ask for a track with loadWorkInfo or prepareTrack. If the track's URL
 * and work info are already cached, the PlaybackCallback gets onMusicReady at once. Otherwise
 * MusicLoadPresenter fetches them and reports back through onWorkInfoLoaded, which fills in the
 * Music entry, caches the work info and comments, and starts the cover download. After a request
 * the following track is prefetched without starting playback; prepareTrack relies on the fetcher
 * that the first loadWorkInfo call creates.
 */
package com.belnonia.changka.service.playerService;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.model.LyricLine;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MusicPlaylistManager implements WorkInfoListener {

    /**
     * Single shared manager; release sets it back to null so the next getInstance builds a fresh
     * one.
     */
    private static MusicPlaylistManager instance = null;

    /**
     * Created lazily by loadWorkInfo; prepareTrack and prefetchNext use it only after that.
     */
    private MusicLoadPresenter fetcher;
    /**
     * Only one callback is held; setListener replaces any earlier one.
     */
    private PlaybackCallback listener;
    /**
     * Work info by work id, guarded by locking on the map itself; a track counts as resolved only
     * when it has an entry here and a non-empty playUrl.
     */
    private HashMap<String, WorkInfoModel> workInfoCache;

    /**
     * Compared case-insensitively with incoming list keys; it starts as the empty string.
     */
    private String currentListKey = "";
    /**
     * Holds the same Music references as the cached list it was filled from, since addAll copies
     * references, so updates made in onWorkInfoLoaded show in both.
     */
    private ArrayList<Music> currentPlaylist = new ArrayList<>();
    private HashMap<String, ArrayList<Music>> playlistCache;

    private LruCache<String, Bitmap> coverCache;

    /**
     * Keyed by the music id (mid), not the work id; Hashtable synchronizes each call itself.
     */
    private Hashtable<String, List<LyricLine>> commentCache;

    /**
     * Collects the subscriptions from loadWorkInfo so release can clear them.
     */
    private CompositeSubscription subscriptions;

    private MusicPlaylistManager() {

        // Example: a 256 MiB heap gives maxMemory 262144 KiB and cacheSize 32768 KiB, so covers
        // may use an eighth of the heap.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        playlistCache = new HashMap<>();

        workInfoCache = new HashMap<>();

        commentCache = new Hashtable<>();

        subscriptions = new CompositeSubscription();

        coverCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must be in KiB to match cacheSize; a 400x400 bitmap at 4 bytes per pixel is
                // 640000 bytes, counted as 625.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so two threads calling at once cannot create two managers.
     */
    public static synchronized MusicPlaylistManager getInstance() {

        if (instance == null) {
            instance = new MusicPlaylistManager();
        }

        return instance;
    }

    @Override
    public void onWorkInfoLoaded(String listKey, WorkInfoModel workInfoModel, List<LyricLine> comments, boolean startPlayback) {
        // Results for a list that is no longer current are dropped entirely, e.g. a prefetch that
        // returns after the user switched lists.
        if (listKey.equalsIgnoreCase(currentListKey)) {
            // Ends at the matched track's position; if nothing matches it equals the list size,
            // which later stops the onMusicReady call.
            int updateIndex = 0;

            for (Music music : currentPlaylist) {
                // Only the first entry with this work id is updated, because of the break below.
                if (music.workId.equalsIgnoreCase(workInfoModel.wid)) {

                    if (workInfoModel.wtype == 4) {
                        // this work type uses the user's avatar as its cover
                        String cover = String.format("%s%s%d%s%s", workInfoModel.user.headpic, "?imageView2/0/w/", 400, "/format/", "jpg");

                        music.coverUrl = cover;
                        music.singerName = workInfoModel.user.uname;
                        music.singerCoverUrl = cover;
                        music.musicName = workInfoModel.mname;
                        // The play URL follows isVideo, so a video work plays its video URL and
                        // anything else its audio URL.
                        music.playUrl = workInfoModel.isVideo ? workInfoModel.videoUrl : workInfoModel.audioUrl;
                        music.isVideo = workInfoModel.isVideo;

                    } else {
                        music.coverUrl = workInfoModel.musicCoverUrl;
                        music.singerName = workInfoModel.sname;
                        music.singerCoverUrl = workInfoModel.singerCoverUrl;
                        music.musicName = workInfoModel.mname;
                        music.playUrl = workInfoModel.isVideo ? workInfoModel.videoUrl : workInfoModel.audioUrl;
                        music.isVideo = workInfoModel.isVideo;
                    }

                    // Runs asynchronously; the bitmap later lands in coverCache under this work
                    // id.
                    loadCover(music.workId, music.coverUrl);
                    break;
                }

                updateIndex++;
            }

            if (workInfoCache != null) {
                synchronized (workInfoCache) {
                    // The first work info stored for a work id is kept; a later load for the same
                    // id does not replace it.
                    if (!workInfoCache.containsKey(workInfoModel.wid)) {
                        workInfoCache.put(workInfoModel.wid, workInfoModel);
                    }
                }
            }

            if (commentCache != null && comments != null) {
                commentCache.put(workInfoModel.mid, comments);
            }

            // Playback starts only when the request asked for it; prefetches pass false and just
            // fill the caches.
            if (listener != null && currentPlaylist != null && updateIndex < currentPlaylist.size() && startPlayback) {
                listener.onMusicReady(currentListKey, currentPlaylist.get(updateIndex), workInfoModel, updateIndex);
            }
        }
    }

    @Override
    public void onWorkInfoError(int code, String message) {
        DebugLog.debug("GET WORK INFO ERROR : " + message);
        if (listener != null) {
            listener.onMusicError(code, message);
        }
    }

    /**
     * Set the playback callback
     *
     * @param playbackCallback the callback that receives the playback events
     */
    public void setListener(PlaybackCallback playbackCallback) {
        this.listener = playbackCallback;
    }

    /**
     * Cache the new playlist
     *
     * @param isReplace replace the existing content
     * @param listKey   the list key
     * @param tracks    the tracks to cache
     */
    public void cachePlaylist(boolean isReplace, String listKey, ArrayList<Music> tracks) {
        // A new key always gets a fresh copy of the tracks, whatever isReplace says. For an
        // existing key the tracks are appended, after clearing the list first when isReplace is
        // true. currentPlaylist is not changed until setCurrentList is called.
        synchronized (playlistCache) {
            if (!playlistCache.containsKey(listKey)) {
                ArrayList<Music> newPlaylist = new ArrayList<>();
                newPlaylist.addAll(tracks);
                playlistCache.put(listKey, newPlaylist);
            } else {
                if (isReplace) {
                    playlistCache.get(listKey).clear();
                }
                playlistCache.get(listKey).addAll(tracks);
            }
        }
    }

    /**
     * Remove playlist
     *
     * @param listKey the list key
     */
    public void removePlaylist(String listKey) {
        synchronized (playlistCache) {
            playlistCache.remove(listKey);
        }
    }

    public ArrayList<Music> getPlaylist(String listKey) {
        // Returns the stored list itself, so changes the caller makes alter the cache.
        return playlistCache.get(listKey);
    }

    public void setCurrentList(String listKey) {

        // For the same key, the current list is refreshed only when the cached one has grown. For
        // example, 20 current tracks and 40 cached after a page is appended gives all 40; a cached
        // list of equal or shorter length is not picked up.
        if (currentListKey.equalsIgnoreCase(listKey)) {

            ArrayList<Music> list = getPlaylist(currentListKey);
            if (list != null && list.size() != 0) {
                if (currentPlaylist.size() < list.size()) {
                    currentPlaylist.clear();
                    currentPlaylist.addAll(list);
                }
            }

        } else {

            currentListKey = listKey;

            // Forgets the work info of the outgoing list's tracks, so those tracks are fetched
            // again if their list becomes current later.
            synchronized (workInfoCache) {
                for (Music music : currentPlaylist) {
                    workInfoCache.remove(music.workId);
                }
            }

            currentPlaylist.clear();

            // An unknown key leaves the current playlist empty.
            ArrayList<Music> playlist = getPlaylist(listKey);
            if (playlist != null) {
                currentPlaylist.addAll(playlist);
            }
        }
    }

    /**
     * Standard call to retrieve track info. The track details will be pushed to the player listener if available.
     *
     * @param workId the work id of the track
     */
    public void loadWorkInfo(String workId) {

        if (fetcher == null) {
            fetcher = new MusicLoadPresenter(this);
        }

        // With no scheduler, doOnNext runs synchronously on the calling thread when subscribe is
        // called.
        Subscription subscription = Observable.just(workId)
                // do on the emitted elements
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String workId) {
                        findAndPrepare(workId);
                    }

                    public void findAndPrepare(String workId) {
                        boolean track = false;
                        // Points just past the matched track, e.g. a match at index 3 gives 4; it
                        // stays 0 when there is no match, so the prefetch then targets the first
                        // track.
                        int cacheIndex = 0;
                        int index = 0;

                        for (Music music : currentPlaylist) {
                            if (music.workId.equalsIgnoreCase(workId)) {
                                cacheIndex = index + 1;

                                String url = music.playUrl;
                                WorkInfoModel workInfoModel = null;

                                if (workInfoCache != null) {
                                    synchronized (workInfoCache) {
                                        workInfoModel = workInfoCache.get(music.workId);
                                    }
                                }

                                // if we have the urls, put them in the player and resolve the track
                                if (!TextUtils.isEmpty(url) && workInfoModel != null) {
                                    if (listener != null) {
                                        listener.onMusicReady(currentListKey, music, workInfoModel, index);
                                    }
                                    track = true;
                                    break;
                                }
                            }

                            index++;
                        }

                        // the track's details are not resolved yet, fetch them
                        if (!track) {
                            String listKey = currentListKey;
                            // startPlayback is true, so onWorkInfoLoaded will call onMusicReady
                            // once the details arrive.
                            fetcher.loadWorkMusic(listKey, workId, true);
                        }

                        // Runs whether the track was resolved from cache or sent to be fetched.
                        prefetchNext(cacheIndex);
                    }
                }).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Exceptions thrown inside doOnNext end up here and are reported with code
                        // -1.
                        listener.onMusicError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(String workId) {
                        // All work happens in doOnNext, so the emitted id is not used.
                        ignore(workId);
                    }

                    public void ignore(String id) {
                    }
                });

        subscriptions.add(subscription);
    }

    public void prepareTrack(int selectedIndex) {

        // selectedIndex must lie between 0 and size-1, or get throws IndexOutOfBoundsException.
        Music currentMusic = currentPlaylist.get(selectedIndex);

        String listKey = currentListKey;
        int nextIndex = selectedIndex + 1;

        // An unresolved track is fetched with playback and its neighbour is not prefetched. A
        // track that has a URL but no cached work info triggers no callback.
        if (TextUtils.isEmpty(currentMusic.playUrl)) {
            fetcher.loadWorkMusic(listKey, currentMusic.workId, true);
        } else {
            prefetchNext(nextIndex);

            WorkInfoModel workInfoModel = null;
            if (workInfoCache != null) {
                synchronized (workInfoCache) {
                    workInfoModel = workInfoCache.get(currentMusic.workId);
                }
            }

            if (listener != null && workInfoModel != null) {
                listener.onMusicReady(currentListKey, currentMusic, workInfoModel, selectedIndex);
            }
        }
    }

    public List<LyricLine> getComments(String musicId) {
        if (commentCache == null) {
            return null;
        } else {
            // Null when no comments were delivered for this music id.
            return commentCache.get(musicId);
        }
    }

    /**
     * Load the cover bitmap of a track into the cover cache
     *
     * @param workId   the workId
     * @param coverUrl the track's cover picture url
     */

    private void loadCover(final String workId, String coverUrl) {
        // SimpleTarget asks Glide for a 100x100 result.
        ImageLoader.loadTarget(ChangKaApplication.getInstance(), coverUrl, false, false, new SimpleTarget<GlideBitmapDrawable>(100, 100) {
            @Override
            public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation glideAnimation) {
                onDrawableReady(resource, glideAnimation);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                DebugLog.debug("DOWNLOAD COVER BITMAP FAIL : " + (e != null ? e.getMessage() : null));
            }

            public void onDrawableReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                // After release coverCache is null, so covers arriving late are dropped.
                if (coverCache != null) {
                    Bitmap bitmap = resource.getBitmap();
                    coverCache.put(workId, resource.getBitmap());

                    if (listener != null) {
                        // PlayerService ignores this argument and reads the cover cache again by
                        // its own current work id.
                        listener.onCoverLoaded(bitmap);
                    }
                }
            }
        });
    }

    public ArrayList<Music> getCurrentPlaylist() {
        return currentPlaylist;
    }

    public LruCache<String, Bitmap> getCoverCache() {
        return coverCache;
    }

    public void release() {
        // Clears the singleton first, so later getInstance calls get a new manager while this one
        // is left with null fields.
        instance = null;

        if (fetcher != null) {
            fetcher.release();
        }
        fetcher = null;

        if (playlistCache != null) {
            playlistCache.clear();
        }
        playlistCache = null;

        if (workInfoCache != null) {
            workInfoCache.clear();
        }
        workInfoCache = null;

        coverCache = null;

        currentPlaylist = null;

        if (subscriptions != null) {
            subscriptions.clear();
        }
        subscriptions = null;

        commentCache = null;
    }

    /**
     * Prefetch the details of the next track while we are playing the current track
     *
     * @param index the next index in the list
     */
    private void prefetchNext(int index) {
        // There is no wraparound: an index past the last track, as after the final one, prefetches
        // nothing.
        if (currentPlaylist != null && !currentPlaylist.isEmpty()) {
            if (fetcher != null && index < currentPlaylist.size()) {
                Music nextMusic = currentPlaylist.get(index);
                if (workInfoCache != null) {
                    synchronized (workInfoCache) {
                        // Already-resolved tracks are skipped; the fetch passes false so it does
                        // not start playback.
                        if (!workInfoCache.containsKey(nextMusic.workId)) {
                            String listKey = currentListKey;
                            fetcher.loadWorkMusic(listKey, nextMusic.workId, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered through setListener; PlayerService is the implementation shown.
     */
    public interface PlaybackCallback {

        /**
         * Called when the details of a track are resolved and it can be played.
         *
         * @param listKey  the key of the current list
         * @param music    the current playing music
         * @param workInfo the work info
         */
        void onMusicReady(String listKey, Music music, WorkInfoModel workInfo, int selectedIndex);

        /**
         * Called when there is an error retrieving the stream music
         *
         * @param code    the error code
         * @param message the error message
         */
        void onMusicError(int code, String message);

        /**
         * Called when a cover image has been loaded
         *
         * @param coverBitmap the loaded cover
         */
        void onCoverLoaded(Bitmap coverBitmap);
    }
}
