/*
 * Offscreen render target: init creates an RGBA texture of the given size and attaches it to a new
 * framebuffer, bind sends drawing into it with the viewport set to its size, and unbind returns to
 * the default framebuffer and the saved viewport. init must run on a thread with a current GL
 * context before bind, and release frees both objects.
 */
package com.belnonia.changka.recordvideolibrary.beauty.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * An offscreen render target: a framebuffer object with an RGBA texture of the given size.
 * Between bind and unbind, drawing goes into the texture (getTextureId).
 */
public class FrameBuffer {
    private final int[] frameBufferId = new int[1];
    private final int[] textureId = new int[1];
    private int width;
    private int height;
    private final int[] previousViewport = new int[4];

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glGenTextures(1, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        // Null data allocates storage without contents until something is drawn into it. Linear
        // filtering and clamp-to-edge stop sampling at the borders from wrapping to the opposite
        // side.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, frameBufferId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId[0], 0);
        // Unbinding both leaves the default framebuffer current, so calling init does not redirect
        // whatever is drawn next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void bind() {
        // Saves the caller's viewport so unbind can restore it; a second bind before unbind would
        // overwrite the saved values.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousViewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
    }

    public int getTextureId() {
        return textureId[0];
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, frameBufferId, 0);
        GLES20.glDeleteTextures(1, textureId, 0);
    }
}
