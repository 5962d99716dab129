package com.belnonia.changka.social;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnonia.changka.ui.activity.CaptureActivity.CaptureActivity;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.fragment.GenerateQRcodeFragment;
import com.belnonia.changka.ui.layout.GenerateQRcodeLayout;
import com.belnonia.changka.ui.view.qrCode.camera.PreviewSize;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.belnonia.changka.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My QR code, and adding a friend by scanning one, from the Friends tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest extends SocialHost {

    /** "My QR code" draws a code that holds this app version and my user id. */
    @Test
    public void myQrCodeHoldsVersionAndUserId() throws Exception {
        openFriendMenu();
        host.tap("My QR code");
        // the layout's placeholder shows until the code is drawn
        String[] text = new String[1];
        assertTrue(host.describe(), host.until(5000, () -> (text[0] = decoded(qrBitmap())) != null));
        assertEquals("{\"appVersion\":\"1.0.8\",\"userId\":\"10001\"}", text[0]);
    }

    /** Scanning a friend's code (a camera frame decoded by zxing) opens that singer's profile. */
    @Test
    public void scanningAFriendsCodeOpensTheProfile() throws Exception {
        CaptureActivity capture = openScanner();
        showToCamera(capture, "{\"appVersion\":\"1.0.8\",\"userId\":\"30001\"}");
        assertTrue(host.describe(), host.waitFor(FriendProfileActivity.class, 5000) instanceof FriendProfileActivity);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Lin Yue") && host.texts().contains("500")));
        assertTrue(capture.isFinishing());
    }

    /** A code of another app version, or no app code at all, is refused and the scanner keeps scanning. */
    @Test
    public void codesOfOtherVersionsAreRefused() throws Exception {
        CaptureActivity capture = openScanner();
        showToCamera(capture, "{\"appVersion\":\"1.0.7\",\"userId\":\"30001\"}");
        assertTrue(host.until(3000, () -> "This QR code is not recognised.".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        showToCamera(capture, "https://example.org/not-a-profile");
        assertTrue(host.until(3000, () -> "This QR code is not recognised.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.top() == capture && !capture.isFinishing());
    }

    /** After a refused code, the app sent to the background and back: the scanner still scans. */
    @Test
    public void theScannerScansAgainAfterARefusedCodeAndAPause() throws Exception {
        CaptureActivity capture = openScanner();
        showToCamera(capture, "{\"appVersion\":\"1.0.7\",\"userId\":\"30001\"}");
        assertTrue(host.until(3000, () -> "This QR code is not recognised.".equals(ShadowToast.getTextOfLatestToast())));
        toBackgroundAndBack();
        showToCamera(capture, "{\"appVersion\":\"1.0.8\",\"userId\":\"30001\"}");
        assertTrue(host.describe(), host.waitFor(FriendProfileActivity.class, 5000) instanceof FriendProfileActivity);
    }

    /** The app sent to the background while a frame is being read, and back: the scanner still scans. */
    @Test
    public void theScannerScansAgainAfterAPauseWhileReadingAFrame() throws Exception {
        CaptureActivity capture = openScanner();
        PreviewSize size = (PreviewSize) field(field(capture, "mCameraManager"), "previewSize");
        capture.onPreviewFrame(new byte[size.width * size.height * 3 / 2], size);
        toBackgroundAndBack();
        showToCamera(capture, "{\"appVersion\":\"1.0.8\",\"userId\":\"30001\"}");
        assertTrue(host.describe(), host.waitFor(FriendProfileActivity.class, 5000) instanceof FriendProfileActivity);
    }

    private void openFriendMenu() {
        host.startLoggedInWithIm(seeded());
        host.tap("Friends");
        host.settle(500);
        host.tap("rightBtn");
        assertTrue(host.describe(), host.until(2000, () -> host.texts().contains("Scan a QR code")));
    }

    private CaptureActivity openScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openFriendMenu();
        host.tap("Scan a QR code");
        Activity top = host.waitFor(CaptureActivity.class, 3000);
        assertTrue(host.describe(), top instanceof CaptureActivity);
        // the device part: the preview surface comes up
        SurfaceView preview = (SurfaceView) host.find("sv_preview");
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        host.settle(200);
        return (CaptureActivity) top;
    }

    /** The app goes to the background and comes back: the preview surface goes, then comes again. */
    private void toBackgroundAndBack() {
        SurfaceView preview = (SurfaceView) host.find("sv_preview");
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        host.settle(200);
    }

    /** The camera delivers one NV21 preview frame showing a QR code of text in its middle. */
    private void showToCamera(CaptureActivity capture, String text) throws Exception {
        Object manager = field(capture, "mCameraManager");
        Camera camera = (Camera) field(manager, "camera");
        PreviewSize size = (PreviewSize) field(manager, "previewSize");
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        host.settle(500);
    }

    /** The text of the code in the bitmap as a camera sees it on the screen (with white around it), or null. */
    private static String decoded(Bitmap b) {
        if (b == null) return null;
        int w = b.getWidth(), h = b.getHeight(), m = 40;
        int[] pixels = new int[(w + 2 * m) * (h + 2 * m)];
        Arrays.fill(pixels, 0xffffffff);
        b.getPixels(pixels, m * (w + 2 * m) + m, w + 2 * m, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w + 2 * m, h + 2 * m, pixels)))).getText();
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    private Bitmap qrBitmap() {
        GenerateQRcodeFragment f = host.fragment(GenerateQRcodeFragment.class);
        if (f == null || f.getView() == null) return null;
        android.graphics.drawable.Drawable d = ((GenerateQRcodeLayout) f.getView()).qrImage.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
