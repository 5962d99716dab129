package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Base of the animated frame effects drawn over the camera picture. It owns the textured-quad
 * program the effects draw with (uMVPMatrix, vPosition, a_texCoord, s_texture, and a colour tint
 * uRed/uGreen/uBlue/uAlpha) and the frame picture: draw(utilType) puts the chosen frame picture
 * (setBackground) over the whole square, once for the screen preview (UtilType.PREVIEW) and once for
 * the recording (UtilType.RECORD). The preview and the encoder draw on their own GL contexts, hence
 * the separate static flags for each. Every method touching GLES20 needs a current GL context.
 */
public class BackgroundUtil {

    public enum UtilType {
        PREVIEW,
        RECORD
    }

    /** A frame picture is chosen (preview / recording). */
    public static boolean isShowBackground = false;
    public static boolean isEncoderShowBackground = false;
    /** The frame picture changed and its texture must be loaded again (preview / recording). */
    public static boolean isPicChange = false;
    public static boolean isEncoderPicChange = false;
    private static int backgroundResId;

    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;" +
            "attribute vec4 vPosition;" +
            "attribute vec2 a_texCoord;" +
            "varying vec2 v_texCoord;" +
            "void main() {" +
            "  gl_Position = uMVPMatrix * vPosition;" +
            "  v_texCoord = a_texCoord;" +
            "}";
    private static final String FRAGMENT_SHADER = "precision mediump float;" +
            "varying vec2 v_texCoord;" +
            "uniform sampler2D s_texture;" +
            "uniform float uRed;" +
            "uniform float uGreen;" +
            "uniform float uBlue;" +
            "uniform float uAlpha;" +
            "void main() {" +
            "  vec4 c = texture2D(s_texture, v_texCoord);" +
            "  gl_FragColor = vec4(c.r * uRed, c.g * uGreen, c.b * uBlue, c.a * uAlpha);" +
            "}";

    /** Quad corners top-right, top-left, bottom-left, bottom-right (x, y, z each). */
    private static final float[] QUAD_VERTICES = {
            1.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
    };
    private static final short[] QUAD_INDICES = {0, 1, 2, 2, 0, 3};
    /** v = 0 is the top row of a bitmap. */
    private static final float[] QUAD_TEX_COORDS = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    protected int program;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int mvpMatrixHandle;
    protected int textureHandle;
    protected int alphaHandle;
    protected int redHandle;
    protected int greenHandle;
    protected int blueHandle;
    /** Width in pixels of the square the effects draw on. */
    protected int screenWidth;
    protected int drawWidth;
    /** Width of the frame pictures the effect coordinates are given in. */
    protected int bitmapWidth = 1080;
    /** screenWidth / bitmapWidth. */
    protected float scale = 1f;
    /**
     * True when the recording pass has to work out its sizes again (the preview pass always
     * does); effects clear it after a recording frame.
     */
    protected boolean enabled = true;
    protected UtilType utilType = UtilType.PREVIEW;
    protected Resources resources;

    private FloatBuffer frameVertexBuffer;
    private ShortBuffer frameIndexBuffer;
    private FloatBuffer frameTexCoordBuffer;
    private int[] frameTexture;
    private final float[] identity = new float[16];

    /**
     * Chooses the frame picture (a drawable id; 0 for none) for the preview and the recording.
     */
    public static void setBackground(int resId) {
        backgroundResId = resId;
        isShowBackground = resId != 0;
        isEncoderShowBackground = resId != 0;
        isPicChange = true;
        isEncoderPicChange = true;
    }

    public void init(Resources resources, int drawWidth) {
        this.resources = resources;
        this.drawWidth = drawWidth;
        this.screenWidth = drawWidth;
        this.scale = (float) screenWidth / bitmapWidth;
        this.enabled = true;
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "s_texture");
        redHandle = GLES20.glGetUniformLocation(program, "uRed");
        greenHandle = GLES20.glGetUniformLocation(program, "uGreen");
        blueHandle = GLES20.glGetUniformLocation(program, "uBlue");
        alphaHandle = GLES20.glGetUniformLocation(program, "uAlpha");
        Object[] buffers = createBuffers(getVertexCoords(), getIndexCoords(), getTexCoordCoords());
        frameVertexBuffer = (FloatBuffer) buffers[0];
        frameIndexBuffer = (ShortBuffer) buffers[1];
        frameTexCoordBuffer = (FloatBuffer) buffers[2];
        Matrix.setIdentityM(identity, 0);
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(redHandle, 1f);
        GLES20.glUniform1f(greenHandle, 1f);
        GLES20.glUniform1f(blueHandle, 1f);
        GLES20.glUniform1f(alphaHandle, 1f);
    }

    /**
     * Draws the chosen frame picture over the whole square (effects call this after their own
     * drawing, so the frame lies on top).
     */
    public void draw(UtilType utilType) {
        this.utilType = utilType;
        boolean preview = utilType == UtilType.PREVIEW;
        boolean show = preview ? isShowBackground : isEncoderShowBackground;
        boolean changed = preview ? isPicChange : isEncoderPicChange;
        if (changed) {
            if (preview) {
                isPicChange = false;
            } else {
                isEncoderPicChange = false;
            }
            if (frameTexture != null) {
                deleteTextures(frameTexture);
                frameTexture = null;
            }
            if (backgroundResId != 0 && resources != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(resources, backgroundResId, createDecodeOptions(true, false));
                if (bitmap != null) {
                    frameTexture = loadTexture(bitmap, 0);
                    bitmap.recycle();
                }
            }
        }
        if (!show || frameTexture == null) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(redHandle, 1f);
        GLES20.glUniform1f(greenHandle, 1f);
        GLES20.glUniform1f(blueHandle, 1f);
        GLES20.glUniform1f(alphaHandle, 1f);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, identity, 0);
        drawTexturedElements(positionHandle, texCoordHandle, frameTexture[0], frameVertexBuffer, frameTexCoordBuffer, frameIndexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        if (frameTexture != null) {
            deleteTextures(frameTexture);
            frameTexture = null;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        clearBuffer(frameVertexBuffer);
        clearBuffer(frameTexCoordBuffer);
        clearBuffer(frameIndexBuffer);
    }

    /**
     * projection x view x m, with MagicCameraDisplay's view and projection matrices.
     */
    public float[] computeMvpMatrix(float[] m) {
        float[] mv = new float[16];
        float[] mvp = new float[16];
        Matrix.multiplyMM(mv, 0, MagicCameraDisplay.viewMatrix, 0, m, 0);
        Matrix.multiplyMM(mvp, 0, MagicCameraDisplay.projectionMatrix, 0, mv, 0);
        return mvp;
    }

    /**
     * Draws the indexed quad with the texture; the caller has set the program and its uniforms.
     */
    protected void drawTexturedElements(int positionHandle, int texCoordHandle, int textureId, FloatBuffer vertexBuffer,
                                        FloatBuffer texCoordBuffer, ShortBuffer indexBuffer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
        drawElements(positionHandle, texCoordHandle, vertexBuffer, texCoordBuffer, indexBuffer);
    }

    /**
     * Draws the indexed quad with the texture already bound to unit 0.
     */
    protected void drawElements(int positionHandle, int texCoordHandle, FloatBuffer vertexBuffer,
                                FloatBuffer texCoordBuffer, ShortBuffer indexBuffer) {
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        ((Buffer) indexBuffer).position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    protected float[] getVertexCoords() {
        return QUAD_VERTICES.clone();
    }

    protected short[] getIndexCoords() {
        return QUAD_INDICES.clone();
    }

    protected float[] getTexCoordCoords() {
        return QUAD_TEX_COORDS.clone();
    }

    /**
     * Direct buffers in native order: {FloatBuffer vertices, ShortBuffer indices, FloatBuffer
     * texture coordinates}, each at position 0.
     */
    protected Object[] createBuffers(float[] vertices, short[] indices, float[] texCoords) {
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);
        FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
        return new Object[]{vertexBuffer, indexBuffer, texCoordBuffer};
    }

    /**
     * noScale: decode at the picture's own size (no density scaling); rgb565: 16-bit pixels
     * (no alpha) instead of ARGB_8888.
     */
    protected BitmapFactory.Options createDecodeOptions(boolean noScale, boolean rgb565) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = !noScale;
        options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * Uploads the bitmap to a new texture on texture unit `unit`; returns {textureId}.
     */
    protected int[] loadTexture(Bitmap bitmap, int unit) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        return ids;
    }

    protected void deleteTextures(int[] ids) {
        if (ids != null && ids.length > 0) {
            GLES20.glDeleteTextures(ids.length, ids, 0);
        }
    }

    protected void deleteTextureArrays(int[][] ids) {
        if (ids != null) {
            for (int[] one : ids) {
                deleteTextures(one);
            }
        }
    }

    protected void clearBuffer(FloatBuffer buffer) {
        if (buffer != null) {
            ((Buffer) buffer).clear();
        }
    }

    protected void clearBuffer(ShortBuffer buffer) {
        if (buffer != null) {
            ((Buffer) buffer).clear();
        }
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        return com.belnonia.changka.recordvideolibrary.beauty.utils.ShaderUtils.createProgram(vertexSource, fragmentSource);
    }
}
