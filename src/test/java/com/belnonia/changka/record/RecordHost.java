package com.belnonia.changka.record;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.utils.LoginInitializer;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.utils.AacEncoder.AacMp4Muxer;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the recording and works tests: the seeded user's session, the start, songs and works of the server. */
public abstract class RecordHost extends ServerTest {
    static final String TOKEN = "seed-token-10001";
    static final String UID = "10001";
    protected final AppHost host = new AppHost();

    /** The session a login leaves in the preferences; the start (WelcomeActivity) then opens the main tabs. */
    protected Activity startLoggedIn() {
        AppPrefs prefs = new AppPrefs();
        prefs.markFirstOpenDone();
        prefs.setAccessToken(TOKEN);
        prefs.setApiKey("seed-apikey-10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host.open(WelcomeActivity.class, null);
        Activity top = host.waitFor(MainTabActivity.class, 15000);
        assertTrue("main tabs open: " + host.describe(), top instanceof MainTabActivity);
        assertTrue("the user is loaded", until(5000, () -> UID.equals(ChangKaApplication.getInstance().user.uid)));
        host.settle(300);
        return top;
    }

    /**
     * The seeded user's session as the app's login stores it (LoginInitializer), then a plain screen
     * to start the job's screens from.
     */
    protected Activity loggedIn() {
        // the app's database stays open across the tests of one run: start each with no local recordings
        LocalRecordDao dao = new LocalRecordDao(RuntimeEnvironment.getApplication());
        for (LocalRecordBean r : dao.queryByUserId(UID)) dao.delete2(r);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LoginModel login = new LoginModel();
        synchronized (server.store) {
            Store.Account a = server.store.accounts.get(UID);
            login.token = a.token;
            login.apiKey = a.apiKey;
            login.user = new Gson().fromJson(a.user.toString(), ChangKaUserModel.class);
        }
        final boolean[] done = new boolean[1];
        new LoginInitializer(RuntimeEnvironment.getApplication(), login, new LoginInitializer.LoginCallback() {
            @Override
            public void onSuccess2() {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        assertTrue("logged in", until(5000, () -> done[0]));
        playerService();
        return host.open(Activity.class, null);
    }

    /**
     * Runs the main looper for about ms of real time without starting the activities asked for;
     * returns the first asked-for activity of class cls (null if none).
     */
    protected Intent pumpUntilStarted(Class<?> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverServiceStarts();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
            }
            SystemClock.sleep(20);
        }
        return null;
    }

    /**
     * The player service as the system runs it: created once, its binder handed to bindService,
     * and the startService calls delivered to it (see settle).
     */
    protected PlayerService playerService() {
        if (playerService == null) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            playerService = Robolectric.buildService(PlayerService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                    playerService.onBind(new Intent(app, PlayerService.class)));
        }
        return playerService;
    }

    private PlayerService playerService;

    /** host.settle, with the player service's start commands delivered. */
    protected void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            host.settle(50);
            deliverServiceStarts();
        } while (System.currentTimeMillis() < end);
    }

    private void deliverServiceStarts() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(PlayerService.class.getName())) {
                playerService().onStartCommand(started, 0, 1);
            }
        }
    }

    private final java.util.Set<View> surfaced = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<View, Boolean>());

    /**
     * The display's part for TextureViews: hands each one on screen a surface (its listener's
     * onSurfaceTextureAvailable), as a device does once the view is drawn.
     */
    protected void giveSurfaces(View v) {
        if (v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null && surfaced.add(v)) {
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The song as the server answers it (MusicInfoModel). */
    protected static MusicInfoModel music(String mid) {
        JsonObject m;
        synchronized (server.store) {
            m = Catalog.of(server.store).musicInfo(mid);
        }
        return new Gson().fromJson(m.toString().replace("{base}", server.baseUrl()), MusicInfoModel.class);
    }

    /** The work as workController/play answers it (WorkInfoModel). */
    protected static WorkInfoModel work(String wid) {
        JsonObject w;
        synchronized (server.store) {
            Catalog c = Catalog.of(server.store);
            w = c.workInfo(c.work(wid), UID);
        }
        return new Gson().fromJson(w.toString().replace("{base}", server.baseUrl()), WorkInfoModel.class);
    }

    protected static Catalog catalog() {
        return Catalog.of(server.store);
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

    /** Settles until cond holds or ms pass. */
    protected boolean until(long ms, Cond cond) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (cond.ok()) return true;
            } catch (RuntimeException ignored) {
            }
            settle(50);
        }
        return cond.ok();
    }

    protected interface Cond {
        boolean ok();
    }

    protected static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
