/*
 * Renders a texture through a GLES 2.0 program as a four-vertex triangle strip, either to the
 * current target or into a lazily created FrameBuffer, and lays out two quads, a camera preview
 * and a movie player, for split-screen display. init builds the program via ShaderUtils and looks
 * up the position, texture-coordinate and sampler locations that the draw methods then feed.
 * Uniform setters queue Runnables, and the next draw runs them after binding the program.
 * processFrame rewrites the caller's preview and movie vertex and texture buffers each frame,
 * easing static corner arrays toward the layout of the requested ShowStyle over MOVE_DURATION_MS;
 * it commits that style to the static showStyle once both quads arrive. Corner arrays, index maps
 * and showStyle are static, so all instances share one layout state until clearStaticResources
 * resets it.
 */
package com.belnonia.changka.recordvideolibrary.beauty.filter.base.gpuimage;

import android.content.res.Resources;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import com.belnonia.changka.recordvideolibrary.beauty.filter.base.MagicCameraInputFilter;
import com.belnonia.changka.recordvideolibrary.beauty.utils.CoordinateUtils;
import com.belnonia.changka.recordvideolibrary.beauty.utils.Rotation;
import com.belnonia.changka.recordvideolibrary.beauty.utils.ShaderUtils;
import com.belnonia.changka.recordvideolibrary.logging.EzLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base class for GPU Image filters. Filters are applied using OpenGL shaders.
 * A filter has a vertex shader, fragment shader, and variables
 * that bind data from Java code to the shaders.
 */
public class GPUImageFilter {
    private static final String TAG = "GPUImageFilter";

    // There are 3 show styles
    public enum ShowStyle {
        /**
         * Movie quad fills the screen (-1..1 on both axes) while the camera quad shrinks to the
         * 0.2..0.8 inset held in targetValues.
         */
        MOVIE_BIG_CAMERA_SMALL,
        /**
         * Camera quad fills the screen while the movie quad shrinks to the 0.2..0.8 inset.
         */
        MOVIE_SMALL_CAMERA_BIG,
        /**
         * Movie quad takes the left half (x -1..0) and the camera the right half (x 0..1); both
         * static corner arrays start in this layout.
         */
        HALF
    }

    /**
     * Passes position straight to gl_Position and forwards the xy of inputTextureCoordinate.
     * createProgram looks up these two attribute names, so a replacement vertex shader needs the
     * same names for the draw methods to feed it.
     */
    public static final String DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Samples inputImageTexture unchanged; the draw methods bind the input texture to unit 0 and
     * point this sampler there.
     */
    public static final String DEFAULT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Shader sources are kept until init, since the program can only be built once a GL context is
     * current on the calling thread.
     */
    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    /**
     * Program handle from createProgram; each draw binds it first, and destroy deletes it.
     */
    protected int program;
    protected int positionHandle;
    protected int textureHandle;
    protected int texCoordHandle;
    /**
     * Set by createProgram and init, cleared by destroy. While it is false, drawWithBuffers,
     * drawFrame and drawOffscreen return -1 and processFrame does nothing.
     */
    protected boolean isInitialized;
    /**
     * The filter's own quad and texture coordinates, filled in the constructor and read by
     * drawFrame and cacheDefaultCoords; the other draw methods take their buffers from the caller.
     */
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    protected int outputWidth;
    protected int outputHeight;
    /**
     * Size used only when drawOffscreen first creates frameBuffer; setFrameSize and setBufferSize
     * both write these.
     */
    protected int frameWidth, frameHeight;
    /**
     * Created on the first drawOffscreen call and reused afterwards, so later changes to
     * frameWidth or frameHeight do not resize it.
     */
    protected FrameBuffer frameBuffer;
    /**
     * GL calls queued from any thread and run in FIFO order at the next draw; every access locks
     * on the list itself.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    /**
     * getProgressByTime divides elapsed milliseconds by this, so a layout transition reaches its
     * target 300 ms after it starts.
     */
    private static final long MOVE_DURATION_MS = 300; // 移动动画时长(ms)

    // 缓存记录初始vertex坐标和纹理坐标, moviePlayer交换分屏
    private boolean isInitCoordsCached = false;
    /**
     * Guards cacheDefaultCoords, as isInitCoordsCached guards cacheInitialCoords, so each runs
     * only on the first processFrame of this instance.
     */
    private boolean isDefaultCoordsCached = false;
    /**
     * Snapshot of the preview vertex buffer from the first processFrame; applyCornersLow reads it
     * to decide which buffer slots hold which corner.
     */
    private float[] vertexCoords;
    /**
     * Snapshots of this filter's own vertexBuffer and textureBuffer, taken in cacheDefaultCoords.
     */
    private float[] defaultVertexCoords;
    private float[] defaultTextureCoords;
    /**
     * Snapshot of the preview texture buffer; applyCornersHigh derives its corner slots from it.
     */
    private float[] textureCoords;
    /**
     * Scratch array of preview texture coordinates in corner order. It is refilled on PREVIEW
     * frames and copied into the preview texture buffer.
     */
    private float[] previewTextureCoords;
    /**
     * Static, so every instance shares it. It is null until the first constructor sets HALF, and
     * afterwards changes only when a transition in processFrame completes or clearStaticResources
     * nulls it.
     */
    private static ShowStyle showStyle = null;
    private boolean needsRedraw = false;
    /**
     * Display size in pixels. It is read from DisplayMetrics when either value is still 0 and used
     * to size the movie texture crop.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Wall-clock start of the running transition. 0 means none is running, and each update method
     * resets it to 0 when both quads reach their targets.
     */
    private long startTime;
    /**
     * True while processFrame computes layouts; it is static and public, so code outside the
     * instance can see that a calculation is in progress.
     */
    public static boolean isCaculating = false;
    private DisplayMetrics displayMetrics;


    /**
     * Static map from corner order (x,y pairs for low-x/low-y, high-x/low-y, low-x/high-y,
     * high-x/high-y) to float offsets in the preview vertex buffer, built once by applyCornersLow.
     */
    private static int[] previewIndices;
    /**
     * The same kind of map for the preview texture buffer, built once by applyCornersHigh.
     */
    private static int[] recordIndices;

    /**
     * Ensure the static corner arrays are given their starting layouts only once across all
     * instances, until clearStaticResources clears the flags.
     */
    private static boolean isTargetVertexArrayInit = false;
    private static boolean isMovieVertexArrayInit = false;
    /**
     * Current camera quad corners in the corner order of previewIndices. Each frame steps them
     * toward the requested layout, and applyCornersLow writes them out.
     */
    private static float[] targetVertexValues = null;
    /**
     * Current movie quad corners in the same order. They are copied by index straight into the
     * movie vertex buffer, so that buffer must use this order.
     */
    private static float[] movieVertexValues = null;
    /**
     * Inset rectangle 0.2..0.8 on both axes in corner order, the target for whichever quad is
     * small. Every constructor reassigns it.
     */
    private static float[] targetValues;

    /**
     * Uses the pass-through shaders, so the input texture is drawn unchanged.
     */
    public GPUImageFilter() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    /**
     * Allocates the default buffers but makes no GL calls, so it can run before a context exists;
     * init does the GL work.
     */
    public GPUImageFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
        // Four bytes per float. glVertexAttribPointer needs a direct buffer in native order, and
        // position(0) after put makes reads start at the first vertex.
        vertexBuffer = ByteBuffer.allocateDirect(CoordinateUtils.CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer.put(CoordinateUtils.CUBE_VERTICES)).position(0);

        // Contents come from CoordinateUtils.getTextureCoords for Rotation.NORMAL with the given
        // flags; TEXTURE_COORDS only sets the capacity.
        textureBuffer = ByteBuffer.allocateDirect(CoordinateUtils.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) textureBuffer.put(CoordinateUtils.getTextureCoords(Rotation.NORMAL, false, true))).position(0);
        // Static, and overwritten by each new instance, which also restores it after
        // clearStaticResources set it to null.
        targetValues = new float[]{
                0.2f, 0.2f, 0.8f, 0.2f,
                0.2f, 0.8f, 0.8f, 0.8f
        };

        // Only the first construction, or the first after clearStaticResources, picks HALF; later
        // instances inherit whatever layout has been reached.
        if (showStyle == null) {
            showStyle = ShowStyle.HALF;
        }
    }

    /**
     * Needs a current GL context on the calling thread. onInit runs last, so a subclass can look
     * up its own uniforms against the linked program.
     */
    public void init() {
        createProgram();
        isInitialized = true;
        onInit();
    }

    /**
     * glGetAttribLocation and glGetUniformLocation return -1 for names the shader lacks. A
     * subclass shader must keep position, inputTextureCoordinate and inputImageTexture for these
     * draw methods to feed it.
     */
    protected void createProgram() {
        program = ShaderUtils.createProgram(vertexShaderSource, fragmentShaderSource);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        isInitialized = true;
    }

    /**
     * Hook for subclasses, called after the program exists and isInitialized is true.
     */
    protected void onInit() {

    }

    /**
     * Clears isInitialized before deleting the program, so later draws return -1 instead of using
     * the deleted handle; onDestroy then follows for subclass cleanup.
     */
    public final void destroy() {
        isInitialized = false;
        GLES20.glDeleteProgram(program);
        onDestroy();
    }

    protected void onDestroy() {

    }

    /**
     * Only stores the size; within this class, only the getters read it.
     */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * 显示到屏幕
     */
    public int drawWithBuffers(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Draws with caller-supplied buffers into whatever framebuffer is bound. The program is
        // bound before runPendingTasks because queued glUniform calls apply to the program in use.
        // Queued tasks are consumed even when the filter is not initialized.
        GLES20.glUseProgram(program);
        runPendingTasks();
        if (!isInitialized) {
            return -1;
        }
        ((Buffer) vertexBuffer).position(0);
        // Two floats per vertex, tightly packed (stride 0). Four vertices are drawn, so the buffer
        // needs at least eight floats.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // With -1, no texture is bound here, and the sampler reads whatever unit 0 currently
        // holds.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureHandle, 0);
        }
        // Runs after attributes and texture are set and before the draw, the point where a
        // subclass can set extra uniforms.
        onPreDraw();
        // Four vertices as a strip, so each run of three consecutive vertices forms one of the two
        // triangles. The corner order used in this file (low-x/low-y, high-x/low-y, low-x/high-y,
        // high-x/high-y) fits that.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        onPostDraw();
        // Leaves no 2D texture bound for the code that follows; 1 signals that a draw happened.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
        return 1;
    }

    /**
     * 显示到屏幕
     */
    public int drawFrame(int textureId) {
        // The same sequence as drawWithBuffers, but with the filter's own vertexBuffer and
        // textureBuffer, and it clears the target first.
        GLES20.glUseProgram(program);
        runPendingTasks();
        if (!isInitialized) {
            return -1;
        }
        // Clears to fully transparent black, so everything outside the quad stays transparent.
        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Pass in the position information
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Pass in the texture coordinate information
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        if (textureId != -1) {
            // Bind the texture to texture unit 0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // GLES20.glUniform1i tell the shader to get the texture from texture unit 0
            // textureHandle is inputImageTexture
            GLES20.glUniform1i(textureHandle, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        onPostDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
        return 1;
    }


    /**
     * Draws with caller buffers without an isInitialized check or a result, clearing first for two
     * of the three styles.
     */
    public void drawWithStyle(ShowStyle showType, int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        // Only these two styles clear to opaque black; with MOVIE_BIG_CAMERA_SMALL the quad is
        // drawn over what the target already holds.
        if (showType == ShowStyle.MOVIE_SMALL_CAMERA_BIG || showType == ShowStyle.HALF) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // Runs after glUseProgram so queued uniforms land on this program.
        runPendingTasks();
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureHandle, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        onPostDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
    }

    /**
     * 进行离屏绘制和输出
     */
    public int drawOffscreen(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Uses frameWidth and frameHeight as they stand on the first call, so set them with
        // setFrameSize or setBufferSize before that.
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
            frameBuffer.init(frameWidth, frameHeight);
        }
        // Bound before drawing, so the quad renders into the FrameBuffer's texture rather than the
        // screen.
        frameBuffer.bind();
        GLES20.glUseProgram(program);
        runPendingTasks();
        // Unbinds before returning -1, so the caller is left on its previous target.
        if (!isInitialized) {
            frameBuffer.unbind();
            return -1;
        }
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureHandle, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
        frameBuffer.unbind();
        // Returns the FrameBuffer's texture so the next filter can sample this result; onPostDraw
        // is not called on this path.
        return frameBuffer.getTextureId();
    }

    /**
     * Requires drawOffscreen to have run, because frameBuffer is created there.
     */
    public int getOutputTexture() {
        return frameBuffer.getTextureId();
    }

    protected void onPreDraw() {

    }

    protected void onPostDraw() {

    }

    /**
     * Runs tasks while holding the lock, so runOnDraw from another thread waits until the queue is
     * drained. A task that queues another on this thread re-enters the lock, and the new task runs
     * in the same drain.
     */
    protected void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                // removeFirst keeps the calls in the order they were queued.
                pendingTasks.removeFirst().run();
            }
        }
    }

    /**
     * Writes the same fields as setBufferSize.
     */
    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getProgram() {
        return program;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    public int getTextureHandle() {
        return textureHandle;
    }

    /**
     * The GL call waits for the next draw of this filter, so it can be queued from any thread; it
     * applies to the program bound at that draw.
     */
    protected void setIntParam(final int location, final int value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, value);
            }
        });
    }

    protected void setFloatParam(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    /**
     * FloatBuffer.wrap does not copy, so the array is read when the task runs, and changes made to
     * it before the next draw take effect.
     */
    protected void setVec2Param(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(value));
            }
        });
    }

    protected void setVec3Param(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(value));
            }
        });
    }

    protected void setVec4Param(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(value));
            }
        });
    }

    /**
     * The count is value.length, so the whole array is uploaded starting at location.
     */
    protected void setFloatArrayParam(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1fv(location, value.length, FloatBuffer.wrap(value));
            }
        });
    }

    /**
     * point.x and point.y are read when the task runs, not when it is queued.
     */
    protected void setPointParam(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                float[] vec2 = new float[2];
                vec2[0] = point.x;
                vec2[1] = point.y;
                GLES20.glUniform2fv(location, 1, vec2, 0);
            }
        });
    }

    /**
     * transpose is false, so the nine floats are taken in column-major order.
     */
    protected void setMat3Param(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix3fv(location, 1, false, value, 0);
            }
        });
    }

    protected void setMat4Param(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
            }
        });
    }

    /**
     * Adds to the tail, so tasks run in submission order at the next draw.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    /**
     * Same effect as setFrameSize; both feed the size drawOffscreen uses when it first creates the
     * FrameBuffer.
     */
    public void setBufferSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /**
     * Moves the camera preview and movie quads one frame toward the layout for style by rewriting
     * the four passed buffers in place. style is the requested layout, while the static showStyle
     * is where the previous transition ended; the chosen update method eases from one to the other
     * and commits style once both quads arrive. movieWidth and movieHeight size the movie texture
     * crop, and type decides whether preview texture coordinates are refreshed.
     */
    public void processFrame(MagicCameraInputFilter.RecordType type, ShowStyle style, Resources resources, FloatBuffer previewVertexBuffer, FloatBuffer previewTextureBuffer, FloatBuffer moviePlayerVertexBuffer, FloatBuffer moviePlayerTextureBuffer, int movieWidth, int movieHeight) {

        // 已经初始化完成才开始计算
        if (previewVertexBuffer == null || previewTextureBuffer == null || moviePlayerVertexBuffer == null || moviePlayerTextureBuffer == null || !isInitialized) {
            // Returns without touching any buffer if one is missing or init has not run, because
            // the snapshots below need real buffer contents.
            return;
        }

        // Stays true while the layout calculation below runs.
        isCaculating = true;

        // 缓存相机预览的顶点坐标
        if (!isInitCoordsCached) {
            // The flags are set first. Each snapshot is taken once per instance, from the buffers
            // as they are on the first call.
            isInitCoordsCached = true;
            cacheInitialCoords(previewVertexBuffer, previewTextureBuffer);
        }

        // 缓存moviePlayer的顶点坐标
        if (!isDefaultCoordsCached) {
            isDefaultCoordsCached = true;
            cacheDefaultCoords(moviePlayerVertexBuffer, moviePlayerTextureBuffer);
        }

        // When style already equals showStyle, startTime stays 0, no branch in the update method
        // changes the corners, and the current layout is written out again.
        switch (style){
            // 展示模式1  moviePlayer 大窗口 相机小窗口
            case MOVIE_BIG_CAMERA_SMALL:
                updateBigCameraSmall(type, resources, previewVertexBuffer, previewTextureBuffer,
                        moviePlayerVertexBuffer, moviePlayerTextureBuffer, movieWidth, movieHeight);
                break;
            // 展示模式2  moviePlayer 小窗口 相机大窗口
            case MOVIE_SMALL_CAMERA_BIG:
                updateSmallCameraBig(type, resources, previewVertexBuffer, previewTextureBuffer,
                        moviePlayerVertexBuffer, moviePlayerTextureBuffer, movieWidth, movieHeight);
                break;
            // 展示模式3  moviePlayer 半屏
            case HALF:
                updateHalf(type, resources, previewVertexBuffer, previewTextureBuffer,
                        moviePlayerVertexBuffer, moviePlayerTextureBuffer, movieWidth, movieHeight);
                break;
            default:
                break;
        }


        isCaculating = false;
    }

    /**
     * Eases toward movie full screen and camera inset, starting from whichever layout showStyle
     * holds.
     */
    private void updateBigCameraSmall(MagicCameraInputFilter.RecordType type, Resources resources,
                                      FloatBuffer previewVertexBuffer, FloatBuffer previewTextureBuffer,
                                      FloatBuffer moviePlayerVertexBuffer, FloatBuffer moviePlayerTextureBuffer, int movieWidth, int movieHeight) {

        // 缓存开始动画时间
        if (startTime == 0 && showStyle != ShowStyle.MOVIE_BIG_CAMERA_SMALL) {
            startTime = System.currentTimeMillis();
            EzLog.debug("ShowType : MOVIE_BIG_CAMERA_SMALL start Cacls");
        }

        boolean movieAnimFinish = false;
        boolean cameraAnimFinish = false;

        // 若可见视图宽高没记录,则记录一下
        if (viewWidth == 0 || viewHeight == 0) {
            if (displayMetrics == null) {
                displayMetrics = resources.getDisplayMetrics();
            }
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels;
        }

        // ============================== Movie Player ================================
        ((Buffer) moviePlayerVertexBuffer).position(0);

        // 每次绘制时, 都计算这次动画的进度, 最大为1
        float progress = getProgressByTime(startTime);
        // From HALF, the movie quad already spans x -1..0 and the full height, so only its right
        // edge (indices 2 and 6) moves from 0 to 1.
        if (showStyle == ShowStyle.HALF) {
            // 当上次是HALF状态时, 开启这次的moviePlayer vertex动画
            boolean isAnimEnd = true;
            for (int i = 0; i < movieVertexValues.length; i++) {

                // 2/6 -> 1
                if (i == 2 || i == 6) {
                    if (movieVertexValues[i] < 1f) {
                        // 计算vertex需要移动的步长
                        float step = calcStep(movieVertexValues[i], 1f, progress);
                        EzLog.buildMessage("HALF >>> M_BIG_C_SMALL movieVertexValueArray index :%d, value %f, movePercent %f", i, movieVertexValues[i], progress);
                        // String-based BigDecimal adds the decimal values the floats print as, so
                        // a sum like 0.2 + 0.8 lands on 1.0 exactly.
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).add(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                }
            }
            // moviePlayer动画结束
            movieAnimFinish = isAnimEnd;

        } else if (showStyle == ShowStyle.MOVIE_SMALL_CAMERA_BIG) {

            // From the inset, the movie quad grows to full screen: the low coordinates (0, 1, 3,
            // 4) fall from 0.2 to -1 and the high ones (2, 5, 6, 7) rise from 0.8 to 1.
            boolean isAnimEnd = true;

            for (int i = 0; i < movieVertexValues.length; i++) {

                // 0 1 3 4 动画到-1.0
                if (i == 0 || i == 1 || i == 3 || i == 4) {
                    if (movieVertexValues[i] > -1f) {
                        float step = calcStep(movieVertexValues[i], -1f, progress);
                        EzLog.buildMessage("M_SMALL_C_BIG >>> M_BIG_C_SMALL movieVertexValueArray index :%d, value %f, movePercent %f", i, movieVertexValues[i], progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).subtract(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                } else {
                    // 其余坐标动画到1.0
                    if (movieVertexValues[i] < 1) {
                        float step = calcStep(movieVertexValues[i], 1f, progress);
                        EzLog.buildMessage("M_SMALL_C_BIG >>> M_BIG_C_SMALL movieVertexValueArray index :%d, value %f, movePercent %f", i, movieVertexValues[i], progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).add(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                }

            }
            // moviePlayer动画结束
            movieAnimFinish = isAnimEnd;
        }

        // Copied by index, with no slot mapping like previewIndices.
        moviePlayerVertexBuffer.put(0, movieVertexValues[0]);
        moviePlayerVertexBuffer.put(1, movieVertexValues[1]);
        moviePlayerVertexBuffer.put(2, movieVertexValues[2]);
        moviePlayerVertexBuffer.put(3, movieVertexValues[3]);
        moviePlayerVertexBuffer.put(4, movieVertexValues[4]);
        moviePlayerVertexBuffer.put(5, movieVertexValues[5]);
        moviePlayerVertexBuffer.put(6, movieVertexValues[6]);
        moviePlayerVertexBuffer.put(7, movieVertexValues[7]);

        // moviePlayer窗口的横向宽度 (vertex坐标)
        BigDecimal temp = new BigDecimal(String.valueOf(movieVertexValues[2])).subtract(new BigDecimal(String.valueOf(movieVertexValues[0])));
        // 换算为像素, 以屏幕较短边为基准
        float edgeLength = 0;
        // The quad's NDC width divided by 2 is its fraction of the screen; multiplying by the
        // shorter side gives pixels. Example: a full-screen movie in a 1080x1920 portrait view has
        // width 2, so edgeLength is 1080.
        if (viewWidth <= viewHeight) {
            edgeLength = temp.floatValue() / 2 * viewWidth;
        } else {
            edgeLength = temp.floatValue() / 2 * viewHeight;
        }

        // 显示比例还有缩放比例
        float ratioW = (edgeLength / 2) / movieWidth;
        float ratioH = edgeLength / movieHeight;

        // Keeps the larger scale, so the movie covers the region. Example: edgeLength 1080 with a
        // 1920x1080 movie gives ratioW 540/1920 = 0.28125 and ratioH 1, so ratioW becomes 1.
        if (ratioW < ratioH) {
            ratioW = ratioH;
        }

        // Continuing the example: visibleWidth = 1080 / 1920 = 0.5625 and textureLeft = 0.21875,
        // so the central 56.25% of the movie width is sampled; visibleHeight is 1 and textureTop
        // is 0.
        float visibleWidth = edgeLength / (float) (ratioW * movieWidth);
        float textureLeft = (1f - visibleWidth) / 2f;
        float visibleHeight = edgeLength / ((float) (ratioW * movieHeight));
        float textureTop = (1f - visibleHeight) / 2f;

        //顶点坐标转为纹理坐标
        moviePlayerTextureBuffer.put(0, textureLeft);
        // Texture coordinates follow the vertex corner order: (textureLeft, textureTop), (right,
        // textureTop), (textureLeft, bottom), (right, bottom), where right and bottom add the
        // visible extents.
        moviePlayerTextureBuffer.put(1, textureTop);
        moviePlayerTextureBuffer.put(2, textureLeft + visibleWidth);
        moviePlayerTextureBuffer.put(3, textureTop);
        moviePlayerTextureBuffer.put(4, textureLeft);
        moviePlayerTextureBuffer.put(5, textureTop + visibleHeight);
        moviePlayerTextureBuffer.put(6, textureLeft + visibleWidth);
        moviePlayerTextureBuffer.put(7, textureTop + visibleHeight);

        // ============================== Preview ================================
        // 每次绘制时, 都计算这次动画的进度, 最大为1
        float curAnimPercent = getProgressByTime(startTime);
        // From HALF, the camera quad shrinks from the right half to the inset: x 0 rises to 0.2, x
        // 1 falls to 0.8, y -1 rises to 0.2 and y 1 falls to 0.8.
        if (showStyle == ShowStyle.HALF) {
            // 当上次是HALF状态时, 需要开启这次的camera vertex动画, 从大变成小窗口
            boolean isAnimEnd = true;
            for (int i = 0; i < targetVertexValues.length; i++) {

                // 2 5 6 7 大于目标值时减小, 其余情况小于目标值时增大
                if ((i == 2 || i == 5 || i == 6 || i == 7) && targetVertexValues[i] > targetValues[i]) {
                    // Other indices, and listed ones already at or below their target, fall
                    // through to the branch below and rise while they are under target.
                    float step = calcStep(targetVertexValues[i], targetValues[i], curAnimPercent);
                    targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).subtract(new BigDecimal(String.valueOf(step))).floatValue();
                    isAnimEnd = false;
                } else if (targetVertexValues[i] < targetValues[i]) {
                    float step = calcStep(targetVertexValues[i], targetValues[i], curAnimPercent);
                    targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).add(new BigDecimal(String.valueOf(step))).floatValue();
                    isAnimEnd = false;
                }
            }
            // cameraPlayer动画结束
            cameraAnimFinish = isAnimEnd;
        } else if (showStyle == ShowStyle.MOVIE_SMALL_CAMERA_BIG) {
            // From full screen, the camera quad shrinks to the inset: the high coordinates (2, 5,
            // 6, 7) fall from 1 to 0.8 and the low ones rise from -1 to 0.2.
            boolean isAnimEnd = true;

            for (int i = 0; i < targetVertexValues.length; i++) {

                // 2/5/6/7 减小到目标值, 其余增大到目标值
                if ((i == 2) || (i == 5) || (i == 6) || (i == 7)) {
                    if (targetVertexValues[i] > targetValues[i]) {
                        float step = calcStep(targetVertexValues[i], targetValues[i], curAnimPercent);
                        targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).subtract(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                } else {
                    if (targetVertexValues[i] < targetValues[i]) {
                        float step = calcStep(targetVertexValues[i], targetValues[i], curAnimPercent);
                        targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).add(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                }

            }
            // cameraPlayer动画结束
            cameraAnimFinish = isAnimEnd;
        }

        // Writes the camera corners into the preview vertex buffer at the slots found from the
        // first snapshot, so the buffer's own vertex order does not matter.
        applyCornersLow(previewVertexBuffer, targetVertexValues);

        // 根据预览的顶点坐标重新计算预览的纹理坐标
        float outputWidth = (float) (previewVertexBuffer.get(2) - previewVertexBuffer.get(0)) / 2;
        // The local outputWidth and outputHeight hide the fields and hold the quad's screen
        // fractions, each NDC extent divided by 2. Example: the 0.2..0.8 inset gives 0.3 and 0.3.
        float outputHeight = (float) (previewVertexBuffer.get(5) - previewVertexBuffer.get(1)) / 2;

        // 宽高都小于1时, 按较大的缩放系数放大
        if (outputHeight < 1 && outputWidth < 1) {
            // Scales by the factor for the smaller side, so that side becomes 1. Example: 0.3 by
            // 0.3 gives scale 3.333 and both become 1.0. A quad 0.3 wide and 0.2 high gives scale
            // 5, width 1.5 and height 1.
            float scaleByHeight = 1f / outputHeight;
            float scale = 1f / outputWidth;
            if (scaleByHeight >= scale) {
                scale = scaleByHeight;
            }
            outputWidth = scale * outputWidth;
            outputHeight = scale * outputHeight;
        }

        // 展示比例系数 (约4:3)
        float ratioPreview = 1.333f;
        // The height is divided by 1.333 to sample a 4:3 band centred in texture space. Example:
        // width 1 and height 1 give previewLeft 0 and previewTop (1 - 0.7502) / 2 ≈ 0.1249, so y
        // spans about 0.125..0.875.
        float previewLeft = (1 - outputWidth) / 2;
        float previewTop = outputHeight / ratioPreview;
        previewTop = (1 - previewTop) / 2;

        // 顶点坐标转为纹理坐标, 只在预览时更新
        if (type == MagicCameraInputFilter.RecordType.PREVIEW) {
            // Other record types keep the texture coordinates last written on a PREVIEW frame.
            previewTextureCoords[0] = previewLeft;
            previewTextureCoords[1] = previewTop;
            previewTextureCoords[2] = previewLeft + outputWidth;
            previewTextureCoords[3] = previewTop;

            previewTextureCoords[4] = previewLeft;
            previewTextureCoords[5] = previewTop + outputHeight / ratioPreview;
            previewTextureCoords[6] = previewLeft + outputWidth;
            previewTextureCoords[7] = previewTop + outputHeight / ratioPreview;
            applyCornersHigh(previewTextureBuffer, previewTextureCoords);
        }


        // 两个动画都结束之后，才可以认为本次状态变化动画结束
        if (movieAnimFinish && cameraAnimFinish) {
            // The shared style changes and the clock resets only when both quads are done. A
            // different style requested mid-transition therefore continues from the current
            // corners with the old start time.
            showStyle = ShowStyle.MOVIE_BIG_CAMERA_SMALL;
            EzLog.debug("ShowType : MOVIE_BIG_CAMERA_SMALL finish Cacls");
            startTime = 0;
        }
    }


    /**
     * Eases toward camera full screen and movie inset, starting from whichever layout showStyle
     * holds.
     */
    private void updateSmallCameraBig(MagicCameraInputFilter.RecordType type, Resources resources,
                                      FloatBuffer previewVertexBuffer, FloatBuffer previewTextureBuffer,
                                      FloatBuffer moviePlayerVertexBuffer, FloatBuffer moviePlayerTextureBuffer, int movieWidth, int movieHeight) {
        // 缓存开始动画时间    展示模式2  moviePlayer 小窗口 相机大窗口
        if (startTime == 0 && showStyle != ShowStyle.MOVIE_SMALL_CAMERA_BIG) {
            // As in the other update methods, the clock starts only when no transition is running
            // and the shared style differs.
            startTime = System.currentTimeMillis();
        }

        boolean movieAnimFinish = false;
        boolean cameraAnimFinish = false;


        // 若可见视图宽高没记录,则记录一下
        if (viewWidth == 0 || viewHeight == 0) {
            if (displayMetrics == null) {
                displayMetrics = resources.getDisplayMetrics();
            }
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels;
        }

        // ============================== Movie Player ================================
        ((Buffer) moviePlayerVertexBuffer).position(0);

        // 每次绘制时, 都计算这次动画的进度, 最大为1
        float progress = getProgressByTime(startTime);
        // From HALF, the movie quad moves from the left half to the inset: indices 2 and 6 rise
        // from 0 to 0.8, indices 0, 1, 3 and 4 rise from -1 to 0.2, and 5 and 7 fall from 1 to
        // 0.8.
        if (showStyle == ShowStyle.HALF) {
            // 当上次是HALF状态时, 开启这次的moviePlayer vertex动画
            boolean isAnimEnd = true;
            for (int i = 0; i < movieVertexValues.length; i++) {

                // 0/1/2/3/4/6 增大到目标值
                if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4 || i == 6) {
                    if (movieVertexValues[i] < targetValues[i]) {
                        // 计算vertex需要移动的步长
                        float step2 = calcStep(movieVertexValues[i], targetValues[i], progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).add(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;
                    }
                } else {
                    // 5/7 减小到目标值
                    if (movieVertexValues[i] > targetValues[i]) {
                        float step2 = calcStep(movieVertexValues[i], targetValues[i], progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;

                    }
                }

            }
            // moviePlayer动画结束
            movieAnimFinish = isAnimEnd;

        } else if (showStyle == ShowStyle.MOVIE_BIG_CAMERA_SMALL) {

            // From full screen, the movie quad shrinks: the low coordinates rise from -1 to 0.2
            // and the high ones fall from 1 to 0.8.
            boolean isAnimEnd = true;

            for (int i = 0; i < movieVertexValues.length; i++) {

                // 0 1 3 4 增大到目标值, 其余减小到目标值
                if (i == 0 || i == 1 || i == 3 || i == 4) {
                    if (movieVertexValues[i] < targetValues[i]) {
                        float step2 = calcStep(movieVertexValues[i], targetValues[i], progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).add(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;
                    }
                } else {
                    if (movieVertexValues[i] > targetValues[i]) {
                        float step2 = calcStep(movieVertexValues[i], targetValues[i], progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;
                    }
                }

            }
            movieAnimFinish = isAnimEnd;
        }
        // Copied by index, as in updateBigCameraSmall.
        moviePlayerVertexBuffer.put(0, movieVertexValues[0]);
        moviePlayerVertexBuffer.put(1, movieVertexValues[1]);
        moviePlayerVertexBuffer.put(2, movieVertexValues[2]);
        moviePlayerVertexBuffer.put(3, movieVertexValues[3]);
        moviePlayerVertexBuffer.put(4, movieVertexValues[4]);
        moviePlayerVertexBuffer.put(5, movieVertexValues[5]);
        moviePlayerVertexBuffer.put(6, movieVertexValues[6]);
        moviePlayerVertexBuffer.put(7, movieVertexValues[7]);

        // 屏幕较短边的一半, px为单位
        float indicatorEdgeHalf = 0;
        // Half the shorter screen side in whole pixels, because viewWidth / 2 is integer division
        // before the float assignment; 1080 gives 540. Unlike updateBigCameraSmall, it does not
        // depend on the movie quad's current width.
        if (viewWidth <= viewHeight) {
            indicatorEdgeHalf = viewWidth / 2;
        } else {
            indicatorEdgeHalf = viewHeight / 2;
        }
        // 横纵坐标缩放比例
        float ratioW = (indicatorEdgeHalf / 2) / movieWidth;
        float ratioH = indicatorEdgeHalf / movieHeight;

        // Example: 540 with a 1920x1080 movie gives ratioW 270/1920 = 0.140625 and ratioH 0.5, so
        // ratioW becomes 0.5.
        if (ratioW < ratioH) {
            ratioW = ratioH;
        }
        // Continuing the example: visibleWidth = 540 / 960 = 0.5625 and textureLeft 0.21875;
        // visibleHeight is 1 and textureTop 0.
        float visibleWidth = indicatorEdgeHalf / (float) (ratioW * movieWidth);
        float textureLeft = (1 - visibleWidth) / 2.0f;
        float visibleHeight = indicatorEdgeHalf / ((float) (ratioW * movieHeight));
        float textureTop = (1 - visibleHeight) / 2.0f;

        //顶点坐标转为纹理坐标
        moviePlayerTextureBuffer.put(0, textureLeft);
        moviePlayerTextureBuffer.put(1, textureTop);
        moviePlayerTextureBuffer.put(2, textureLeft + visibleWidth);
        moviePlayerTextureBuffer.put(3, textureTop);

        moviePlayerTextureBuffer.put(4, textureLeft);
        moviePlayerTextureBuffer.put(5, textureTop + visibleHeight);
        moviePlayerTextureBuffer.put(6, textureLeft + visibleWidth);
        moviePlayerTextureBuffer.put(7, textureTop + visibleHeight);

        // ============================== Preview ================================
        // 每次绘制时, 都计算这次动画的进度, 最大为1
        float curAnimPercent = getProgressByTime(startTime);
        // From HALF, the camera already spans y -1..1 and reaches x 1, so only the left-edge x
        // (indices 0 and 4) moves from 0 to -1.
        if (showStyle == ShowStyle.HALF) {
            // 当上次是HALF状态时, 0 4 动画到-1.0
            boolean isAnimEnd = true;

            if (targetVertexValues[0] > -1.0f) {
                float step2 = calcStep(targetVertexValues[0], -1.0f, curAnimPercent);
                targetVertexValues[0] = new BigDecimal(String.valueOf(targetVertexValues[0])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                isAnimEnd = false;
            }
            if (targetVertexValues[4] > -1.0f) {
                float step2 = calcStep(targetVertexValues[4], -1.0f, curAnimPercent);
                targetVertexValues[4] = new BigDecimal(String.valueOf(targetVertexValues[4])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                isAnimEnd = false;

            }

            // cameraPlayer动画结束
            cameraAnimFinish = isAnimEnd;
        } else if (showStyle == ShowStyle.MOVIE_BIG_CAMERA_SMALL) {
            // From the inset, the camera grows to full screen: the low coordinates (0, 1, 3, 4) go
            // to -1 and the high ones (2, 5, 6, 7) go to 1.
            boolean isAnimEnd = true;

            for (int i = 0; i < targetVertexValues.length; i++) {

                // 0 4 动画到-1.0
                if (i == 0 || i == 4) {
                    if (targetVertexValues[i] > -1.0f) {
                        float step = calcStep(targetVertexValues[i], -1.0f, curAnimPercent);
                        targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).subtract(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                } else if (i == 2 || i == 6) {
                    // 2 6 分别动画到1.0
                    if (targetVertexValues[i] < 1.0f) {
                        float step2 = calcStep(targetVertexValues[i], 1.0f, curAnimPercent);
                        targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).add(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;
                    }
                } else if (i == 5 || i == 7) {
                    // 5 7 分别动画到1.0
                    if (targetVertexValues[i] < 1.0f) {
                        float step2 = calcStep(targetVertexValues[i], 1.0f, curAnimPercent);
                        targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).add(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;
                    }
                } else {
                    // 1 3 动画到-1.0
                    if (targetVertexValues[i] > -1.0f) {
                        float step = calcStep(targetVertexValues[i], -1.0f, curAnimPercent);
                        targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).subtract(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                }

            }
            // cameraPlayer动画结束
            cameraAnimFinish = isAnimEnd;
        }

        // Same slot mapping as in updateBigCameraSmall.
        applyCornersLow(previewVertexBuffer, targetVertexValues);

        // 根据预览的顶点坐标重新计算预览的纹理坐标
        float outputWidth = (float) (previewVertexBuffer.get(2) - previewVertexBuffer.get(0)) / 2;
        float outputHeight = (float) (previewVertexBuffer.get(5) - previewVertexBuffer.get(1)) / 2;

        // 宽高都小于1时, 按较大的缩放系数放大
        if (outputHeight < 1 && outputWidth < 1) {
            // The same scale-up as in updateBigCameraSmall. A full-screen camera gives width and
            // height 1, so it does not apply then.
            float scaleByHeight = 1f / outputHeight;
            float scale = 1f / outputWidth;
            if (scaleByHeight >= scale) {
                scale = scaleByHeight;
            }
            outputWidth = scale * outputWidth;
            outputHeight = scale * outputHeight;
        }

        // With width and height 1, previewLeft is 0 and the texture y range is about 0.125..0.875.
        float ratioPreview = 1.333f; // 约4:3
        float previewLeft = (1 - outputWidth) / 2;
        float previewTop = outputHeight / ratioPreview;
        previewTop = (1 - previewTop) / 2;

        // 顶点坐标转为纹理坐标
        if (type == MagicCameraInputFilter.RecordType.PREVIEW) {
            // Refreshed only on PREVIEW frames.
            previewTextureCoords[0] = previewLeft;
            previewTextureCoords[1] = previewTop;
            previewTextureCoords[2] = previewLeft + outputWidth;
            previewTextureCoords[3] = previewTop;
            previewTextureCoords[4] = previewLeft;
            previewTextureCoords[5] = previewTop + outputHeight / ratioPreview;
            previewTextureCoords[6] = previewLeft + outputWidth;
            previewTextureCoords[7] = previewTop + outputHeight / ratioPreview;
            applyCornersHigh(previewTextureBuffer, previewTextureCoords);
        }


        // 两个动画都结束之后，才可以认为本次状态变化动画结束
        if (movieAnimFinish && cameraAnimFinish) {
            // Commits the style and resets the clock only when both quads are done.
            showStyle = ShowStyle.MOVIE_SMALL_CAMERA_BIG;
            startTime = 0;
            EzLog.debug("ShowType : MOVIE_SMALL_CAMERA_BIG finish Cacls");
        }
    }


    /**
     * Eases toward the movie on the left half and the camera on the right half, the layout the
     * static corner arrays start in.
     */
    private void updateHalf(MagicCameraInputFilter.RecordType type, Resources resources,
                            FloatBuffer previewVertexBuffer, FloatBuffer previewTextureBuffer,
                            FloatBuffer moviePlayerVertexBuffer, FloatBuffer moviePlayerTextureBuffer, int movieWidth, int movieHeight) {

        boolean movieAnimFinish = false;
        boolean cameraAnimFinish = false;

        // 缓存开始动画时间   展示模式3  moviePlayer 半屏
        if (startTime == 0 && showStyle != ShowStyle.HALF) {
            // Starts the clock only for a real change.
            startTime = System.currentTimeMillis();
        }
        // 若可见视图宽高没记录,则记录一下
        if (viewWidth == 0 || viewHeight == 0) {
            if (displayMetrics == null) {
                displayMetrics = resources.getDisplayMetrics();
            }
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels;
        }

        // ============================== Movie Player ================================
        // 每次绘制时, 都计算这次动画的进度, 最大为1
        float progress = getProgressByTime(startTime);
        // From MOVIE_BIG_CAMERA_SMALL, the movie quad keeps its left, top and bottom edges, and
        // only its right-edge x (indices 2 and 6) moves from 1 back to 0.
        if (showStyle == ShowStyle.MOVIE_BIG_CAMERA_SMALL) {

            // 当上次是大窗口moviePlayer模式时, 从大窗口移动到半屏窗口
            boolean isAnimEnd = true;

            for (int i = 0; i < movieVertexValues.length; i++) {

                //  2 6 横坐标移动到0
                if (i == 2 || i == 6) {
                    if (movieVertexValues[i] > 0.f) {
                        float step2 = calcStep(movieVertexValues[i], 0f, progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;
                    }
                }
            }
            // moviePlayer动画结束
            movieAnimFinish = isAnimEnd;
        } else if (showStyle == ShowStyle.MOVIE_SMALL_CAMERA_BIG) {
            // 这里是小窗口moviePlayer移动到半屏幕
            boolean isAnimEnd = true;

            // From the inset, the movie quad grows into the left half: the upper corners' y rises
            // to 1, the right corners' x falls from 0.8 to 0, and the remaining coordinates fall
            // to -1.
            for (int i = 0; i < movieVertexValues.length; i++) {

                // 5 7 动画到1.0
                if (i == 5 || i == 7) {
                    if (movieVertexValues[i] < 1.f) {
                        float step = calcStep(movieVertexValues[i], 1f, progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).add(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                }
                // 2 6 动画到0
                else if (i == 2 || i == 6) {
                    if (movieVertexValues[i] > 0.f) {
                        float step2 = calcStep(movieVertexValues[i], 0.f, progress);
                        movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                        isAnimEnd = false;
                    }
                }
                // 0 1 3 4 动画到-1.0
                else if (movieVertexValues[i] > -1f) {
                    // This branch covers only indices 0, 1, 3 and 4, the ones not handled above.
                    float step = calcStep(movieVertexValues[i], -1f, progress);
                    movieVertexValues[i] = new BigDecimal(String.valueOf(movieVertexValues[i])).subtract(new BigDecimal(String.valueOf(step))).floatValue();
                    isAnimEnd = false;
                }
            }
            // moviePlayer动画结束
            movieAnimFinish = isAnimEnd;
        }
        ((Buffer) moviePlayerVertexBuffer).position(0);
        // Copied by index into the movie buffer, as in the other update methods.
        moviePlayerVertexBuffer.put(0, movieVertexValues[0]);
        moviePlayerVertexBuffer.put(1, movieVertexValues[1]);
        moviePlayerVertexBuffer.put(2, movieVertexValues[2]);
        moviePlayerVertexBuffer.put(3, movieVertexValues[3]);
        moviePlayerVertexBuffer.put(4, movieVertexValues[4]);
        moviePlayerVertexBuffer.put(5, movieVertexValues[5]);
        moviePlayerVertexBuffer.put(6, movieVertexValues[6]);
        moviePlayerVertexBuffer.put(7, movieVertexValues[7]);

        float indicatorEdgeHalf = 0;
        if (viewWidth <= viewHeight) {
            indicatorEdgeHalf = viewWidth / 2;
        } else {
            indicatorEdgeHalf = viewHeight / 2;

        }
        // Example: 540 with a 1920x1080 movie again gives ratioW 0.5.
        float ratioW = (indicatorEdgeHalf / 2) / movieWidth;
        float ratioH = indicatorEdgeHalf / movieHeight;
        if (ratioW < ratioH) {
            ratioW = ratioH;
        }


        // The visible width uses half the edge because the movie takes half the screen width.
        // Example: 270 / (0.5 × 1920) = 0.28125, so textureLeft is 0.359375, visibleHeight is 1
        // and textureTop 0.
        float acutualHalfW = indicatorEdgeHalf / 2;
        float visibleWidth = acutualHalfW / (float) (ratioW * movieWidth);
        float textureLeft = (1 - visibleWidth) / 2.0f;
        float visibleHeight = indicatorEdgeHalf / ((float) (ratioW * movieHeight));
        float textureTop = (1 - visibleHeight) / 2.f;

        //顶点坐标转为纹理坐标
        moviePlayerTextureBuffer.put(0, textureLeft);
        moviePlayerTextureBuffer.put(1, textureTop);
        moviePlayerTextureBuffer.put(2, textureLeft + visibleWidth);
        moviePlayerTextureBuffer.put(3, textureTop);

        moviePlayerTextureBuffer.put(4, textureLeft);
        moviePlayerTextureBuffer.put(5, textureTop + visibleHeight);
        moviePlayerTextureBuffer.put(6, textureLeft + visibleWidth);
        moviePlayerTextureBuffer.put(7, textureTop + visibleHeight);

        // =============================================== Preview ===============================
        // 每次绘制时, 都计算这次动画的进度, 最大为1
        float percent = getProgressByTime(startTime);
        // From MOVIE_BIG_CAMERA_SMALL, the camera grows from the inset to the right half: x 0.2
        // falls to 0, y 0.2 falls to -1, and the high coordinates rise from 0.8 to 1.
        if (showStyle == ShowStyle.MOVIE_BIG_CAMERA_SMALL) {
            // 如果前一次moviePlayer为大屏, camera为小窗口, 则开启这次的camera vertex动画, 从小窗口移动到半屏窗口
            boolean isAnimEnd = true;

            for (int i = 0; i < targetVertexValues.length; i++) {
                // Each condition in this chain combines index and direction, so an index already
                // at its target skips every branch.
                if ((i == 0 || i == 4) && targetVertexValues[i] > 0f) {
                    // 0 4 动画到0
                    float step2 = calcStep(targetVertexValues[i], 0f, percent);
                    targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                    isAnimEnd = false;
                } else if ((i == 1 || i == 3) && targetVertexValues[i] > -1.0f) {
                    // 1 3 动画到-1.0
                    float step2 = calcStep(targetVertexValues[i], -1.0f, percent);
                    targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).subtract(new BigDecimal(String.valueOf(step2))).floatValue();
                    isAnimEnd = false;
                } else if ((i == 2 || i == 5 || i == 6 || i == 7) && targetVertexValues[i] < 1.0f) {
                    // 2 5 6 7 动画到1.0
                    float step2 = calcStep(targetVertexValues[i], 1.0f, percent);
                    targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).add(new BigDecimal(String.valueOf(step2))).floatValue();
                    isAnimEnd = false;
                }
            }

            // cameraPlayer动画结束
            cameraAnimFinish = isAnimEnd;
        } else if (showStyle == ShowStyle.MOVIE_SMALL_CAMERA_BIG) {
            // 如果前一次moviePlayer为小屏, camera为大窗口, 则开启这次的camera vertex动画, 从大窗口移动到半屏窗口
            boolean isAnimEnd = true;

            // From full screen, only the camera's left-edge x (indices 0 and 4) moves, from -1 up
            // to 0.
            for (int i = 0; i < targetVertexValues.length; i++) {

                // 0 4 动画到0
                if ((i == 0) || (i == 4)) {
                    if (targetVertexValues[i] < 0f) {
                        float step = calcStep(targetVertexValues[i], 0f, percent);
                        targetVertexValues[i] = new BigDecimal(String.valueOf(targetVertexValues[i])).add(new BigDecimal(String.valueOf(step))).floatValue();
                        isAnimEnd = false;
                    }
                }
            }
            // cameraPlayer动画结束
            cameraAnimFinish = isAnimEnd;
        }

        // Same slot mapping as in the other update methods.
        applyCornersLow(previewVertexBuffer, targetVertexValues);

        // 根据预览的顶点坐标重新计算预览的纹理坐标
        float outputWidth = (float) (previewVertexBuffer.get(2) - previewVertexBuffer.get(0)) / 2;
        // There is no scale-up step here. The right half gives width 0.5 and height 1, so
        // previewLeft is 0.25 and the texture spans x 0.25..0.75 and y about 0.125..0.875.
        float outputHeight = (float) (previewVertexBuffer.get(5) - previewVertexBuffer.get(1)) / 2;

        float ratioPreview = 1.333f; // 约4:3
        float previewLeft = (1 - outputWidth) / 2;
        float previewTop = outputHeight / ratioPreview;
        previewTop = (1 - previewTop) / 2;

        // 顶点坐标转为纹理坐标

        if (type == MagicCameraInputFilter.RecordType.PREVIEW) {
            previewTextureCoords[0] = previewLeft;
            previewTextureCoords[1] = previewTop;
            previewTextureCoords[2] = previewLeft + outputWidth;
            previewTextureCoords[3] = previewTop;
            previewTextureCoords[4] = previewLeft;
            previewTextureCoords[5] = previewTop + outputHeight / ratioPreview;
            previewTextureCoords[6] = previewLeft + outputWidth;
            previewTextureCoords[7] = previewTop + outputHeight / ratioPreview;
            applyCornersHigh(previewTextureBuffer, previewTextureCoords);
        }

        // 两个动画都结束之后，才可以认为本次状态变化动画结束
        if (movieAnimFinish && cameraAnimFinish) {
            // Style and clock change only once both quads have reached the half layout.
            showStyle = ShowStyle.HALF;
            startTime = 0;
            EzLog.debug("ShowType : HALF finish Cacls");
        }
    }

    /**
     * 通过开始动画的时刻和当前时刻的时间差，和动画时长, 得出当前时刻的动画完成百分比, 最大为1
     */
    public float getProgressByTime(long startTime) {
        // Elapsed milliseconds since startTime, as a float. With startTime 0 this is the whole
        // epoch time, which the clamp below turns into 1.
        float time = (float) (System.currentTimeMillis() - startTime);
        // Divided by 300, rounded half-up to four decimals. Example: 150 ms gives 0.5 and 200 ms
        // gives 0.6667.
        float progress = new BigDecimal(String.valueOf(time)).divide(new BigDecimal(String.valueOf((float) MOVE_DURATION_MS)), 4, RoundingMode.HALF_UP).floatValue();
        // Caps progress, so calcStep never moves a coordinate past its remaining distance.
        if (progress > 1) {
            progress = 1;
        }
        return progress;
    }

    /**
     * 计算从当前坐标向目标坐标移动的步长: |当前 - 目标| * 进度
     *
     * @param curVertex    当前顶点
     * @param targetVertex 目标顶点
     * @param course       动画进度
     */
    public float calcStep(float curVertex, float targetVertex, float course) {
        // Returns |cur - target| × course, which is never negative, so callers add or subtract
        // according to the direction of travel. Example: cur 0.2, target -1 and course 0.5 give
        // 0.6, and subtracting that gives -0.4.
        return new BigDecimal(String.valueOf(Math.abs(new BigDecimal(String.valueOf(curVertex)).subtract(new BigDecimal(String.valueOf(targetVertex))).floatValue()))).multiply(new BigDecimal(String.valueOf(course))).floatValue();
    }

    /**
     * 初始化moviePlayer的顶点坐标, 并缓存默认的vertex坐标和纹理坐标
     */
    protected void cacheDefaultCoords(FloatBuffer previewVertexBuffer, FloatBuffer previewTextureBuffer) {

        // Static, and given its starting layout once across instances: the movie quad starts on
        // the left half, x -1..0 and y -1..1, in corner order. The snapshots below are taken from
        // this filter's own vertexBuffer and textureBuffer fields.
        if (!isMovieVertexArrayInit) {
            isMovieVertexArrayInit = true;
            movieVertexValues = new float[8];
            movieVertexValues[0] = -1.0f;
            movieVertexValues[1] = -1.0f;
            movieVertexValues[2] = 0.0f;
            movieVertexValues[3] = -1.0f;
            movieVertexValues[4] = -1.0f;
            movieVertexValues[5] = 1.0f;
            movieVertexValues[6] = 0.0f;
            movieVertexValues[7] = 1.0f;
        } else {
            EzLog.debug("isMovieVertexValueArrayInit true");
        }

        // get fills the whole array, so the buffer must hold at least CUBE_VERTICES.length floats
        // from position 0, or it throws BufferUnderflowException.
        defaultVertexCoords = new float[CoordinateUtils.CUBE_VERTICES.length];
        ((Buffer) vertexBuffer).position(0);
        vertexBuffer.get(defaultVertexCoords);

        defaultTextureCoords = new float[CoordinateUtils.TEXTURE_COORDS.length];
        ((Buffer) textureBuffer).position(0);
        textureBuffer.get(defaultTextureCoords);
    }

    /**
     * Snapshots the preview buffers on the first processFrame and, once across instances, places
     * the camera quad on the right half (x 0..1, y -1..1) in corner order. These snapshots must
     * exist before applyCornersLow and applyCornersHigh first build their index maps.
     */
    protected void cacheInitialCoords(FloatBuffer previewVertexBuffer, FloatBuffer previewTextureBuffer) {
        vertexCoords = new float[CoordinateUtils.CUBE_VERTICES.length];
        if (!isTargetVertexArrayInit) {
            isTargetVertexArrayInit = true;
            targetVertexValues = new float[CoordinateUtils.CUBE_VERTICES.length];
            targetVertexValues[0] = 0.0f;
            targetVertexValues[1] = -1.0f;
            targetVertexValues[2] = 1.0f;
            targetVertexValues[3] = -1.0f;
            targetVertexValues[4] = 0.0f;
            targetVertexValues[5] = 1.0f;
            targetVertexValues[6] = 1.0f;
            targetVertexValues[7] = 1.0f;
        }

        ((Buffer) previewVertexBuffer).position(0);
        // The position is reset first so the snapshot starts at the first vertex; get leaves the
        // position advanced, and the draw methods reset it before use.
        previewVertexBuffer.get(vertexCoords);
        textureCoords = new float[CoordinateUtils.TEXTURE_COORDS.length];
        // Allocated here; the update methods fill it on PREVIEW frames.
        previewTextureCoords = new float[CoordinateUtils.TEXTURE_COORDS.length];
        ((Buffer) previewTextureBuffer).position(0);
        previewTextureBuffer.get(textureCoords);
    }


    /**
     * 按缓存的初始顶点坐标判断四个角的下标, 再把四个角的值写入buffer
     */
    private void applyCornersLow(FloatBuffer previewVertexBuffer, float[] cornerValues) {

        // Builds the static slot map once from the vertex snapshot. The scan finds the first even
        // index whose x differs from the next vertex's x and the first odd index whose y differs,
        // then halves the spread of their absolute values to get a split point. Example: for
        // {-1,-1, 1,-1, -1,1, 1,1}, xIndex ends at 2 and yIndex at 3, both split points are 0, and
        // the map comes out as 0..7 in order. The snapshot must contain vertices that differ in x
        // and in y.
        if (previewIndices == null) {
            previewIndices = new int[8];
            int yIndex = -1;
            int xIndex = -1;
            for (int i = 0; i < vertexCoords.length - 2; i++) {
                if (i % 2 == 0) {
                    if (vertexCoords[i] != vertexCoords[i + 2]) {
                        if (yIndex != -1) {
                            xIndex = i;
                            break;
                        } else {
                            xIndex = i;
                        }
                    }
                }
                if (i % 2 == 1) {
                    if (vertexCoords[i] != vertexCoords[i + 2]) {
                        if (xIndex != -1) {
                            yIndex = i;
                            break;
                        } else {
                            yIndex = i;
                        }
                    }
                }
            }
            // This equals the midpoint for spans such as -1..1 (giving 0) or 0..1 (giving 0.5).
            float xHalf = (Math.abs(Math.abs(vertexCoords[xIndex]) - Math.abs(vertexCoords[xIndex + 2]))) / 2;
            float yHalf = (Math.abs(Math.abs(vertexCoords[yIndex]) - Math.abs(vertexCoords[yIndex + 2]))) / 2;

            for (int i = 0; i <= vertexCoords.length - 2; i += 2) {
                // The comparisons are strict, so a vertex lying exactly on a split point matches
                // no slot, and that slot keeps 0.
                if (vertexCoords[i] < xHalf && vertexCoords[i + 1] < yHalf) {
                    previewIndices[0] = i;
                    previewIndices[1] = i + 1;

                } else if (vertexCoords[i] > xHalf && vertexCoords[i + 1] < yHalf) {
                    previewIndices[2] = i;
                    previewIndices[3] = i + 1;
                } else if (vertexCoords[i] < xHalf && vertexCoords[i + 1] > yHalf) {
                    previewIndices[4] = i;
                    previewIndices[5] = i + 1;
                } else if (vertexCoords[i] > xHalf && vertexCoords[i + 1] > yHalf) {
                    previewIndices[6] = i;
                    previewIndices[7] = i + 1;
                }
            }
        }

        // Writes each corner value at its mapped offset; absolute-index put leaves the buffer
        // position unchanged.
        for (int i = 0; i < cornerValues.length; i++) {

            previewVertexBuffer.put(previewIndices[i], cornerValues[i]);

        }

    }

    /**
     * Runs the same slot search as applyCornersLow once on the texture snapshot, but with
     * inclusive comparisons. Example: for {0,0, 1,0, 0,1, 1,1}, both split points are 0.5 and the
     * map comes out as 0..7 in order.
     */
    private void applyCornersHigh(FloatBuffer previewTextureBuffer, float[] cornerValues) {

        if (recordIndices == null) {

            recordIndices = new int[8];
            int yIndex = -1;
            int xIndex = -1;

            for (int i = 0; i < textureCoords.length - 2; i++) {
                if (i % 2 == 0) {
                    if (textureCoords[i] != textureCoords[i + 2]) {
                        if (yIndex != -1) {
                            xIndex = i;
                            break;
                        } else {
                            xIndex = i;
                        }
                    }
                }
                if (i % 2 == 1) {
                    if (textureCoords[i] != textureCoords[i + 2]) {
                        if (xIndex != -1) {
                            yIndex = i;
                            break;
                        } else {
                            yIndex = i;
                        }
                    }
                }
            }
            float xHalf = (Math.abs(Math.abs(textureCoords[xIndex]) - Math.abs(textureCoords[xIndex + 2]))) / 2;

            float yHalf = (Math.abs(Math.abs(textureCoords[yIndex]) - Math.abs(textureCoords[yIndex + 2]))) / 2;

            for (int i = 0; i <= textureCoords.length - 2; i += 2) {
                // With <= and >=, a coordinate equal to a split point goes to the first slot whose
                // test passes.
                if (textureCoords[i] <= xHalf && textureCoords[i + 1] <= yHalf) {
                    recordIndices[0] = i;
                    recordIndices[1] = i + 1;

                } else if (textureCoords[i] >= xHalf && textureCoords[i + 1] <= yHalf) {
                    recordIndices[2] = i;
                    recordIndices[3] = i + 1;
                } else if (textureCoords[i] <= xHalf && textureCoords[i + 1] >= yHalf) {
                    recordIndices[4] = i;
                    recordIndices[5] = i + 1;
                } else if (textureCoords[i] >= xHalf && textureCoords[i + 1] >= yHalf) {
                    recordIndices[6] = i;
                    recordIndices[7] = i + 1;
                }
            }
        }


        // Copies the eight preview texture values into the caller's texture buffer at their mapped
        // offsets.
        for (int i = 0; i < cornerValues.length; i++) {

            previewTextureBuffer.put(recordIndices[i], cornerValues[i]);

        }

    }

    /**
     * 重置静态状态
     */
    public static void clearStaticResources() {

        // Resets shared state, so the next instance starts from the initial layouts: the init
        // flags let the corner arrays be rebuilt, and the null maps are rebuilt on next use.
        // Existing instances keep their own cached flags, so their processFrame does not rebuild
        // the arrays; only constructing a new filter restores targetValues.
        isTargetVertexArrayInit = false;
        isMovieVertexArrayInit = false;

        targetVertexValues = null;
        movieVertexValues = null;

        previewIndices = null;
        recordIndices = null;

        targetValues = null;
        // Null lets the next constructor choose HALF again.
        showStyle = null;
    }
}
