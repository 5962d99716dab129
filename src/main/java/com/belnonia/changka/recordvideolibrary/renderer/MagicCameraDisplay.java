/*
 * Shows the camera preview and, while recording, draws the same scene a second time into a 720x720
 * H.264 encoder surface that shares the preview's GL context. Most public methods only set fields
 * or flags and queue their GL work with runOnGlThread. onSurfaceCreated makes the camera and
 * chorus textures and the filter, and onSurfaceChanged sizes the frame effect. onDrawFrame latches
 * new images, swaps in a pending effect, draws the preview with drawScene, then hands recorded
 * frames to recordFrame. Paused spans are kept as millisecond pairs and left out of both the
 * encoder timestamps and the lyric time.
 */
package com.belnonia.changka.recordvideolibrary.renderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader.KasLyricsLoader;
import com.belnonia.changka.recordvideolibrary.beauty.core.MediaType;
import com.belnonia.changka.recordvideolibrary.beauty.filter.base.MagicCameraInputFilter;
import com.belnonia.changka.recordvideolibrary.beauty.utils.CoordinateUtils;
import com.belnonia.changka.recordvideolibrary.beauty.utils.MagicFilterType;
import com.belnonia.changka.recordvideolibrary.effect.AnimalHeadEffect;
import com.belnonia.changka.recordvideolibrary.effect.BackgroundFloatingEffect;
import com.belnonia.changka.recordvideolibrary.effect.BackgroundUtil;
import com.belnonia.changka.recordvideolibrary.effect.DecorationBackground;
import com.belnonia.changka.recordvideolibrary.effect.ExplosionEffect;
import com.belnonia.changka.recordvideolibrary.effect.HalloweenEffect;
import com.belnonia.changka.recordvideolibrary.effect.LangSlideEffect;
import com.belnonia.changka.recordvideolibrary.effect.MakeupFlickerEffect;
import com.belnonia.changka.recordvideolibrary.effect.ParticleEffect;
import com.belnonia.changka.recordvideolibrary.effect.PetalEffect;
import com.belnonia.changka.recordvideolibrary.effect.StaticDecorationBackground;
import com.belnonia.changka.recordvideolibrary.effect.TextOverlayEffect;
import com.belnonia.changka.recordvideolibrary.entity.LyricLine;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * The camera picture of the MV recording: opens the camera into a GLSurfaceView, draws it through
 * the chosen colour filter (MagicFilterType), the chosen frame and animated effect (BackgroundUtil)
 * and, while recording, the lyrics; for a joined chorus the partner's video plays in the left half
 * and the camera in the right. startRecording encodes the same picture (drawn a second time, as
 * UtilType.RECORD) to an H.264 MP4 without sound; the sound is recorded apart and merged later.
 * All GL work runs on the GLSurfaceView's render thread.
 */
public class MagicCameraDisplay implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "MagicCameraDisplay";

    public enum LyricsType {
        LRC, KAS, NONE
    }

    public enum EnterType {
        SELF_SING, CREATE_CHORUS, JOIN_CHORUS, CEPELLA, COMPETITION
    }

    /** Scratch and camera matrices shared with the effects (render thread only). */
    public static float[] mvpMatrix = new float[16];
    public static float[] modelMatrix = new float[16];
    public static float[] displayMatrix = new float[16];
    public static float[] snapshotMatrix = new float[16];
    /**
     * The constructor sets viewMatrix and projectionMatrix to identity, and
     * BackgroundUtil.computeMvpMatrix reads them; being static, they are shared by every instance.
     */
    public static float[] viewMatrix = new float[16];
    public static float[] projectionMatrix = new float[16];

    /**
     * Used as the encoder's width and height, and as the target height when choosing a camera
     * preview size.
     */
    private static final int RECORD_SIZE = 720;
    /**
     * Requested as true in the GL config attributes, so the preview's config can also back the
     * encoder's window surface; Encoder later picks that same config by its id.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final Activity activity;
    private final GLSurfaceView glSurfaceView;
    private final MediaType mediaType;

    private Camera camera;
    /**
     * Holds a facing constant, not a camera index; findCamera maps it to an index.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean isFront = true;
    private boolean flashOn;
    /**
     * Set by openCamera and cleared by releaseCamera. startPreview does nothing while it is false,
     * and switchCamera reopens only when it is true.
     */
    private boolean wantPreview;

    private int cameraTextureId;
    private SurfaceTexture cameraTexture;
    private final float[] cameraTransform = new float[16];
    private MagicCameraInputFilter inputFilter;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private EnterType enterType = EnterType.SELF_SING;
    private int surfaceWidth;
    private int surfaceHeight;

    private final FloatBuffer fullVertices = buffer(CoordinateUtils.CUBE_VERTICES);
    /**
     * x,y pairs covering the left half of clip space (x from -1 to 0). rightVertices covers the
     * right half (0 to 1). In a chorus, drawScene puts the partner's video left and the camera
     * right.
     */
    private final FloatBuffer leftVertices = buffer(new float[]{-1f, -1f, 0f, -1f, -1f, 1f, 0f, 1f});
    private final FloatBuffer rightVertices = buffer(new float[]{0f, -1f, 1f, -1f, 0f, 1f, 1f, 1f});
    private final FloatBuffer textureCoords = buffer(CoordinateUtils.TEXTURE_COORDS);

    /**
     * Matches the ten cases of createEffect. Frame positions wrap around it: position 11 gives (11
     * - 1) % 10 = 0, a StaticDecorationBackground.
     */
    private static final int EFFECT_COUNT = 10;
    private BackgroundUtil frame = new BackgroundUtil();
    /**
     * Written only on the render thread by the task changeBackground queues. onDrawFrame swaps it
     * in with the context current.
     */
    private BackgroundUtil pendingFrame;

    private KasLyricsLoader lyricsLoader;
    private TextOverlayEffect lyricsOverlay;
    private long songTotalLength;

    private MediaPlayer chorusPlayer;
    private String chorusPath;
    private int chorusTextureId;
    private SurfaceTexture chorusTexture;
    private final float[] chorusTransform = new float[16];

    // recording (render thread, except the flags)
    private volatile String recordPath;
    private volatile boolean recording;
    private volatile boolean paused;
    private Encoder encoder;
    /**
     * -1 until the first recorded frame. pauseStartNs is -1 when no pause is open. pausedTotalNs
     * sums the closed pauses in nanoseconds.
     */
    private long recordStartNs = -1;
    private long pauseStartNs = -1;
    private long pausedTotalNs;
    /**
     * Each entry is a 1x2 array {pauseStartMs, resumeMs}, passed to the lyrics loader's
     * computeOffset.
     */
    private final ArrayList<long[][]> pauses = new ArrayList<>();

    public MagicCameraDisplay(Activity activity, GLSurfaceView glSurfaceView, MediaType mediaType) {
        this.activity = activity;
        this.glSurfaceView = glSurfaceView;
        this.mediaType = mediaType;
        Matrix.setIdentityM(cameraTransform, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        if (glSurfaceView != null) {
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setEGLConfigChooser(new RecordableConfigChooser());
            glSurfaceView.setRenderer(this);
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    // ---- camera -------------------------------------------------------------------------------

    public void openCamera(Activity activity) {
        // Set before queueing so startPreview passes its check. If the surface does not exist yet,
        // cameraTexture is null and onSurfaceCreated starts the preview later.
        wantPreview = true;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        });
    }

    /**
     * Stops the preview and frees the camera; final (on leaving) also stops the chorus video.
     */
    public void releaseCamera(boolean isFinal) {
        wantPreview = false;
        // Runs on the calling thread. closeCamera and startPreview are both synchronized on this
        // object, so they cannot interleave.
        closeCamera();
        if (isFinal) {
            stopChorusMediaPlayer();
        }
    }

    public void switchCamera(Activity activity) {
        isFront = !isFront;
        cameraId = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // A newly opened camera starts with its torch off, so the flag is reset to match.
        flashOn = false;
        closeCamera();
        if (wantPreview) {
            openCamera(activity);
        }
    }

    public boolean isFrontCamera() {
        return isFront;
    }

    /**
     * Turns the torch on or off (back camera only).
     */
    public void toggleFlashLight() {
        // Local copy, because closeCamera may null the field from another thread.
        Camera c = camera;
        if (c == null || isFront) {
            return;
        }
        try {
            Camera.Parameters parameters = c.getParameters();
            flashOn = !flashOn;
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            c.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "flash light: " + e);
        }
    }

    private synchronized void startPreview() {
        // Nothing to do when the preview is not wanted, a camera is already open, or
        // onSurfaceCreated has not yet made the texture.
        if (!wantPreview || camera != null || cameraTexture == null) {
            return;
        }
        try {
            // findCamera falls back to index 0 when no camera has the wanted facing, and gives -1
            // only when the device has no camera.
            int id = findCamera(cameraId);
            if (id < 0) {
                Log.w(TAG, "no camera to open");
                return;
            }
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Keeps the size whose height is nearest 720. With heights 480, 720 and 1080, 720
                // wins; with 640 and 800 both are 80 away, and the strict < keeps whichever came
                // first.
                if (best == null || Math.abs(size.height - RECORD_SIZE) < Math.abs(best.height - RECORD_SIZE)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            // The camera draws into cameraTexture; each new frame calls onFrameAvailable, which
            // requests a render.
            camera.setPreviewTexture(cameraTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open the camera: " + e);
            // Releases a partly set-up camera so camera is null again and a later startPreview can
            // retry.
            closeCamera();
        }
    }

    private static int findCamera(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private synchronized void closeCamera() {
        if (camera != null) {
            try {
                // A failing stopPreview is ignored so that release still runs.
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    // ---- look ---------------------------------------------------------------------------------

    public void setFilter(MagicFilterType type) {
        filterType = type == null ? MagicFilterType.NONE : type;
        // The view renders only on request, so without this the new filter would wait for the next
        // camera frame.
        requestRender();
    }

    public void setEnterType(EnterType type) {
        enterType = type;
    }

    /**
     * Frame position 0 removes the frame; position p (1..) shows the p-th frame picture
     * (drawable backgroundNN, in the order of the frame list) with one of the animated effects.
     */
    public void changeBackground(int position) {
        // Position 0 gives resource 0 and a plain BackgroundUtil, whose draw shows nothing because
        // setBackground(0) clears the show flags.
        int resId = position <= 0 ? 0 : frameResource(position);
        final BackgroundUtil next = position <= 0 ? new BackgroundUtil() : createEffect((position - 1) % EFFECT_COUNT);
        // The static flags change at once on the calling thread. The new effect object is created
        // here, but its GL init waits for onDrawFrame on the render thread.
        BackgroundUtil.setBackground(resId);
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                pendingFrame = next;
            }
        });
    }

    private static BackgroundUtil createEffect(int index) {
        switch (index) {
            case 0:
                return new StaticDecorationBackground();
            case 1:
                return new DecorationBackground();
            case 2:
                return new PetalEffect();
            case 3:
                return new ParticleEffect();
            case 4:
                return new BackgroundFloatingEffect();
            case 5:
                return new ExplosionEffect();
            case 6:
                return new LangSlideEffect();
            case 7:
                return new MakeupFlickerEffect();
            case 8:
                return new HalloweenEffect();
            default:
                return new AnimalHeadEffect();
        }
    }

    /** The p-th of background01..background25 without 1, 3, 6, 8, 12, 13, 17, 18, 20. */
    private int frameResource(int position) {
        // Example: 1 and 3 are skipped, so position 1 gives background02, 2 gives background04 and
        // 3 gives background05. Sixteen names are left, so a position above 16 gives 0;
        // getIdentifier also gives 0 for a missing name.
        int count = 0;
        for (int i = 1; i <= 25; i++) {
            if (i == 1 || i == 3 || i == 6 || i == 8 || i == 12 || i == 13 || i == 17 || i == 18 || i == 20) {
                continue;
            }
            if (++count == position) {
                return activity.getResources().getIdentifier(String.format("background%02d", i), "drawable", activity.getPackageName());
            }
        }
        return 0;
    }

    // ---- lyrics -------------------------------------------------------------------------------

    public void setSongTotalLength(long songTotalLength) {
        this.songTotalLength = songTotalLength;
    }

    /**
     * Loads the lyrics drawn into the video; actor is the part the singer takes in a chorus.
     */
    public void initLyricsUtil(Context context, LyricsType type, String lyricsPath, int actor) {
        // With no lyrics, or when loading throws, lyricsLoader stays null, so currentLyric returns
        // null and no lyrics are drawn.
        if (type == null || type == LyricsType.NONE || lyricsPath == null) {
            lyricsLoader = null;
            return;
        }
        try {
            KasLyricsLoader loader = new KasLyricsLoader();
            loader.load(context, type, lyricsPath);
            lyricsLoader = loader;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot load lyrics " + lyricsPath + ": " + e);
            lyricsLoader = null;
        }
    }

    // ---- chorus video -------------------------------------------------------------------------

    public void initChorusPlayer(String path) {
        // Stored before queueing. If the surface does not exist yet, onSurfaceCreated calls
        // prepareChorusPlayer again.
        chorusPath = path;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                prepareChorusPlayer();
            }
        });
    }

    private void prepareChorusPlayer() {
        // Needs the chorus texture from onSurfaceCreated. An existing player is kept, so a second
        // call makes no new one.
        if (chorusPath == null || chorusTexture == null || chorusPlayer != null) {
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(chorusPath);
            Surface surface = new Surface(chorusTexture);
            player.setSurface(surface);
            surface.release();
            // The partner's video plays silently; prepare() is synchronous. On failure
            // chorusPlayer stays null, and onDrawFrame draws the camera over the whole picture.
            player.setVolume(0f, 0f);
            player.prepare();
            chorusPlayer = player;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play the chorus video " + chorusPath + ": " + e);
        }
    }

    public void startChorusMediaPlayer() {
        MediaPlayer player = chorusPlayer;
        if (player != null) {
            // Each start plays the video from its beginning.
            player.seekTo(0);
            player.start();
        }
    }

    public void stopChorusMediaPlayer() {
        MediaPlayer player = chorusPlayer;
        if (player != null) {
            // Cleared first, so the next onDrawFrame draws without the chorus half. An
            // IllegalStateException from stop is ignored so that release still runs.
            chorusPlayer = null;
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    // ---- recording ----------------------------------------------------------------------------

    /**
     * Starts writing the picture to an MP4 at path (from the next camera frame on).
     */
    public void startRecording(String path) {
        // recordPath and paused are set at once. The counters are reset on the render thread, and
        // recording is set last there, so onDrawFrame never sees recording with stale counters.
        // The encoder is created at the first recorded frame.
        recordPath = path;
        paused = false;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                recordStartNs = -1;
                pauseStartNs = -1;
                pausedTotalNs = 0;
                pauses.clear();
                recording = true;
            }
        });
    }

    /**
     * Paused frames are not written and do not count in the video's time.
     */
    public void pauseRecording(boolean pause) {
        // Read by onDrawFrame. The first frame drawn while paused opens a pause at its camera
        // timestamp, and the first recorded frame after it closes the pause.
        paused = pause;
    }

    /**
     * Ends the recording and finishes the MP4; returns when the file is complete (or after a few
     * seconds when the render thread does not answer).
     */
    public void stopRecording() {
        // Waits at most 3 seconds for the render thread to finish the encoder. With no view,
        // runOnGlThread drops the task and the wait runs out.
        final CountDownLatch done = new CountDownLatch(1);
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                recording = false;
                if (encoder != null) {
                    encoder.finish();
                    encoder = null;
                }
                done.countDown();
            }
        });
        try {
            done.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared.
            Thread.currentThread().interrupt();
        }
    }

    public void onDestroy() {
        // The chorus player and camera are stopped on the calling thread; the GL objects are freed
        // in the queued task, because they need the render thread's context.
        stopChorusMediaPlayer();
        closeCamera();
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (encoder != null) {
                    encoder.finish();
                    encoder = null;
                }
                if (inputFilter != null) {
                    inputFilter.destroy();
                    inputFilter = null;
                }
                frame.release();
                if (lyricsOverlay != null) {
                    lyricsOverlay.release();
                    lyricsOverlay = null;
                }
                if (cameraTexture != null) {
                    cameraTexture.release();
                    cameraTexture = null;
                }
                if (chorusTexture != null) {
                    chorusTexture.release();
                    chorusTexture = null;
                }
            }
        });
        lyricsLoader = null;
    }

    // ---- rendering ----------------------------------------------------------------------------

    @Override
    public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        // Two external textures, one for the camera and one for the chorus video. Both
        // SurfaceTextures report to this object, so a frame from either one requests a render.
        cameraTextureId = createExternalTexture();
        cameraTexture = new SurfaceTexture(cameraTextureId);
        cameraTexture.setOnFrameAvailableListener(this);
        chorusTextureId = createExternalTexture();
        chorusTexture = new SurfaceTexture(chorusTextureId);
        chorusTexture.setOnFrameAvailableListener(this);
        inputFilter = new MagicCameraInputFilter();
        inputFilter.init();
        lyricsOverlay = new TextOverlayEffect();
        lyricsOverlay.initialize(activity.getResources());
        // Retries what openCamera and initChorusPlayer queued before these textures existed.
        startPreview();
        prepareChorusPlayer();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The frame effect takes the surface width as its drawing width and scale base.
        frame.init(activity.getResources(), width);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (cameraTexture == null) {
            return;
        }
        // Latches the newest camera image into cameraTextureId; this needs the render thread's
        // current context.
        cameraTexture.updateTexImage();
        cameraTexture.getTransformMatrix(cameraTransform);
        // Chorus mode depends only on a prepared player, and the chorus texture is updated only
        // then.
        boolean chorus = chorusPlayer != null;
        if (chorus) {
            chorusTexture.updateTexImage();
            chorusTexture.getTransformMatrix(chorusTransform);
        }
        // The old effect is released before the new one is initialised, both with this context
        // current.
        if (pendingFrame != null) {
            frame.release();
            frame = pendingFrame;
            pendingFrame = null;
            frame.init(activity.getResources(), surfaceWidth);
        }
        // Computed once per frame, so the preview and the recording show the same lyric line.
        LyricLine lyric = currentLyric();
        drawScene(BackgroundUtil.UtilType.PREVIEW, chorus, lyric);
        if (recording && !paused) {
            long now = cameraTexture.getTimestamp();
            recordFrame(now, chorus, lyric);
        } else if (recording && pauseStartNs < 0 && recordStartNs >= 0) {
            pauseStartNs = cameraTexture.getTimestamp();
        }
    }

    private void drawScene(BackgroundUtil.UtilType type, boolean chorus, LyricLine lyric) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        inputFilter.setFilterType(filterType);
        if (chorus) {
            // The partner's half is drawn unfiltered, and the chosen filter is restored for the
            // camera half.
            inputFilter.setFilterType(MagicFilterType.NONE);
            inputFilter.setTextureTransformMatrix(chorusTransform);
            inputFilter.drawCamera(chorusTextureId, leftVertices, textureCoords);
            inputFilter.setFilterType(filterType);
            inputFilter.setTextureTransformMatrix(cameraTransform);
            inputFilter.drawCamera(cameraTextureId, rightVertices, textureCoords);
        } else {
            inputFilter.setTextureTransformMatrix(cameraTransform);
            inputFilter.drawCamera(cameraTextureId, fullVertices, textureCoords);
        }
        // The frame is drawn after the camera picture so it lies on top, and the lyrics go last,
        // over the frame.
        frame.draw(type);
        if (lyric != null && lyricsOverlay != null) {
            lyricsOverlay.drawFrame(lyric);
        }
    }

    /** The lyric line at the recording's own time (paused time left out). */
    private LyricLine currentLyric() {
        KasLyricsLoader loader = lyricsLoader;
        if (loader == null || !recording || recordStartNs < 0) {
            return null;
        }
        // Nanoseconds to milliseconds: a start at 5,000,000,000 ns becomes 5000 ms, and a camera
        // time of 12 s becomes 12000.
        long now = cameraTexture.getTimestamp() / 1000000L;
        long elapsed = loader.computeOffset(pauses, recordStartNs / 1000000L, now);
        // Clamped only when songTotalLength is positive; with 180000 and an elapsed time of
        // 181000, the lyrics stay at 180000.
        if (songTotalLength > 0 && elapsed > songTotalLength) {
            elapsed = songTotalLength;
        }
        loader.renderAt(elapsed);
        return loader.findItem(elapsed, elapsed);
    }

    private void recordFrame(long timestampNs, boolean chorus, LyricLine lyric) {
        if (recordStartNs < 0) {
            recordStartNs = timestampNs;
        }
        // Closes an open pause. A pause from 10.0 s to 12.5 s adds 2,500,000,000 ns and the pair
        // {10000, 12500}.
        if (pauseStartNs >= 0) {
            pausedTotalNs += timestampNs - pauseStartNs;
            pauses.add(new long[][]{{pauseStartNs / 1000000L, timestampNs / 1000000L}});
            pauseStartNs = -1;
        }
        if (encoder == null) {
            // Created on the render thread, because the constructor captures the current EGL
            // display, context and surfaces. If it fails, recording stops.
            try {
                encoder = new Encoder(recordPath, RECORD_SIZE, RECORD_SIZE);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot start the video encoder: " + e);
                recording = false;
                return;
            }
        }
        // Switches drawing to the encoder surface and the 720x720 viewport, then draws the RECORD
        // pass.
        encoder.makeCurrent();
        GLES20.glViewport(0, 0, RECORD_SIZE, RECORD_SIZE);
        drawScene(BackgroundUtil.UtilType.RECORD, chorus, lyric);
        // The time is relative to the start with pauses left out: a frame at 20 s, a start at 5 s
        // and 2.5 s paused give 12.5 s.
        encoder.swap(timestampNs - recordStartNs - pausedTotalNs);
        // GLSurfaceView swaps its window surface after onDrawFrame returns, so the window surface
        // and its viewport must be current again first.
        encoder.restoreCurrent();
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // In RENDERMODE_WHEN_DIRTY frames are drawn only on request, so each new camera or chorus
        // frame asks for one.
        requestRender();
    }

    private void requestRender() {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    private void runOnGlThread(Runnable task) {
        if (glSurfaceView != null) {
            // Tasks run on the render thread in queue order. Without a view they are dropped.
            glSurfaceView.queueEvent(task);
        }
    }

    /**
     * External OES textures for SurfaceTexture. A context must be current, so this is called only
     * from onSurfaceCreated.
     */
    private static int createExternalTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values);
        // Rewound so that GL reads from the first value.
        b.position(0);
        return b;
    }

    /**
     * Picks an RGBA8888 config that can also draw into a video encoder's input surface.
     */
    private static class RecordableConfigChooser implements GLSurfaceView.EGLConfigChooser {
        @Override
        public javax.microedition.khronos.egl.EGLConfig chooseConfig(javax.microedition.khronos.egl.EGL10 egl,
                                                                     javax.microedition.khronos.egl.EGLDisplay display) {
            int[] attributes = {
                    javax.microedition.khronos.egl.EGL10.EGL_RED_SIZE, 8,
                    javax.microedition.khronos.egl.EGL10.EGL_GREEN_SIZE, 8,
                    javax.microedition.khronos.egl.EGL10.EGL_BLUE_SIZE, 8,
                    javax.microedition.khronos.egl.EGL10.EGL_ALPHA_SIZE, 8,
                    javax.microedition.khronos.egl.EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
                    EGL_RECORDABLE_ANDROID, 1,
                    javax.microedition.khronos.egl.EGL10.EGL_NONE
            };
            javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
            int[] count = new int[1];
            // Asks for a single config; if none matches, setting up the GL surface fails with this
            // exception.
            if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
                throw new IllegalStateException("no recordable EGL config");
            }
            return configs[0];
        }
    }

    /**
     * H.264 encoder fed through an EGL window surface that shares the preview's GL context, and
     * the MP4 muxer it writes to.
     */
    private static class Encoder {
        private final MediaCodec codec;
        private final MediaMuxer muxer;
        private final Surface inputSurface;
        private final EGLDisplay display;
        private final EGLSurface encoderSurface;
        private final EGLContext context;
        private final EGLSurface previousDraw;
        private final EGLSurface previousRead;
        private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        private int track = -1;
        private boolean muxerStarted;

        Encoder(String path, int width, int height) throws IOException {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // Input comes through the codec's input surface: 2,000,000 bit/s, 30 frames per second
            // and a key frame every second.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created between configure and start.
            inputSurface = codec.createInputSurface();
            codec.start();
            // The muxer gets its track and starts only once drain sees the codec's output format.
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Captures the render thread's current EGL state, so the object must be built with the
            // preview context current.
            display = EGL14.eglGetCurrentDisplay();
            context = EGL14.eglGetCurrentContext();
            previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            int[] configId = new int[1];
            EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, configId, 0);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // The config is chosen by the id of the preview context's own config, so the window
            // surface suits that context.
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
            encoderSurface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        }

        void makeCurrent() {
            EGL14.eglMakeCurrent(display, encoderSurface, encoderSurface, context);
        }

        void restoreCurrent() {
            // Puts the preview surfaces back with the same context.
            EGL14.eglMakeCurrent(display, previousDraw, previousRead, context);
        }

        /**
         * The presentation time must be set before the swap that hands the frame to the codec.
         * drain(false) then collects whatever output is ready without waiting.
         */
        void swap(long presentationNs) {
            EGLExt.eglPresentationTimeANDROID(display, encoderSurface, presentationNs);
            EGL14.eglSwapBuffers(display, encoderSurface);
            drain(false);
        }

        /**
         * Order: signal end of input, drain until end of stream, stop and release the codec, stop
         * the muxer only if it started, then free the EGL surface and input surface.
         */
        void finish() {
            try {
                codec.signalEndOfInputStream();
                drain(true);
            } catch (RuntimeException e) {
                Log.w(TAG, "encoder end: " + e);
            }
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            if (muxerStarted) {
                try {
                    muxer.stop();
                } catch (RuntimeException e) {
                    Log.w(TAG, "muxer stop: " + e);
                }
            }
            muxer.release();
            EGL14.eglDestroySurface(display, encoderSurface);
            inputSurface.release();
        }

        private void drain(boolean endOfStream) {
            // With endOfStream each wait lasts up to 10 ms and the loop gives up 2 s after entry;
            // otherwise it returns at the first empty try.
            long deadline = System.currentTimeMillis() + 2000;
            while (true) {
                int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream || System.currentTimeMillis() > deadline) {
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Comes once, before any data, and is the only place where the track is added
                    // and the muxer started.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data is skipped, because it already travels in the format
                        // given to addTrack.
                        info.size = 0;
                    }
                    if (info.size > 0 && muxerStarted && data != null) {
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSampleData(track, data, info);
                    }
                    // Every output buffer goes back to the codec, whether it was written or not.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }
    }
}
