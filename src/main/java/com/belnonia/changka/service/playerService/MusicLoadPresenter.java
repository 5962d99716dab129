/*
 * Fetches a work's details from the server, makes sure its lyric file is on disk under the sources
 * directory, and hands the parsed lyric lines to a WorkInfoListener. loadWorkMusic drives the
 * chain. The server response goes through flatMap, which works out the lyric path, reads or
 * downloads the file through loadLyricsInto, parseLyrics, readTextFile and detectCharset, and
 * starts a background video download with downloadVideoIfMissing. The result then reaches the
 * listener on the main thread. Lyric and video downloads both go through downloadToFile, and the
 * loading flag lets only one video download run at a time. Call release when done so that later
 * results are not delivered.
 */
package com.belnonia.changka.service.playerService;

import android.text.TextUtils;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.impl.BasePresenterImpl;
import com.belnonia.changka.service.playerService.lyric.LyricParser;
import com.belnonia.changka.service.playerService.model.LyricLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.mozilla.universalchardet.UniversalDetector;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MusicLoadPresenter extends BasePresenterImpl {

    /**
     * Set to null by release. onNext and onError check it for null before calling it, so results
     * that arrive after release are dropped.
     */
    private WorkInfoListener listener;

    public MusicLoadPresenter(WorkInfoListener listener) {
        this.listener = listener;
    }

    /**
     * True while a video download is pending or running. It is read and set inside the
     * synchronized downloadVideoIfMissing, so a second missing video is skipped, not queued, while
     * one download is in progress.
     */
    private volatile boolean loading = false;

    /**
     * workId is only passed back to the listener; musicId is what the server is asked about.
     * isNext also decides whether a stream error is reported at all (see onError).
     */
    public void loadWorkMusic(final String workId, String musicId, final boolean isNext) {
        addSubscription(new UserApiProvider().getTopicService().playWork(musicId, appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<BaseWorkInfoResponse, Observable<LoadedWork>>() {
                    @Override
                    public Observable<LoadedWork> call(BaseWorkInfoResponse baseWorkInfoResponse) {
                        // On failure the response is passed on, and onNext tells the listener, on
                        // the main thread, the server's return code and message.
                        if (baseWorkInfoResponse.isSuccess()) {
                            LoadedWork loadedWork = new LoadedWork();
                            loadedWork.response = baseWorkInfoResponse;
                            boolean isKas = false;
                            // A non-empty kasUrl picks the KAS lyric format; otherwise the LRC
                            // file and lrcUrl are used.
                            if (baseWorkInfoResponse.workInfo.kasUrl.length() > 0) {
                                isKas = true;
                            }
                            // Both paths are the sources directory, then mname as a folder, then
                            // mname plus the extension, so a work named song maps to song/song.kas
                            // under the sources directory.
                            String kasFileString = String.format("%s%s%s%s%s%s", ServerConfig.getSourcesDir(), File.separator, baseWorkInfoResponse.workInfo.mname, File.separator, baseWorkInfoResponse.workInfo.mname, ".kas");
                            String lrcFileString = String.format("%s%s%s%s%s%s", ServerConfig.getSourcesDir(), File.separator, baseWorkInfoResponse.workInfo.mname, File.separator, baseWorkInfoResponse.workInfo.mname, ".lrc");

                            File kasFile = new File(kasFileString);
                            File lrcFile = new File(lrcFileString);

                            File sourcesDir = new File(ServerConfig.getSourcesDir() + File.separator);

                            if (isKas) {
                                // mname comes from the server. If it contains segments such as ..,
                                // the canonical path can leave the sources directory; then no
                                // lyrics are read or downloaded and lyrics stays null.
                                if (isWithinDir(sourcesDir, kasFile)) {
                                    loadLyricsInto(kasFile, true, loadedWork, baseWorkInfoResponse.workInfo.kasUrl);
                                }
                            } else {
                                if (isWithinDir(sourcesDir, lrcFile)) {
                                    loadLyricsInto(lrcFile, false, loadedWork, baseWorkInfoResponse.workInfo.lrcUrl);
                                }
                            }

                            //满足条件就后台下载视频
                            downloadVideoIfMissing(baseWorkInfoResponse.workInfo.defaultVideo);

                            return Observable.just(loadedWork);
                        } else {
                            LoadedWork failedWork = new LoadedWork();
                            failedWork.response = baseWorkInfoResponse;
                            return Observable.just(failedWork);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Stream errors, such as a failed request, reach the listener only for
                        // isNext calls, and always with code -1.
                        if (listener != null && isNext) {
                            listener.onWorkInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        LoadedWork valueLoadedWork = (LoadedWork) o;
                        if (listener == null) {
                            // onCompleted is empty, so these branches simply ignore the value.
                            onCompleted();
                        } else if (valueLoadedWork == null) {
                            onCompleted();
                        } else {
                            if (valueLoadedWork.response.isSuccess()) {
                                listener.onWorkInfoLoaded(workId, valueLoadedWork.response.workInfo, valueLoadedWork.lyrics, isNext);
                            } else {
                                listener.onWorkInfoError(valueLoadedWork.response.returnCode, valueLoadedWork.response.message);
                            }
                        }
                    }
                }));
    }

    /**
     * The filename is the part after the last slash, so a URL ending in /v/clip.mp4 is stored as
     * clip.mp4 in the default MV directory. An existing file counts as already downloaded.
     */
    private synchronized void downloadVideoIfMissing(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        String[] sourceStrArray = videoUrl.split("/");
        int index = sourceStrArray.length - 1;
        String filename = sourceStrArray[index];
        String mvFileString = String.format("%s%s%s", ServerConfig.getDefaultMvDir(), File.separator, filename);
        final File mv = new File(mvFileString);
        if (!mv.exists()) {
            if (!loading) {
                // Set before subscribing and while holding the method's lock, so a concurrent call
                // sees true and returns without starting a second download.
                loading = true;
                addSubscription(Observable.just(videoUrl).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loading = false;
                    }

                    @Override
                    public void onNext(Object o) {
                        loading = true;
                        downloadToFile((String) o, mv);
                        // Cleared whether or not downloadToFile succeeded, so a failed video can
                        // be tried again on a later call.
                        loading = false;
                        onCompleted();
                    }
                }));
            }
        }
    }

    /**
     * Example: with dir /data/sources, the separator is appended first, so /data/sources2/x is
     * rejected while /data/sources/x is accepted. Canonical paths resolve .. and links before the
     * comparison.
     */
    private static boolean isWithinDir(File dir, File f) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false without trying when url is empty. copyURLToFile blocks the calling thread and
     * overwrites f.
     */
    private boolean downloadToFile(String url, File f) {
        boolean result = false;
        if (url.length() != 0) {
            try {
                FileUtils.copyURLToFile(new URL(url), f);
                result = true;
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.deleteQuietly(f);
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns an empty string when the file is missing or reading fails, which parseLyrics treats
     * as no lyrics.
     */
    private String readTextFile(File file) {
        String charset = "";
        String result = "";
        if (file.exists()) {
            charset = detectCharset(file);
            try {
                result = FileUtils.readFileToString(file, charset);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                result = "";
            } catch (IOException e1) {
                e1.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * Feeds the file to the detector in 1 KB chunks and stops early once the detector is sure. The
     * returned name can be null when no charset was recognised, and is empty if the file could not
     * be opened or read.
     */
    private String detectCharset(File f) {
        String encoding = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            UniversalDetector detector = new UniversalDetector(null);

            byte[] buf = new byte[1024];
            int nread = 0;
            try {
                while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                    detector.handleData(buf, 0, nread);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return encoding;
            }

            detector.dataEnd();

            encoding = detector.getDetectedCharset();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encoding;
    }

    /**
     * The list stays empty only when the text is empty; otherwise it is whatever the parser
     * returns, which can be null.
     */
    private List<LyricLine> parseLyrics(File lyricFile, boolean isKas) {
        String lyricText = readTextFile(lyricFile);
        List<LyricLine> list = new ArrayList<>();
        if (lyricText.length() > 0) {
            if (isKas) {
                list = LyricParser.parseKas(lyricText);
            } else {
                list = LyricParser.parseLrc(lyricText);
            }
        }
        return list;
    }

    /**
     * An existing file is reused as it is, even if empty; only a missing file is downloaded to f
     * and then parsed. If the download fails, loadedWork.lyrics is left null.
     */
    private void loadLyricsInto(File f, boolean isKas, LoadedWork loadedWork, String lyricUrl) {
        if (f.exists()) {
            loadedWork.lyrics = parseLyrics(f, isKas);
        } else if (downloadToFile(lyricUrl, f)) {
            loadedWork.lyrics = parseLyrics(f, isKas);
        }
    }

    /**
     * Call when the owner is done: this clears the pending subscriptions and drops the listener.
     */
    public void release() {
        clearSubscriptions();
        listener = null;
    }

    /**
     * Carries both outcomes through the stream. lyrics is set only on success, and only if a lyric
     * file was read.
     */
    public class LoadedWork {
        public BaseWorkInfoResponse response;
        public List<LyricLine> lyrics;

    }
}
