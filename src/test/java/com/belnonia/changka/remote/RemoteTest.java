/*
 * Robolectric tests of the KTV room remote against the stub server's KtvBox cover binding a room
 * by scanning its code, the remote's buttons changing the room, and the search, browse, chart and
 * queue screens that order songs. The binding lives in BroadcastControlActivity's static AppPrefs,
 * which remotePrefs reaches by reflection. bindRoom binds a room straight in the box and writes
 * the token into that AppPrefs and a fresh one, so most tests skip the scan. openRemote and
 * openFromRemote go from the main tabs through the floating DragView to the remote and on to one
 * of its screens. Checks read the room under the store's lock, or read row texts through count,
 * row and column. The failure and empty-answer tests swap a named stub controller and put the real
 * one back in finally.
 */
package com.belnonia.changka.remote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.home.HomeHost;
import com.belnonia.changka.stubserver.Controller;
import com.belnonia.changka.stubserver.KMSingerController;
import com.belnonia.changka.stubserver.KMSongController;
import com.belnonia.changka.stubserver.KtvBox;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureActivity;
import com.belnonia.changka.ui.activity.ScanQRCodeActivity;
import com.belnonia.changka.ui.view.DragView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.first;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The KTV room remote: binding a room by its QR code, the remote's buttons, ordering songs. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends HomeHost {

    /**
     * The preferences the remote keeps its binding in (its own static AppPrefs, which stays with the
     * application of the first test that loaded the class).
     */
    static AppPrefs remotePrefs() {
        // The field is static, so it is read with a null target. Any reflection failure becomes an
        // IllegalStateException, so callers need not declare it.
        try {
            Field f = BroadcastControlActivity.class.getDeclaredField("appPreference");
            f.setAccessible(true);
            return (AppPrefs) f.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Callers in this class touch the returned box only inside synchronized blocks on
     * server.store.
     */
    static KtvBox box() {
        return KtvBox.of(server.store);
    }

    /**
     * The main tabs' floating remote button must be gone while no room is bound. After a scan it
     * must show, on the same view object, with the remote back on top. The box must also map the
     * saved token to the scanned room's code.
     */
    @Test
    public void scanningTheRoomsCodeBindsItAndShowsTheRemoteButton() throws Exception {
        // No room bound yet (the remote's statics may still hold an earlier test's binding).
        remotePrefs().setBroadcastControl("");
        // The static success flag is set back to false along with the binding. It is set with a
        // null target because it is static.
        Field success = BroadcastControlActivity.class.getDeclaredField("success");
        success.setAccessible(true);
        success.set(null, false);
        Activity tabs = host.startLoggedIn(seeded());
        DragView button = first(tabs.getWindow().getDecorView(), DragView.class);   // the main tabs' floating remote button
        assertEquals(View.GONE, button.getVisibility());

        // Nothing opens the remote while no room is bound: the host starts it.
        host.open(BroadcastControlActivity.class, null);
        host.tap("rl_bind");
        Activity scanner = host.waitFor(CaptureActivity.class, 3000);
        assertTrue(host.describe(), scanner instanceof CaptureActivity);

        // In this code the room id is followed by another parameter, and binding still works.
        host.scan("http://ktv.example/bind?barcode=ROOM0000000001&v=1");
        // The binding is written once the box answers, so the test waits up to 5 s for a non-empty
        // token.
        assertTrue(host.until(5000, () -> !remotePrefs().getBroadcastControl().isEmpty()));
        String token = remotePrefs().getBroadcastControl();
        synchronized (server.store) {
            assertEquals("ROOM0000000001", box().tokens.get(token).bindcode);
        }
        assertTrue(host.top() instanceof BroadcastControlActivity);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    /** A code without the room's "barcode=" marker hands the remote no room id. */
    @Test
    public void aCodeWithoutTheRoomMarkerReturnsNoRoomId() throws Exception {
        // The scanner gives back anything but RESULT_OK for a code without the room marker.
        Activity scanner = openScannerUnbound();
        host.scan("https://example.org/profile/abcdefghijklmnopqrstuvwxyz");
        assertTrue(shadowOf(scanner).getResultCode() != Activity.RESULT_OK);
    }

    /** A code that ends with the room's 14-character id after "barcode=" binds that room. */
    @Test
    public void aCodeEndingInTheRoomIdBindsTheRoom() throws Exception {
        // In this code the id is the very end of the text.
        openScannerUnbound();
        host.scan("http://ktv.example/bind?barcode=ROOM0000000002");
        assertTrue(host.until(5000, () -> !remotePrefs().getBroadcastControl().isEmpty()));
        synchronized (server.store) {
            assertEquals("ROOM0000000002", box().tokens.get(remotePrefs().getBroadcastControl()).bindcode);
        }
    }

    /** The other scanner screen, asked for a room's id, returns the 14 characters that end the code. */
    @Test
    public void theOtherScannerReturnsTheRoomIdThatEndsTheCode() {
        // ScanQRCodeActivity is opened with the extra QR set to "qr". A 400-pixel black-on-white
        // QR image of the code is fed straight to its view's decoder, with no camera. The result
        // must be RESULT_OK with the room id as RESULT_STRING.
        host.startLoggedIn(seeded());
        Activity scanner = host.open(ScanQRCodeActivity.class, new Intent().putExtra("QR", "qr"));
        first(scanner.getWindow().getDecorView(), QRCodeView.class).decodeQRCode(
                QRCodeEncoder.syncEncodeQRCode("http://ktv.example/bind?barcode=ROOM0000000002", 400, Color.BLACK, Color.WHITE, null));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("ROOM0000000002", shadowOf(scanner).getResultIntent().getStringExtra(ScanQRCodeActivity.RESULT_STRING));
    }

    /** No room bound; the remote's bind button opens the scanner. */
    Activity openScannerUnbound() throws Exception {
        // The binding string and the static success flag are both reset, as in the first test. The
        // remote is then opened by the host and its bind button tapped, and the capture screen
        // must come up within 3 s.
        remotePrefs().setBroadcastControl("");
        Field success = BroadcastControlActivity.class.getDeclaredField("success");
        success.setAccessible(true);
        success.set(null, false);
        host.startLoggedIn(seeded());
        host.open(BroadcastControlActivity.class, null);
        host.tap("rl_bind");
        Activity scanner = host.waitFor(CaptureActivity.class, 3000);
        assertTrue(host.describe(), scanner instanceof CaptureActivity);
        return scanner;
    }

    /** A room bound the way the app binds one (the box's token kept in the preferences), with songs queued. */
    static KtvBox.Room bindRoom(String bindcode, String... queued) {
        synchronized (server.store) {
            String token = box().bind(bindcode, "com.belnonia.changka");
            KtvBox.Room room = box().tokens.get(token);
            room.queue.clear();
            for (String id : queued) room.queue.add(box().queueEntry(box().song(id), "0"));
            new AppPrefs().setBroadcastControl(token);
            remotePrefs().setBroadcastControl(token);
            return room;
        }
    }

    /** The main tabs, then the floating button opens the remote. */
    Activity openRemote() {
        // The floating button shows only while a room is bound, so a binding must already exist,
        // and the test fails otherwise.
        Activity tabs = host.startLoggedIn(seeded());
        DragView button = first(tabs.getWindow().getDecorView(), DragView.class);
        assertEquals(View.VISIBLE, button.getVisibility());
        host.click(button);
        Activity remote = host.waitFor(BroadcastControlActivity.class, 3000);
        assertTrue(host.describe(), remote instanceof BroadcastControlActivity);
        return remote;
    }

    /** The remote, then its button named opens the screen given. */
    void openFromRemote(String button, Class<? extends Activity> screen) {
        openRemote();
        host.tap(button);
        host.waitFor(screen, 3000);
    }

    @Test
    public void remoteButtonsChangeTheRoom() {
        // Song 100102 is queued, so the skip below has a song to play.
        final KtvBox.Room room = bindRoom("ROOM0000000002", "100102");
        openRemote();
        host.tap("iv_mic_inc");
        host.tap("music_dec");
        host.tap("music_dec");
        host.tap("rl_stop");
        host.tap("rl_yuanban");
        synchronized (server.store) {
            // Each press moves a volume by one, and both start at 5. One mic increase gives 6, two
            // music decreases give 3, and the later single steps back give 5 and 4.
            assertEquals(6, room.micVolume);
            assertEquals(3, room.musicVolume);
            assertTrue(room.paused && room.originalVocal);
        }
        host.tap("iv_mic_dec");
        host.tap("music_inc");
        host.tap("rl_qiege");
        host.tap("rl_chongchang");
        host.tap("rl_hujiaofuhu");
        synchronized (server.store) {
            assertEquals(5, room.micVolume);
            assertEquals(4, room.musicVolume);
            assertEquals("100102", room.playing.get("songid").getAsString());
            // The skip plays 100102 from the queue, emptying it and ending the pause. The replay
            // counts one restart, and the call for service is recorded.
            assertTrue(room.queue.isEmpty() && !room.paused && room.restarts == 1 && room.serviceCalled);
        }
        // Calling for service swaps its button for the cancel button, and cancelling swaps them
        // back.
        assertEquals(View.VISIBLE, host.find("rl_quxiaofuwu").getVisibility());
        host.tap("rl_quxiaofuwu");
        synchronized (server.store) {
            assertTrue(!room.serviceCalled);
        }
        assertEquals(View.VISIBLE, host.find("rl_hujiaofuhu").getVisibility());
    }

    @Test
    public void searchingByKeywordPagesTwentyAndOrdersASong() {
        final KtvBox.Room room = bindRoom("ROOM0000000001");
        openFromRemote("rl_pinyin", com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchActivity.class);
        // An empty search lists the first page of 20 songs. Dragging with true loads the next
        // page, bringing the list to 26.
        host.tap("rightText");
        final View list = host.find("rv_list");
        assertTrue(host.until(3000, () -> count(list) == 20));
        host.drag(host.find("sv_refresh"), true);
        assertTrue(host.until(3000, () -> count(list) == 26));

        host.type("et_search", "night");
        host.tap("rightText");
        assertTrue(host.until(3000, () -> count(list) == 2));
        View row = row(list, 0);
        assertEquals("Night Train", text(row, R.id.tv_name));
        assertEquals("Tomas Bell", text(row, R.id.tv_songer));
        // The order button shows on each found row because a room is bound. Tapping it queues that
        // song in the room.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_submit).getVisibility());
        host.click(row.findViewById(R.id.tv_submit));
        assertTrue(host.until(3000, () -> {
            synchronized (server.store) {
                return room.queue.size() == 1 && room.queue.get(0).get("songname").getAsString().equals("Night Train");
            }
        }));
    }

    /** A pull-to-refresh of the singers found by name that fails ends: the list springs back. */
    @Test
    public void aFailedRefreshOfFoundSingersEnds() {
        bindRoom("ROOM0000000001");
        openFromRemote("rl_gexing", com.belnonia.changka.ui.activity.SingerActivity.SingerActivity.class);
        // The search for "ivy" must find one singer before the failed refresh.
        host.type("et_search", "ivy");
        host.tap("rightText");
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 1));
        failedRefreshEnds("KMSinger", new KMSingerController());
    }

    /** A pull-to-refresh of a category's singers that fails ends: the list springs back. */
    @Test
    public void aFailedRefreshOfACategorysSingersEnds() {
        bindRoom("ROOM0000000001");
        openFromRemote("rl_gexing", com.belnonia.changka.ui.activity.SingerActivity.SingerActivity.class);
        // The singer categories show four rows, and the second holds three singers.
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 4));
        tapRow(1, R.id.tv_type);
        host.waitFor(com.belnonia.changka.ui.activity.SingerListActivity.SingerListActivity.class, 3000);
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 3));
        failedRefreshEnds("KMSinger", new KMSingerController());
    }

    /** A new search that finds nothing empties the list of the search before. */
    @Test
    public void aSearchThatFindsNothingEmptiesTheList() {
        bindRoom("ROOM0000000001");
        openFromRemote("rl_pinyin", com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchActivity.class);
        host.type("et_search", "night");
        host.tap("rightText");
        final View list = host.find("rv_list");
        assertTrue(host.until(3000, () -> count(list) == 2));
        host.type("et_search", "zzzq");
        host.tap("rightText");
        // The list must reach zero rows rather than keep the two from the earlier search.
        assertTrue(host.until(3000, () -> count(list) == 0));
    }

    /** A pull-to-refresh of a language's songs that fails ends: the list springs back. */
    @Test
    public void aFailedRefreshOfALanguagesSongsEnds() {
        openLanguageSongs();
        // The second language has four songs before the refresh fails.
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 4));
        failedRefreshEnds("KMSong", new KMSongController());
    }

    /** A refresh of a language's songs that finds none now (the box dropped them) empties the list. */
    @Test
    public void aRefreshOfALanguagesSongsThatFindsNoneEmptiesTheList() {
        // Here the search call of the refresh answers with no songs.
        refreshFindingNoneEmptiesTheList("SongInfo/searchSong");
    }

    /** The same when the songs found are gone by the time their details are asked for. */
    @Test
    public void aRefreshWhoseSongsAreGoneEmptiesTheList() {
        // Here the search finds songs, but the call for their details answers with none.
        refreshFindingNoneEmptiesTheList("SongInfo/getInfo");
    }

    /** A language's songs, then the box answers the refresh's call named with no songs: no row stays shown. */
    void refreshFindingNoneEmptiesTheList(String call) {
        // The KMSong controller is replaced by one that answers only the named method with an
        // empty ok array and hands every other method to a fresh real controller. The real one is
        // put back in finally, so later tests see the real box. Both the item count and the child
        // count must reach zero, so no stale row stays drawn.
        openLanguageSongs();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.find("rv_list");
        assertTrue(host.until(3000, () -> count(list) == 4 && list.getChildCount() > 0));
        Controller real = new KMSongController();
        server.register("KMSong", (method, req) -> method.equals(call) ? KtvBox.ok(new com.google.gson.JsonArray()) : real.handle(method, req));
        try {
            host.drag(host.find("sv_refresh"), false);
            assertTrue(host.until(3000, () -> count(list) == 0 && list.getChildCount() == 0));
        } finally {
            server.register("KMSong", real);
        }
    }

    /** A room bound, the remote's languages, then the songs of the second language. */
    void openLanguageSongs() {
        bindRoom("ROOM0000000001");
        openFromRemote("rl_laugh", com.belnonia.changka.ui.activity.LanguageActivity.LanguageActivity.class);
        tapRow(1, R.id.rl_content);
        host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
    }

    /** The KTV box fails the list's pull-to-refresh, through the controller named: the list springs back. */
    void failedRefreshEnds(String controller, Controller real) {
        // Every method of the named controller fails with ERR_BUSY. The list's translationY coming
        // back to 0 is the sign the pull has ended. The real controller is registered again in
        // finally.
        server.register(controller, (method, req) -> KtvBox.fail(new KtvBox.KmError("ERR_BUSY", "busy")));
        try {
            host.drag(host.find("sv_refresh"), false);
            assertTrue(host.until(3000, () -> host.find("rv_list").getTranslationY() == 0));
        } finally {
            server.register(controller, real);
        }
    }

    /** The titles shown in column id of every row of the list. */
    static java.util.List<String> column(View list, int id) {
        // Gives one entry per counted row, in row order, read from the view with that id.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < count(list); i++) out.add(text(row(list, i), id));
        return out;
    }

    /** Taps view id of row position of the current screen's rv_list. */
    void tapRow(int position, int id) {
        // The row is looked up in the current screen's rv_list, so the tap goes to whichever list
        // is on top.
        host.click(row(host.find("rv_list"), position).findViewById(id));
    }

    /**
     * The names are copied under the store's lock, so checks compare a snapshot rather than the
     * live queue the server may be changing.
     */
    static java.util.List<String> queue(KtvBox.Room room) {
        synchronized (server.store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (com.google.gson.JsonObject e : room.queue) out.add(e.get("songname").getAsString());
            return out;
        }
    }

    @Test
    public void songsOfASingerALanguageOrATypeAreOrderedOrPinned() {
        // The queue starts with 100101, Silver Rain.
        final KtvBox.Room room = bindRoom("ROOM0000000001", "100101");
        openRemote();
        // singer categories, then the singers of one, then one singer's songs
        host.tap("rl_gexing");
        host.waitFor(com.belnonia.changka.ui.activity.SingerActivity.SingerActivity.class, 3000);
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 4));
        assertEquals(Arrays.asList("Male singers", "Female singers", "Bands", "Duets"), column(host.find("rv_list"), R.id.tv_type));
        tapRow(1, R.id.tv_type);
        host.waitFor(com.belnonia.changka.ui.activity.SingerListActivity.SingerListActivity.class, 3000);
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 3));
        assertEquals(Arrays.asList("Mia Chen", "Rosa Lind", "Ivy Stone"), column(host.find("rv_list"), R.id.tv_name));
        tapRow(0, R.id.rl_content);
        host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 5));
        // Row 1 lists its two singers joined by a comma.
        assertEquals("Mia Chen,Leo Marsh", text(row(host.find("rv_list"), 1), R.id.tv_songer));
        // Pinning row 1, Summer Wind, puts it before Silver Rain, while ordering row 4, Little
        // Boat, adds it at the end.
        tapRow(1, R.id.tv_top);
        assertTrue(host.until(3000, () -> queue(room).equals(Arrays.asList("Summer Wind", "Silver Rain"))));
        tapRow(4, R.id.tv_submit);
        assertTrue(host.until(3000, () -> queue(room).equals(Arrays.asList("Summer Wind", "Silver Rain", "Little Boat"))));

        // a singer found by name
        host.back();
        host.back();
        host.type("et_search", "ivy");
        host.tap("rightText");
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_name).equals(Arrays.asList("Ivy Stone"))));
        tapRow(0, R.id.rl_content);
        host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_name).equals(Arrays.asList("City Lights", "Morning Bell", "Happy Days"))));

        // the languages, then the songs of one
        host.back();
        host.back();
        host.tap("rl_laugh");
        host.waitFor(com.belnonia.changka.ui.activity.LanguageActivity.LanguageActivity.class, 3000);
        // The languages show seven rows.
        assertEquals(7, count(host.find("rv_list")));
        tapRow(1, R.id.rl_content);
        host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_name)
                .equals(Arrays.asList("Night Train", "Summer Wind", "Long Way Home", "Echo Valley"))));

        // the song types
        host.back();
        host.back();
        host.tap("rl_type");
        host.waitFor(com.belnonia.changka.ui.activity.LanguageActivity.LanguageActivity.class, 3000);
        // The song types reuse the language screen with 24 rows, and the fifth type holds a single
        // song.
        assertEquals(24, count(host.find("rv_list")));
        tapRow(4, R.id.rl_content);
        host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_name).equals(Arrays.asList("Golden Hour"))));
    }

    @Test
    public void queuedSongsAreDeletedOrPinnedAndTheListReloads() {
        // Queued in order: Silver Rain, Night Train, Paper Moon.
        final KtvBox.Room room = bindRoom("ROOM0000000002", "100101", "100102", "100103");
        openFromRemote("rl_has", com.belnonia.changka.ui.activity.SongListActivity.SongListActivity.class);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_music).equals(Arrays.asList("Silver Rain", "Night Train", "Paper Moon"))));
        // Deleting row 1 removes Night Train. Pinning the new row 1 then moves Paper Moon to the
        // front. After each step the list reloads from the box, and the room's queue ends the same
        // as the list.
        tapRow(1, R.id.tv_delete);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_music).equals(Arrays.asList("Silver Rain", "Paper Moon"))));
        tapRow(1, R.id.tv_top);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_music).equals(Arrays.asList("Paper Moon", "Silver Rain"))));
        assertEquals(Arrays.asList("Paper Moon", "Silver Rain"), queue(room));
    }

    @Test
    public void chartsAndRecommendedPlaylistsOpenTheirSongs() {
        bindRoom("ROOM0000000001");
        host.startLoggedIn(seeded());
        // nothing opens the charts: the host starts them
        host.open(com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingActivity.class, null);
        final View list = host.find("rv_list");
        assertTrue(host.until(3000, () -> count(list) == 2));
        View hot = row(list, 0);
        View preview = hot.findViewById(R.id.rv_list);
        assertEquals(Arrays.asList("1Silver Rain", "2Golden Hour", "3Summer Wind"), column(preview, R.id.tv_title));
        host.click(hot.findViewById(R.id.rl_content));
        host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
        assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 5));

        android.content.Intent recommend = new android.content.Intent();
        // With Ranking set to false, the same screen lists the recommended playlists instead of
        // the charts.
        recommend.putExtra(com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingActivity.Ranking, false);
        host.open(com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingActivity.class, recommend);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_title).equals(Arrays.asList("Duets for two", "Slow songs"))));
        host.click(row(host.find("rv_list"), 1).findViewById(R.id.rl_content));
        host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
        assertTrue(host.until(3000, () -> column(host.find("rv_list"), R.id.tv_name).equals(Arrays.asList("Quiet Heart", "Slow Waltz", "Winter Sky"))));
    }

    /** A song list opened while another is open (the charts, opened twice) finishes the open one. */
    @Test
    public void aSongListOpenedAgainFinishesTheOpenOne() {
        com.belnonia.changka.utils.activity.ActivityStack.getInstance();
        com.belnonia.changka.utils.activity.ActivityStack.activityStack.clear();   // what earlier tests left open
        bindRoom("ROOM0000000001");
        host.startLoggedIn(seeded());
        Activity[] lists = new Activity[2];
        // Each pass opens the charts and then the first chart's songs. After the second pass, the
        // first song list must be finishing and the second must not.
        for (int i = 0; i < 2; i++) {
            host.open(com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingActivity.class, null);
            assertTrue(host.until(3000, () -> count(host.find("rv_list")) == 2));
            host.click(row(host.find("rv_list"), 0).findViewById(R.id.rl_content));
            lists[i] = host.waitFor(com.belnonia.changka.ui.activity.SongActivity.SongActivity.class, 3000);
        }
        assertTrue(lists[0].isFinishing());
        assertFalse(lists[1].isFinishing());
    }

    @Test
    public void sharedRecordingsAreDownloadedThenPlayedAndShared() {
        host.startLoggedIn(seeded());
        // nothing opens the shared recordings: the host starts them
        host.open(com.belnonia.changka.ui.activity.ShareKTVMusicListActivity.ShareKtvMusicListActivity.class, null);
        final View list = host.find("content_list");
        assertTrue(host.until(3000, () -> count(list) == 3));
        assertEquals(Arrays.asList("Morning Tide (room 1)", "City of Rain (room 2)", "Slow Train (room 1)"), column(list, R.id.title_text));
        // Tapping the dots of row 0 asks the box to prepare that recording. The loading image
        // shows until the dot image replaces it.
        host.click(row(list, 0).findViewById(R.id.dot_btn));
        assertTrue(host.until(4000, () -> row(list, 0).findViewById(R.id.loading_img).getVisibility() == View.VISIBLE));
        // the box prepares it; the app polls every 2 s until it is ready
        assertTrue(host.until(10000, () -> row(list, 0).findViewById(R.id.dot_img).getVisibility() == View.VISIBLE));
        synchronized (server.store) {
            // Preparing the recording leaves an upload in the stub store under this key.
            assertNotNull(server.store.uploads.get("hld/a-7001.m4a"));
        }
        // Tapping the row plays it, which gives its play-pause image a drawable. Tapping the dots
        // of the now-ready row opens the share dialog fragment.
        host.click(row(list, 0).findViewById(R.id.item_layout));
        assertTrue(host.until(3000, () -> ((android.widget.ImageView) row(list, 0).findViewById(R.id.play_pause_img)).getDrawable() != null));
        host.click(row(list, 0).findViewById(R.id.dot_btn));
        assertTrue(host.until(3000, () -> !host.fragments(com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment.class).isEmpty()));
    }

    @Test
    public void aBindingTheBoxNoLongerKnowsIsDroppedAndOrderingHides() {
        bindRoom("ROOM0000000001");
        synchronized (server.store) {
            // With no tokens left, the token saved by bindRoom is unknown to the box.
            box().tokens.clear();   // the box forgot its bindings (restarted)
        }
        openRemote();
        // The first remote call that the box rejects makes the app drop the binding. Both the
        // preferences and SharedConfig.value end up empty.
        host.tap("iv_mic_inc");
        assertTrue(host.until(3000, () -> remotePrefs().getBroadcastControl().isEmpty()));
        assertEquals("", com.belnonia.changka.config.SharedConfig.value);
        // unbound, songs can still be searched but no longer ordered
        host.tap("rl_pinyin");
        host.waitFor(com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchActivity.class, 3000);
        host.type("et_search", "night");
        host.tap("rightText");
        final View list = host.find("rv_list");
        assertTrue(host.until(3000, () -> count(list) == 2));
        // Unbound, found songs still list, but their order button is gone.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_submit).getVisibility());
    }
}
