package com.belnonia.changka.remote;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.home.HomeHost;
import com.belnonia.changka.stubserver.KtvBox;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureActivity;
import com.belnonia.changka.ui.view.DragView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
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
        try {
            Field f = BroadcastControlActivity.class.getDeclaredField("appPreference");
            f.setAccessible(true);
            return (AppPrefs) f.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static KtvBox box() {
        return KtvBox.of(server.store);
    }

    /** The main tabs' floating remote button. */
    static DragView remoteButton(View v) {
        if (v instanceof DragView) return (DragView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DragView d = remoteButton(((ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }

    @Test
    public void scanningTheRoomsCodeBindsItAndShowsTheRemoteButton() throws Exception {
        // No room bound yet (the remote's statics may still hold an earlier test's binding).
        remotePrefs().setBroadcastControl("");
        Field success = BroadcastControlActivity.class.getDeclaredField("success");
        success.setAccessible(true);
        success.set(null, false);
        Activity tabs = startLoggedIn();
        DragView button = remoteButton(tabs.getWindow().getDecorView());
        assertEquals(View.GONE, button.getVisibility());

        // Nothing opens the remote while no room is bound: the host starts it.
        host.open(BroadcastControlActivity.class, null);
        host.tap("rl_bind");
        Activity scanner = host.waitFor(CaptureActivity.class, 3000);
        assertTrue(host.describe(), scanner instanceof CaptureActivity);

        showToCamera((CaptureActivity) scanner, "http://ktv.example/bind?barcode=ROOM0000000001&v=1");
        assertTrue(until(5000, () -> !remotePrefs().getBroadcastControl().isEmpty()));
        String token = remotePrefs().getBroadcastControl();
        synchronized (server.store) {
            assertEquals("ROOM0000000001", box().tokens.get(token).bindcode);
        }
        assertTrue(host.top() instanceof BroadcastControlActivity);
        assertEquals(View.VISIBLE, button.getVisibility());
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
        Activity tabs = startLoggedIn();
        DragView button = remoteButton(tabs.getWindow().getDecorView());
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        Activity remote = host.waitFor(BroadcastControlActivity.class, 3000);
        assertTrue(host.describe(), remote instanceof BroadcastControlActivity);
        return remote;
    }

    @Test
    public void remoteButtonsChangeTheRoom() {
        final KtvBox.Room room = bindRoom("ROOM0000000002", "100102");
        openRemote();
        host.tap("iv_mic_inc");
        host.tap("music_dec");
        host.tap("music_dec");
        host.tap("rl_stop");
        host.tap("rl_yuanban");
        synchronized (server.store) {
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
            assertTrue(room.queue.isEmpty() && !room.paused && room.restarts == 1 && room.serviceCalled);
        }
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
        openRemote();
        host.tap("rl_pinyin");
        host.waitFor(com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchActivity.class, 3000);
        host.tap("rightText");
        final View list = host.find("rv_list");
        assertTrue(until(3000, () -> count(list) == 20));
        drag(host.find("sv_refresh"), true);
        assertTrue(until(3000, () -> count(list) == 26));

        host.type("et_search", "night");
        host.tap("rightText");
        assertTrue(until(3000, () -> count(list) == 2));
        View row = row(list, 0);
        assertEquals("Night Train", text(row, R.id.tv_name));
        assertEquals("Tomas Bell", text(row, R.id.tv_songer));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_submit).getVisibility());
        click(row.findViewById(R.id.tv_submit));
        assertTrue(until(3000, () -> {
            synchronized (server.store) {
                return room.queue.size() == 1 && room.queue.get(0).get("songname").getAsString().equals("Night Train");
            }
        }));
    }

    /** The system creates the preview surface; the camera then sees a QR code of text in the scan frame. */
    static void showToCamera(CaptureActivity scanner, String text) throws Exception {
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.sv_preview);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        Object manager = field(scanner, "mCameraManager");
        Camera camera = (Camera) field(manager, "camera");
        assertNotNull("camera open", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect frame = (Rect) manager.getClass().getMethod("convertToPreviewRect", Rect.class)
                .invoke(manager, ((com.belnonia.changka.ui.view.qrCode.view.CaptureView) scanner.findViewById(R.id.cv_capture)).getFrameRect());
        if (frame == null || frame.isEmpty() || !frame.intersect(0, 0, size.width, size.height)) frame = new Rect(0, 0, size.width, size.height);
        int side = Math.min(frame.width(), frame.height());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        int left = frame.left + (frame.width() - qr.getWidth()) / 2, top = frame.top + (frame.height() - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) nv21[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
