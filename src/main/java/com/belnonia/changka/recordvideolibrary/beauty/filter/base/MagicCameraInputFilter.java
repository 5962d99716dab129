/*
 * Renders the camera's OES texture over a quad: the vertex shader applies the SurfaceTexture
 * transform to the texture coordinates, and the fragment shader multiplies each sample by the
 * chosen filter's colour matrix. Callers set the transform and filter type, then call drawCamera
 * on the GL thread once the base filter is initialised, since onInit needs the linked program.
 */
package com.belnonia.changka.recordvideolibrary.beauty.filter.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.belnonia.changka.recordvideolibrary.beauty.filter.base.gpuimage.GPUImageFilter;
import com.belnonia.changka.recordvideolibrary.beauty.utils.MagicFilterType;

import java.nio.FloatBuffer;

/**
 * Draws the camera picture (an external OES texture fed by a SurfaceTexture) through the
 * SurfaceTexture's transform and the colour matrix of the chosen MagicFilterType.
 */
public class MagicCameraInputFilter extends GPUImageFilter {

    /**
     * Where a frame goes: the screen preview or the recording encoder.
     */
    public enum RecordType {
        PREVIEW,
        RECORD
    }

    private static final String CAMERA_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 textureTransform;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n" +
            "}";

    /**
     * An external texture needs the GL_OES_EGL_image_external extension and a samplerExternalOES;
     * clamp keeps channels a matrix pushes out of range within 0 to 1, so 1.2 becomes 1.0.
     */
    private static final String CAMERA_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "uniform mediump mat4 colorMatrix;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = clamp(colorMatrix * color, 0.0, 1.0);\n" +
            "}";

    /**
     * Identity by default, so until setTextureTransformMatrix is called the coordinates pass
     * through unchanged.
     */
    private final float[] textureTransform = new float[16];
    private MagicFilterType filterType = MagicFilterType.NONE;
    private int textureTransformHandle;
    private int colorMatrixHandle;

    public MagicCameraInputFilter() {
        super(CAMERA_VERTEX_SHADER, CAMERA_FRAGMENT_SHADER);
        android.opengl.Matrix.setIdentityM(textureTransform, 0);
    }

    @Override
    protected void onInit() {
        textureTransformHandle = GLES20.glGetUniformLocation(program, "textureTransform");
        colorMatrixHandle = GLES20.glGetUniformLocation(program, "colorMatrix");
    }

    /**
     * Copies the first 16 values rather than keeping the array, so a caller can refill its own
     * matrix each frame; a shorter array throws.
     */
    public void setTextureTransformMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, textureTransform, 0, 16);
    }

    public void setFilterType(MagicFilterType type) {
        // Null falls back to NONE so drawCamera always has a colour matrix to upload.
        filterType = type == null ? MagicFilterType.NONE : type;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    /**
     * Draws the camera texture into the current target over the given quad.
     */
    public int drawCamera(int cameraTextureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Returns -1 without drawing if the base filter is not initialised, and 1 after a draw.
        if (!isInitialized) {
            return -1;
        }
        GLES20.glUseProgram(program);
        runPendingTasks();
        // Rewinding makes GL read each buffer from its start; every vertex is 2 floats, so the 4
        // strip corners take 8 values.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glUniformMatrix4fv(textureTransformHandle, 1, false, textureTransform, 0);
        GLES20.glUniformMatrix4fv(colorMatrixHandle, 1, false, filterType.colorMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The camera texture must be bound to the external target rather than GL_TEXTURE_2D, and
        // the sampler is pointed at unit 0 to match glActiveTexture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture keeps later draws from inheriting this
        // state.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return 1;
    }
}
