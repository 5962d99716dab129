package com.belnonia.changka.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.layout.MainRecordLayout;
import com.belnonia.changka.ui.layout.RecordingLayout;
import com.belnonia.changka.utils.AacEncoder.AacMp4Muxer;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.googlecode.mp4parser.authoring.Track;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Shared steps of the recording and works tests: the seeded user's session, songs, works and takes. */
public abstract class RecordHost extends ServerTest {
    protected final AppHost host = new AppHost();

    /**
     * The seeded user's session as the app's login stores it, the player service the start
     * (WelcomeActivity) starts, then a plain screen to start the test's screens from.
     */
    protected Activity loggedIn() {
        // the app's database stays open across the tests of one run: start each with no local recordings
        LocalRecordDao dao = new LocalRecordDao(RuntimeEnvironment.getApplication());
        for (LocalRecordBean r : dao.queryByUserId(UID)) dao.delete(r);
        host.loggedIn(loginAnswer(seeded()));
        host.service(PlayerService.class);
        return host.open(Activity.class, null);
    }

    /** The recording screen's layout. */
    static RecordingLayout screen(Activity a) {
        return ((MainRecordLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).recordingView;
    }

    /** Opens the recording screen for the song (and the partner's work when joining) as the song pages do, and waits until it is ready to record. */
    protected RecordingLayout openRecorder(Activity from, String mid, MainRecordActivity.SingType type,
                                           MainRecordActivity.RecordTypeLimit limit, String pkTarget, WorkInfoModel work) {
        MainRecordActivity.startMainRecordActivity(from, music(mid), type, limit, pkTarget, work);
        Activity rec = host.waitFor(MainRecordActivity.class, 5000);
        assertTrue("recording screen opens: " + host.describe(), rec instanceof MainRecordActivity);
        final RecordingLayout screen = screen(rec);
        assertTrue("accompaniment and lyrics downloaded, recorder ready",
                host.until(10000, () -> !shown(screen.loadingLayout) && shown(screen.leadVocalLabel)));
        return screen;
    }

    /** The kinds of a movie's tracks in their order ("vide", "soun"). */
    protected static List<String> trackKinds(List<Track> tracks) {
        List<String> kinds = new ArrayList<>();
        for (Track t : tracks) kinds.add(t.getHandler());
        return kinds;
    }

    /** The song as the server answers it (MusicInfoModel). */
    protected static MusicInfoModel music(String mid) {
        JsonObject m;
        synchronized (server.store) {
            m = catalog().musicInfo(mid);
        }
        return new Gson().fromJson(m.toString().replace("{base}", server.baseUrl()), MusicInfoModel.class);
    }

    /** The work as workController/play answers it (WorkInfoModel). */
    protected static WorkInfoModel work(String wid) {
        JsonObject w;
        synchronized (server.store) {
            Catalog c = catalog();
            w = c.workInfo(c.work(wid), UID);
        }
        return new Gson().fromJson(w.toString().replace("{base}", server.baseUrl()), WorkInfoModel.class);
    }

    /** The user's local recordings, as the app's database holds them. */
    protected static List<LocalRecordBean> localRecords() {
        return new LocalRecordDao(RuntimeEnvironment.getApplication()).queryByUserId(UID);
    }

    /** The user's newest local recording of the song. */
    protected static LocalRecordBean localRecord(String songName) {
        LocalRecordBean newest = null;
        for (LocalRecordBean r : localRecords()) {
            if (songName.equals(r.songName) && (newest == null || r.createDate > newest.createDate)) newest = r;
        }
        if (newest == null) throw new AssertionError("no local recording of " + songName);
        return newest;
    }

    /**
     * A take of ms length already on the device, as the recorder leaves one: a silent AAC m4a in
     * the audio folder (made by the app's muxer) and its row (the app's DAO).
     */
    protected static LocalRecordBean seedTake(String mid, MainRecordActivity.SingType type, long ms) throws IOException {
        MusicInfoModel song = music(mid);
        File dir = audioDir();
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File aac = new File(dir, "seed_" + now + ".aac");
        byte[] frame = {(byte) 0xff, (byte) 0xf1, (byte) 0x50, (byte) 0x80, (byte) 0x01, (byte) 0xbf, (byte) 0xfc, 0x21, 0, 0, 0, 0, 0x1c};
        try (FileOutputStream out = new FileOutputStream(aac)) {
            for (long i = 0; i < ms * 44100 / 1024 / 1000 + 1; i++) out.write(frame);
        }
        File m4a = new File(dir, song.name + "_" + now + ".m4a");
        new AacMp4Muxer().convertToMp4(aac.getPath(), m4a.getPath());
        aac.delete();
        LocalRecordBean r = new LocalRecordBean();
        r.songName = song.name;
        r.singerName = song.sname;
        r.musicId = song.mid;
        r.singerId = song.sid;
        r.songCover = song.imgUrl;
        r.refWorkId = "0";
        r.singType = type.ordinal();
        r.fileName = m4a.getName();
        r.filePath = m4a.getPath();
        r.createDate = now;
        r.recordTimes = ms;
        r.belongUserId = UID;
        new LocalRecordDao(RuntimeEnvironment.getApplication()).insert(r);
        return r;
    }

    protected static File audioDir() {
        return new File(ServerConfig.getAudioDir());
    }

    protected static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
