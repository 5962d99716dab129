/*
 * Robolectric shadows that join a camera preview, a GL render thread and an EGL window surface to
 * an H.264 encoder and an MP4 muxer, with three static maps linking an EGL surface to its encoder
 * input surface and to its presentation time. Unlike a device, GL calls draw nothing and every
 * encoded frame is the same solid picture.
 */
package com.belnonia.changka;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The phone's camera, GPU and video encoder as the MV take uses them (a device: a plain stand-in, registered in
 * robolectric.properties). Robolectric has no EGL or camera: here a GLSurfaceView's renderer runs on a render
 * thread of its own, a camera's preview delivers a frame to its SurfaceTexture 30 times a second, GL calls draw
 * nothing, and each frame swapped into a video encoder's input surface is encoded (H.264, by jcodec) as one solid
 * placeholder picture at the time the app gives it; the muxer writes those frames into an MP4.
 */
public class DeviceVideo {
    private static final Map<Surface, Encoder> ENCODERS = Collections.synchronizedMap(new WeakHashMap<Surface, Encoder>());
    private static final Map<EGLSurface, Surface> WINDOWS = Collections.synchronizedMap(new WeakHashMap<EGLSurface, Surface>());
    private static final Map<EGLSurface, Long> PRESENTATION = Collections.synchronizedMap(new WeakHashMap<EGLSurface, Long>());

    /** Threads of the device's own (they don't keep the JVM alive). */
    private static ThreadFactory daemon(final String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** The renderer runs on its own thread: surface created and sized once, a frame per render request. */
    @Implements(GLSurfaceView.class)
    public static class RenderThread extends ShadowGLSurfaceView {
        @RealObject private GLSurfaceView view;
        private final ExecutorService gl = Executors.newSingleThreadExecutor(daemon("GLThread"));
        private final AtomicBoolean pending = new AtomicBoolean();
        private GLSurfaceView.Renderer renderer;

        @Implementation
        protected void setRenderer(final GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
            queueEvent(() -> {
                renderer.onSurfaceCreated(null, null);
                // A device passes the real surface size, but here a view that is not yet laid out
                // gets 720 for a zero width or height.
                renderer.onSurfaceChanged(null, view.getWidth() > 0 ? view.getWidth() : 720, view.getHeight() > 0 ? view.getHeight() : 720);
            });
        }

        @Implementation
        protected void setEGLContextClientVersion(int version) {
        }

        @Implementation
        protected void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
        }

        /**
         * The mode is ignored, so unlike a device, whose default continuous mode draws over and
         * over, frames come only from requestRender.
         */
        @Implementation
        protected void setRenderMode(int mode) {
        }

        @Implementation
        protected void requestRender() {
            if (renderer != null && !pending.getAndSet(true)) {
                queueEvent(() -> {
                    pending.set(false);
                    renderer.onDrawFrame(null);
                });
            }
        }

        @Implementation
        protected void queueEvent(final Runnable event) {
            gl.execute(() -> {
                try {
                    event.run();
                } catch (RuntimeException e) {
                    // An exception from a queued event is printed and dropped, whereas on a device
                    // it would end the GL thread and the app.
                    e.printStackTrace();
                }
            });
        }
    }

    /** A back (0) and a front (1) camera; a started preview on a texture gives it a frame every 33 ms. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(daemon("CameraPreview"));
        private SurfaceTexture texture;
        private ScheduledFuture<?> preview;

        @Implementation
        protected static int getNumberOfCameras() {
            return 2;
        }

        @Implementation
        protected static void getCameraInfo(int id, Camera.CameraInfo info) {
            // The id is used as the facing, so 0 is back and 1 is front, with a fixed orientation,
            // while a device reports its own cameras.
            info.facing = id;
            info.orientation = id == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        }

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) {
            this.texture = texture;
        }

        @Implementation
        @Override
        protected synchronized void startPreview() {
            super.startPreview();
            final SurfaceTexture target = texture;
            if (target != null && preview == null) {
                preview = CLOCK.scheduleAtFixedRate(() -> Texture.frame(target, System.nanoTime()), 0, 33, TimeUnit.MILLISECONDS);
            }
        }

        @Implementation
        @Override
        protected synchronized void stopPreview() {
            super.stopPreview();
            if (preview != null) {
                preview.cancel(false);
                preview = null;
            }
        }

        @Implementation
        @Override
        protected void release() {
            stopPreview();
            super.release();
        }
    }

    /** A camera texture: tells its listener of each new frame and gives the frame's time once latched. */
    @Implements(SurfaceTexture.class)
    public static class Texture {
        @RealObject private SurfaceTexture texture;
        private volatile SurfaceTexture.OnFrameAvailableListener listener;
        private volatile long latest;
        private volatile long timestamp;

        static void frame(SurfaceTexture texture, long nanos) {
            Texture shadow = Shadow.extract(texture);
            shadow.latest = nanos;
            SurfaceTexture.OnFrameAvailableListener l = shadow.listener;
            if (l != null) {
                l.onFrameAvailable(texture);
            }
        }

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, android.os.Handler handler) {
            this.listener = listener;
        }

        @Implementation
        protected void updateTexImage() {
            // Only the latest frame's time is latched here, and unlike a device, no image reaches
            // the texture.
            timestamp = latest;
        }

        @Implementation
        protected long getTimestamp() {
            return timestamp;
        }
    }

    /** A window surface on an encoder's input surface hands each swapped frame to that encoder. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            if (window instanceof Surface) {
                WINDOWS.put(surface, (Surface) window);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Surface window = WINDOWS.get(surface);
            Encoder encoder = window == null ? null : ENCODERS.get(window);
            Long nanos = PRESENTATION.get(surface);
            if (encoder != null) {
                encoder.frame(nanos == null ? System.nanoTime() : nanos);
            }
            // Swapping always succeeds and draws nothing, and a frame reaches an encoder only when
            // this EGL surface was made on that encoder's input surface.
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanos) {
            PRESENTATION.put(surface, nanos);
            return true;
        }
    }

    /** The H.264 encoder fed from its input surface: a frame per swap, each a key frame (the quickest for jcodec). */
    @Implements(MediaCodec.class)
    public static class Encoder {
        private final LinkedBlockingQueue<Object[]> output = new LinkedBlockingQueue<>();
        private final Map<Integer, ByteBuffer> held = Collections.synchronizedMap(new java.util.HashMap<Integer, ByteBuffer>());
        private MediaFormat format;
        private H264Encoder h264;
        private Picture picture;
        private ByteBuffer scratch;
        private boolean formatReported;
        private int next;

        @Implementation
        protected void configure(MediaFormat format, Surface surface, android.media.MediaCrypto crypto, int flags) {
            this.format = format;
        }

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface(new SurfaceTexture(0));
            ENCODERS.put(surface, this);
            return surface;
        }

        @Implementation
        protected void start() {
            int width = format.getInteger(MediaFormat.KEY_WIDTH), height = format.getInteger(MediaFormat.KEY_HEIGHT);
            h264 = H264Encoder.createH264Encoder();
            h264.setKeyInterval(1);
            picture = Picture.create(width, height, ColorSpace.YUV420J);
            Arrays.fill(picture.getPlaneData(0), (byte) -60);
            Arrays.fill(picture.getPlaneData(1), (byte) 40);
            Arrays.fill(picture.getPlaneData(2), (byte) -20);
            scratch = ByteBuffer.allocate(h264.estimateBufferSize(picture));
        }

        synchronized void frame(long nanos) {
            scratch.clear();
            VideoEncoder.EncodedFrame frame = h264.encodeFrame(picture, scratch);
            ByteBuffer data = ByteBuffer.allocate(frame.getData().remaining());
            data.put(frame.getData()).flip();
            output.add(new Object[]{data, nanos / 1000, frame.isKeyFrame() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0});
        }

        @Implementation
        protected void signalEndOfInputStream() {
            output.add(new Object[]{ByteBuffer.allocate(0), 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM});
        }

        @Implementation
        protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            if (!formatReported && !output.isEmpty()) {
                formatReported = true;
                return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
            }
            Object[] out;
            try {
                out = output.poll(Math.max(0, timeoutUs), TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                out = null;
            }
            if (out == null) {
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            ByteBuffer data = (ByteBuffer) out[0];
            info.set(0, data.remaining(), (Long) out[1], (Integer) out[2]);
            held.put(next, data);
            return next++;
        }

        @Implementation
        protected MediaFormat getOutputFormat() {
            return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
        }

        @Implementation
        protected ByteBuffer getOutputBuffer(int index) {
            return held.get(index);
        }

        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            held.remove(index);
        }

        @Implementation
        protected void stop() {
        }

        @Implementation
        protected void release() {
        }
    }

    /** Writes the video track's samples into an MP4 file, each lasting until the next one's time. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private MP4Muxer mp4;
        private SeekableByteChannel channel;
        private MuxerTrack track;
        private Packet last;
        private int frames;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // The output format is ignored and the file is opened only in addTrack, whereas
            // MediaMuxer's constructor opens it and fails there on a bad path.
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            try {
                channel = NIOUtils.writableChannel(new File(path));
                MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
                track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(
                        new Size(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)), ColorSpace.YUV420J));
                mp4 = muxer;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return 0;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
            ByteBuffer copy = ByteBuffer.allocate(data.remaining());
            copy.put(data.duplicate()).flip();
            boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            Packet packet = Packet.createPacket(copy, info.presentationTimeUs, 1000000, 33333, frames++,
                    key ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
            write(packet.getPts());
            last = packet;
        }

        private void write(long nextPts) {
            if (last != null) {
                last.setDuration(Math.max(1, nextPts - last.getPts()));
                try {
                    track.addFrame(last);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                last = null;
            }
        }

        @Implementation
        protected void stop() {
            if (last != null) {
                write(last.getPts() + 33333);
            }
            try {
                mp4.finish();
                channel.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void release() {
        }
    }
}
