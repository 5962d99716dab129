/*
 * Draws a Halloween overlay each frame: a window sprite chosen at random, a pumpkin pair whose top
 * layer's alpha pulses between random bounds, and a crow whose body and head swing in turns. init
 * loads nine drawables as textures, sizes the quads with screenScale and allocates the matrices.
 * draw calls super.draw, then draws the window, pumpkins and crow in that order. All three parts
 * share one vertex buffer, so each rewrites the corners before drawing. Animation advances only on
 * preview frames, or on record frames with enabled set. When a swing ends, a Timer thread sets the
 * next pose after a random delay, which is why poseState and random are volatile.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.belnonia.changka.recordvideolibrary.R;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/** 万圣夜背景：窗户、南瓜灯和摇摆的乌鸦 */
public class HalloweenEffect extends BackgroundUtil {

    /**
     * HEAD or BODY selects which part of the crow swings; WAIT holds both still until the timer
     * task picks the next pose.
     */
    public enum PoseState {HEAD, BODY, WAIT}

    /**
     * Whether the flicker alpha is falling toward alphaThreshold or rising toward alphaTarget.
     */
    public enum AlphaPhase {ALPHA_DOWN, ALPHA_UP}

    /**
     * These constants index textureIds; init maps each one to its drawable, with index 3 taking
     * the remaining bat image.
     */
    private static final int WINDOW_A = 0;
    private static final int WINDOW_B = 1;
    private static final int BAT_A = 2;
    private static final int BAT_C = 4;
    private static final int CROW_A = 5;
    private static final int CROW_B = 6;
    private static final int PUMPKIN_A = 7;
    private static final int PUMPKIN_B = 8;
    private static final int FRAME_LIMIT = 30;
    private static final int TEXTURE_COUNT = 9;

    private FloatBuffer vertexBuffer6;// vertex coords

    private ShortBuffer indexBuffer7;// draw order indices

    private FloatBuffer texCoordBuffer7;// texture coords

    private int[][] textureIds;// 9 textures id

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Every pixel position is divided by half the screen width, so both axes are normalised by
     * width.
     */
    private float halfScreenWidth;
    /**
     * Ratio of screenWidth to bitmapWidth, used to scale layout pixel values to the screen.
     */
    private float screenScale;

    private int windowVariant;
    private float spriteX, spriteY;
    private float spriteWidth, spriteHeight;
    private float scaledX, scaledY;
    private float scaledWidth, scaledHeight;

    private float targetX, targetY;
    private float pumpkinWidth, pumpkinHeight;
    private float pumpkinX, pumpkinY;
    private float pumpkinScaledWidth, pumpkinScaledHeight;

    private float crowHalfWidth, crowHalfHeight;

    private float[] vertices;
    private short[] indices;
    private float[] texCoords;

    private AlphaPhase alphaPhase;
    private volatile PoseState poseState;
    private volatile Random random;
    /**
     * alpha is the 0 to 255 level of the pulsing pumpkin layer; it moves by alphaStep per frame
     * between alphaThreshold and alphaTarget.
     */
    private int alphaTarget = 255;
    private int alpha = 255;
    private int alphaThreshold = 128;
    private int alphaStep = 2;

    /**
     * Swing limits in degrees; the angle overshoots each limit by one step before it reverses.
     */
    private int bodySwingMin = -10;
    private int bodySwingMax = 10;
    private int headSwingMin = -3;
    private int headSwingMax = 3;
    private int headAngle = 0;
    private int bodyAngle = 0;
    private boolean bodySwingUp = true;
    private boolean headSwingUp = true;

    private float headOffsetX, headOffsetY;
    private float headPivotX, headPivotY;

    /**
     * Scratch matrices, allocated in init and reset each frame rather than reallocated.
     */
    private float[] modelMatrix, tempMatrix, rotationMatrix, headMatrix, translateMatrix, headRotationMatrix;

    /**
     * The effect starts with the flicker falling and the head swinging.
     */
    public HalloweenEffect() {
        alphaPhase = AlphaPhase.ALPHA_DOWN;
        poseState = PoseState.HEAD;
        vertices = null;
        indices = null;
        texCoords = null;
        textureIds = null;
        halfScreenWidth = 0;
        screenScale = 0;
    }

    @Override
    public void init(Resources res, int bitmapHeight) {
        super.init(res, bitmapHeight);
        halfScreenWidth = screenWidth / 2f;
        // For example, screenWidth 1080 and bitmapWidth 720 give halfScreenWidth 540 and
        // screenScale 1.5; the values below use these numbers.
        screenScale = (float)screenWidth / bitmapWidth;

        if (vertices == null) {
            vertices = getVertexCoords();
        }
        if (indices == null) {
            indices = getIndexCoords();
        }
        if (texCoords == null) {
            texCoords = getTexCoordCoords();
        }

        Object[] buffers = createBuffers(vertices, indices, texCoords);
        vertexBuffer6 = (FloatBuffer)buffers[0];
        indexBuffer7 = (ShortBuffer)buffers[1];
        texCoordBuffer7 = (FloatBuffer)buffers[2];

        // The array survives repeated inits; each slot is replaced by the array that loadTexture
        // returns.
        if (textureIds == null) {
            textureIds = new int[TEXTURE_COUNT][0];
        }

        for (int i = 0; i < TEXTURE_COUNT; i++) {
            Bitmap bitmap;
            int resId;
            switch (i) {
                case WINDOW_A:
                    resId = R.drawable.chuang_1;
                    break;
                case WINDOW_B:
                    resId = R.drawable.chuang_2;
                    break;
                case BAT_A:
                    resId = R.drawable.bianfu_1;
                    break;
                case BAT_C:
                    resId = R.drawable.bianfu_3;
                    break;
                case 3:
                    resId = R.drawable.bianfu_2;
                    break;
                case CROW_A:
                    resId = R.drawable.wuya_1;
                    break;
                case CROW_B:
                    resId = R.drawable.wuya_2;
                    break;
                case PUMPKIN_A:
                    resId = R.drawable.nangua_1;
                    break;
                case PUMPKIN_B:
                    resId = R.drawable.nangua_2;
                    break;
                default:
                    resId = 0;
                    break;
            }
            bitmap = BitmapFactory.decodeResource(res, resId, createDecodeOptions(true, false));
            // Element 0 of each slot is the GL texture id that the draw helpers pass to
            // drawTexturedElements.
            textureIds[i] = loadTexture(bitmap, i);
            bitmap.recycle();
        }

        random = new Random();

        modelMatrix = new float[16];
        tempMatrix = new float[16];
        rotationMatrix = new float[16];
        headMatrix = new float[16];
        translateMatrix = new float[16]; // 确保所有变换矩阵都被初始化
        headRotationMatrix = new float[16];
    }

    @Override
    public void draw(UtilType utilType) {
        // Here the base class draws first, and the overlay is drawn on top of it.
        super.draw(utilType);
        this.utilType = utilType;
        GLES20.glUseProgram(this.program);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Order matters: each part overwrites the same vertex corners, and later parts are blended
        // over earlier ones.
        drawWindow(this.utilType);
        drawPumpkins(this.utilType);
        drawCharacters(this.utilType);

        enabled = false;
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void release() {
        super.release();
        deleteTextureArrays(textureIds);
        clearBuffer(vertexBuffer6);
        clearBuffer(texCoordBuffer7);
        clearBuffer(indexBuffer7);
        // Cancelling the timer stops pending pose changes. A task already running reads random
        // into a local and does nothing once random is null.
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            timerTask = null;
            timer = null;
        }
        random = null;
        vertices = null;
        indices = null;
        texCoords = null;
        alphaPhase = null;
        poseState = null;

        modelMatrix = null;
        tempMatrix = null;
        rotationMatrix = null;
        headMatrix = null;
        translateMatrix = null;
        headRotationMatrix = null;
    }

    private void drawWindow(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            // A window image is re-picked on every advancing frame, so the window switches between
            // its two images at random.
            windowVariant = 0 + random.nextInt(2);// 0 ~ 1
            spriteX = 217 * screenScale;
            spriteY = 126 * screenScale;
            // Pixel positions become normalised coordinates: with scale 1.5, spriteX is 325.5 and
            // scaledX = -(540 - 325.5) / 540 ≈ -0.397.
            scaledX = -((halfScreenWidth - spriteX) / halfScreenWidth);
            scaledY = -((halfScreenWidth - spriteY) / halfScreenWidth);

            spriteWidth = 160 * screenScale;
            spriteHeight = 130 * screenScale;
            scaledWidth = spriteWidth / halfScreenWidth;
            scaledHeight = spriteHeight / halfScreenWidth;
        }

        // The x components of the corners come from scaledY and scaledWidth, and the y components
        // from scaledX and scaledHeight.
        vertexBuffer6.put(0, scaledY + scaledWidth);
        vertexBuffer6.put(1, scaledX);
        vertexBuffer6.put(3, scaledY);
        vertexBuffer6.put(4, scaledX);
        vertexBuffer6.put(6, scaledY);
        vertexBuffer6.put(7, scaledX - scaledHeight);
        vertexBuffer6.put(9, scaledY + scaledWidth);
        vertexBuffer6.put(10, scaledX - scaledHeight);
        drawTexturedElements(positionHandle, texCoordHandle, textureIds[windowVariant][0],//窗户
                vertexBuffer6, texCoordBuffer7, indexBuffer7);
    }

    private void drawPumpkins(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            // Once alpha falls to the threshold, the phase flips: a new target at or above alpha
            // is drawn (rerolled until it holds), a new step of 2 to 6 is chosen, and alpha starts
            // rising. For example, alpha 128 with step 4 becomes 132.
            if (alphaPhase == AlphaPhase.ALPHA_DOWN) {
                if (alpha <= alphaThreshold) {
                    alphaPhase = AlphaPhase.ALPHA_UP;
                    do {
                        alphaTarget = random.nextInt(255);
                    } while (alphaTarget < alpha);
                    alphaStep = 2 + random.nextInt(5); // [2,6]
                    alpha += alphaStep;
                } else {
                    alpha -= alphaStep;
                }
            }
            else if (alphaPhase == AlphaPhase.ALPHA_UP) {
                if (alpha >= alphaTarget) {
                    // Once alpha reaches the target, the mirror case runs: the new threshold is
                    // rerolled until it is at or below alpha, and alpha starts falling.
                    alphaPhase = AlphaPhase.ALPHA_DOWN;
                    do {
                        alphaThreshold = random.nextInt(255);
                    } while (alphaThreshold > alpha);
                    alphaStep = 2 + random.nextInt(5); // [2,6]
                    alpha -= alphaStep;
                } else {
                    alpha += alphaStep;
                }
            }

            targetX = 555 * screenScale;
            targetY = 355 * screenScale;
            pumpkinWidth = 176 * screenScale;
            pumpkinHeight = 368 * screenScale;
            // With scale 1.5, targetX is 832.5, so pumpkinX = (832.5 - 540) / 540 ≈ 0.542; y is
            // normalised by the same half width.
            pumpkinX = (targetX - halfScreenWidth) / halfScreenWidth;
            pumpkinY = (targetY - halfScreenWidth) / halfScreenWidth;

            pumpkinScaledWidth = pumpkinWidth / halfScreenWidth;
            pumpkinScaledHeight = pumpkinHeight / halfScreenWidth;
        }

        vertexBuffer6.put(0, pumpkinX + pumpkinScaledWidth);
        vertexBuffer6.put(1, pumpkinY);
        vertexBuffer6.put(3, pumpkinX);
        vertexBuffer6.put(4, pumpkinY);
        vertexBuffer6.put(6, pumpkinX);
        vertexBuffer6.put(7, pumpkinY - pumpkinScaledHeight);
        vertexBuffer6.put(9, pumpkinX + pumpkinScaledWidth);
        vertexBuffer6.put(10, pumpkinY - pumpkinScaledHeight);
        // The base pumpkin is drawn fully opaque, then the second image is drawn on the same quad
        // with the pulsing alpha.
        GLES20.glUniform1f(alphaHandle, 1.0f);
        drawTexturedElements(positionHandle, texCoordHandle, textureIds[PUMPKIN_A][0],//南瓜
                vertexBuffer6, texCoordBuffer7, indexBuffer7);
        GLES20.glUniform1f(alphaHandle, alpha / 255.0f);
        drawTexturedElements(positionHandle, texCoordHandle, textureIds[PUMPKIN_B][0],//南瓜，透明度闪烁
                vertexBuffer6, texCoordBuffer7, indexBuffer7);
    }

    private void drawCharacters(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            // 乌鸦身体的半宽、半高（OpenGL 坐标）
            crowHalfWidth = 0.11111111f;
            crowHalfHeight = 0.16388889f;
        }

        // The body quad is centred on the origin; modelMatrix places and turns it.
        vertexBuffer6.put(0, crowHalfWidth);
        vertexBuffer6.put(1, crowHalfHeight);
        vertexBuffer6.put(3, -crowHalfWidth);
        vertexBuffer6.put(4, crowHalfHeight);
        vertexBuffer6.put(6, -crowHalfWidth);
        vertexBuffer6.put(7, -crowHalfHeight);
        vertexBuffer6.put(9, crowHalfWidth);
        vertexBuffer6.put(10, -crowHalfHeight);

        // In the BODY pose the angle steps by one degree per frame. Starting from 0, it falls to
        // -11: there the flip's ++ cancels the --, so the angle holds for that frame. It then
        // climbs to 11, where it flips again, enters WAIT and schedules the next pose.
        if ((utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled))&& poseState == PoseState.BODY) {
            if (bodySwingUp) {
                if (bodyAngle < bodySwingMin) {
                    bodySwingUp = !bodySwingUp;
                    bodyAngle++;
                }
                bodyAngle--;
            } else {
                if (bodyAngle > bodySwingMax) {
                    bodySwingUp = !bodySwingUp;
                    bodyAngle--;
                    poseState = PoseState.WAIT;//避免控制频繁切换
                    schedulePoseChange();
                }
                bodyAngle++;
            }
        }

        // 构建复合变换矩阵
        Matrix.setIdentityM(modelMatrix, 0); // 重置 modelMatrix

        // Each step premultiplies, so the steps apply to vertices in the order written: shift by a
        // = (0.0583, 0.0111), rotate, shift by b = (0.786, 0.172), then subtract a. The body
        // therefore turns about its local point -a, which lands on screen at b - a ≈ (0.728,
        // 0.161); the z shifts of +1 and -1 cancel.
        Matrix.setIdentityM(tempMatrix, 0);

        // 移动到旋转中心
        Matrix.translateM(tempMatrix, 0, 0.058333334f, 0.011111111f, 1.0f);
        Matrix.multiplyMM(modelMatrix, 0, tempMatrix, 0, modelMatrix, 0);

        // 旋转
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setRotateM(rotationMatrix, 0, bodyAngle, 0f, 0f, 1f);
        Matrix.multiplyMM(modelMatrix, 0, rotationMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(tempMatrix, 0);//当前值为OpenGL标准单位:1.0=OpenGL全长
        Matrix.translateM(tempMatrix, 0, 0.7861111f, 0.17222223f, 1.0f);
        Matrix.multiplyMM(modelMatrix, 0, tempMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(tempMatrix, 0);//当前值为OpenGL标准单位:1.0=OpenGL全长
        Matrix.translateM(tempMatrix, 0, -0.058333334f, -0.011111111f, -1.0f);//回正
        Matrix.multiplyMM(modelMatrix, 0, tempMatrix, 0, modelMatrix, 0);

        // Any utilType other than PREVIEW takes the snapshot branch.
        if (utilType == UtilType.PREVIEW) {
            //全屏
            Matrix.setIdentityM(MagicCameraDisplay.displayMatrix, 0);
            Matrix.multiplyMM(MagicCameraDisplay.displayMatrix, 0, modelMatrix, 0, MagicCameraDisplay.displayMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.displayMatrix), 0);
        } else {
            //全屏
            Matrix.setIdentityM(MagicCameraDisplay.snapshotMatrix, 0);
            Matrix.multiplyMM(MagicCameraDisplay.snapshotMatrix, 0, modelMatrix, 0, MagicCameraDisplay.snapshotMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.snapshotMatrix), 0);
        }

        // Texture coordinates are copied back into the buffer before the body is drawn, restoring
        // the full-image mapping.
        for (int i = 0; i < texCoords.length; i++) {
            texCoordBuffer7.put(i, texCoords[i]);
        }
        GLES20.glUniform1f(alphaHandle, 1.0f);
        drawTexturedElements(positionHandle, texCoordHandle, textureIds[CROW_A][0],//乌鸦身体
                vertexBuffer6, texCoordBuffer7, indexBuffer7);

        // 头部顶点坐标
        vertexBuffer6.put(0, 0.07777778f);
        // The head quad, with half size 0.0778 by 0.0639, is centred on the origin.
        vertexBuffer6.put(1, 0.06388889f);
        vertexBuffer6.put(3, -0.07777778f);
        vertexBuffer6.put(4, 0.06388889f);
        vertexBuffer6.put(6, -0.07777778f);
        vertexBuffer6.put(7, -0.06388889f);
        vertexBuffer6.put(9, 0.07777778f);
        vertexBuffer6.put(10, -0.06388889f);

        // Transforms apply to the head in this order: the pivot and offset shifts, headAngle, the
        // body's whole modelMatrix, then a screen-space shift of -pivot. The head therefore
        // follows every body swing and also turns by its own angle.
        Matrix.setIdentityM(headMatrix, 0);

        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            headOffsetX = -0.05277778f;
            headOffsetY = 0.11111111f;
            // In the HEAD pose the head swings from its current angle to -4 and back to 4, holding
            // one frame at each end, then enters WAIT and schedules the next pose.
            if (poseState == PoseState.HEAD) {
                if (headSwingUp) {
                    if (headAngle < headSwingMin) {
                        headSwingUp = !headSwingUp;
                        headAngle++;
                    }
                    headAngle--;
                } else {
                    if (headAngle > headSwingMax) {
                        headSwingUp = !headSwingUp;
                        headAngle--;
                        poseState = PoseState.WAIT; // 避免控制频繁切换
                        schedulePoseChange();
                    }
                    headAngle++;
                }
            }

            // 头部的旋转中心
            headPivotX = 0.047222223f;
            headPivotY = 0.0055555557f;
        }

        Matrix.setIdentityM(translateMatrix, 0);
        Matrix.translateM(translateMatrix, 0, headPivotX, headPivotY, 0);
        Matrix.multiplyMM(headMatrix, 0, translateMatrix, 0, headMatrix, 0);

        Matrix.setIdentityM(headRotationMatrix, 0);
        Matrix.setRotateM(headRotationMatrix, 0, headAngle, 0f, 0f, 1f);
        Matrix.multiplyMM(headMatrix, 0, headRotationMatrix, 0, headMatrix, 0);

        Matrix.translateM(headMatrix, 0, headOffsetX, headOffsetY, 0f);
        Matrix.multiplyMM(headMatrix, 0, modelMatrix, 0, headMatrix, 0);

        Matrix.setIdentityM(translateMatrix, 0);
        Matrix.translateM(translateMatrix, 0, -headPivotX, -headPivotY, 0f);
        Matrix.multiplyMM(headMatrix, 0, translateMatrix, 0, headMatrix, 0);

        // Unlike the body, the head sets a matrix only for PREVIEW or RECORD.
        if (utilType == UtilType.PREVIEW) {
            //全屏
            Matrix.setIdentityM(MagicCameraDisplay.displayMatrix, 0);
            Matrix.multiplyMM(MagicCameraDisplay.displayMatrix, 0, headMatrix, 0, MagicCameraDisplay.displayMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.displayMatrix), 0);
        } else if (utilType == UtilType.RECORD) {
            //全屏
            Matrix.setIdentityM(MagicCameraDisplay.snapshotMatrix, 0);
            Matrix.multiplyMM(MagicCameraDisplay.snapshotMatrix, 0, headMatrix, 0, MagicCameraDisplay.snapshotMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.snapshotMatrix), 0);
        }
        GLES20.glUniform1f(alphaHandle, 1.0f);
        drawTexturedElements(positionHandle, texCoordHandle, textureIds[CROW_B][0],//乌鸦头部
                vertexBuffer6, texCoordBuffer7, indexBuffer7);
    }

    /**
     * The timer is created on first use and reused. Each call queues one task on the timer thread,
     * which sets BODY or HEAD with equal chance after 0 to 2999 ms. Calls happen only when a swing
     * enters WAIT, and swinging stops until the task fires, so at most one task is pending.
     */
    private void schedulePoseChange() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Reading random into a local keeps a concurrent release, which nulls the field,
                // from causing a NullPointerException here.
                Random r = random;
                if (r != null) {
                    switch (r.nextInt(2)) {// 0~1
                        case 0:
                            poseState = PoseState.BODY;
                            break;
                        case 1:
                            poseState = PoseState.HEAD;
                            break;
                    }
                }
            }
        };
        timer.schedule(timerTask, random.nextInt(3000));// random delay below 3 seconds
    }

}
