/*
 * Draws a fixed decorative overlay with OpenGL ES 2.0, either for preview or for recording as
 * chosen by the UtilType passed to draw(). init() decodes eight drawable resources into textures
 * and builds one shared quad buffer. Each draw() then reuses that quad for every item: it rewrites
 * the quad's corner coordinates and loads a fresh matrix uniform before each textured draw. Static
 * pieces, three pendulum-swinging rings, and tinted sparkles and floaters that fade out and back
 * in are drawn in that order with alpha blending. The fade is a small state machine shared between
 * the render thread and a java.util.Timer thread, and release() frees the GL objects and state, so
 * init() must run again before the next draw().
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

/**
 * Uses members that are not declared here but inherited from BackgroundUtil: the program, the
 * attribute and uniform handles, the enabled flag, and the helpers that build buffers, load
 * textures, compute the matrix and issue draws.
 */
public class BackgroundFloatingEffect extends BackgroundUtil {
    /**
     * Fade state for sparkles and floaters. ALPHA_DOWN lowers alpha each frame and ALPHA_UP raises
     * it. WAIT holds alpha at the top until a timer task moves the phase back to ALPHA_DOWN.
     */
    public enum AlphaPhase {
        ALPHA_DOWN, ALPHA_UP, WAIT
    }

    /**
     * Indices into textureIds and imageSizes for the eight decoded drawables. init's switch uses
     * these names alongside the bare cases 4 and 5, and drawSpinningRings uses SLOT_EIGHTH to pick
     * the ring texture.
     */
    private static final int SLOT_FIRST = 0;
    private static final int SLOT_SECOND = 1;
    private static final int SLOT_THIRD = 2;
    private static final int SLOT_FOURTH = 3;
    private static final int SLOT_SEVENTH = 6;
    private static final int SLOT_EIGHTH = 7;
    private static final int SLOT_NINTH = 8;
    /**
     * Source arrays for the shared quad. They are fetched from the base class only while null, so
     * a second init without release() reuses them.
     */
    private float[] vertices;
    private short[] indices;
    private float[] texCoords;
    /**
     * Buffers built from those arrays. The draw methods write only indices 0,1,3,4,6,7,9 and 10 of
     * vertexBuffer3: the x and y of four corners stored three floats apart. The third float of
     * each corner is left untouched.
     */
    private FloatBuffer vertexBuffer3;
    private ShortBuffer indexBuffer4;
    private FloatBuffer texCoordBuffer4;
    /**
     * textureIds[k] is the array returned by loadTexture for slot k, and element 0 is what
     * drawTexturedElements receives. imageSizes[k] holds that bitmap's pixel width and height.
     */
    private int[][] textureIds;
    private int[][] imageSizes;
    private Random random;
    /**
     * Filled lazily by drawSparkles with 14 (x, y) translations whose y runs from about 0.77 to
     * 1.0.
     */
    private float[][] sparklePositions;
    /**
     * Half-extents of each sparkle quad, set to 0.1 by drawSparkles.
     */
    private float sparkleSizeX;
    private float sparkleSizeY;
    /**
     * Half-extents of each floater quad before drawFloaters applies its 0.39 scale.
     */
    private float floaterSizeX;
    private float floaterSizeY;
    /**
     * Four RGB palette entries on a 0–255 scale. The draw methods divide each component by 255
     * before passing it to the color uniforms.
     */
    private float[][] colors;
    /**
     * Filled lazily by drawFloaters with 16 (x, y) translations, x from about -0.90 to -0.54 and y
     * from -0.15 to -0.83.
     */
    private float[][] floaterPositions;
    /**
     * Volatile because the Timer task writes it on the timer's own thread while draw() reads and
     * writes it on the render thread.
     */
    private volatile AlphaPhase alphaPhase;
    /**
     * Created on the first completed fade-in and reused after that. release() cancels it and sets
     * it to null.
     */
    private Timer alphaTimer;
    /**
     * Kept on a 0–255 scale and divided by 255 for the alpha uniform. It can pass either end by
     * less than one step; for example, rising by 7 goes 245, 252, 259 before the check at 255
     * stops it.
     */
    private float alpha;
    /**
     * Change in alpha per qualifying frame. It starts at 3, and pickAlphaDelay later replaces it
     * with 5 to 8.
     */
    private float alphaStep;
    /**
     * Scratch 4x4 matrices in android.opengl.Matrix layout. Every draw method assigns a new
     * 16-float array to each one before use, so the arrays made in init do not carry values into
     * drawing.
     */
    private float[] matrixMain;
    private float[] matrixLayerOne;
    private float[] matrixRingA;
    private float[] matrixRingScale;
    private float[] matrixRingTemp;
    private float[] matrixRingRotate;
    private float[] matrixSparkle;
    private float[] matrixFloaterA;
    private float[] matrixFloaterB;
    /**
     * Pendulum state shared by all three rings. swingAngle is in degrees about the z axis and
     * moves by angleStep between about minAngle and maxAngle.
     */
    private boolean movingForward;
    private float swingAngle;
    private float minAngle;
    private float maxAngle;
    private float angleStep;
    /**
     * Per-ring uniform scale applied before the swing, for rings 0, 1 and 2 in that order.
     */
    private float scaleOne;
    private float scaleTwo;
    private float scaleThree;
    /**
     * layerOneX is used as the common y translation of the four layer-one pieces. layerOneX1 to
     * layerOneX4 are their x translations, and each SizeA..H pair is one piece's half-width and
     * half-height.
     */
    private float layerOneX;
    private float layerOneX1;
    private float layerOneX2;
    private float layerOneX3;
    private float layerOneX4;
    private float layerOneSizeA;
    private float layerOneSizeB;
    private float layerOneSizeC;
    private float layerOneSizeD;
    private float layerOneSizeE;
    private float layerOneSizeF;
    private float layerOneSizeG;
    private float layerOneSizeH;
    /**
     * Translation and half-extent pairs for the two layer-two pieces, used in the order (X, Y,
     * SizeA, SizeB) then (X2, Y2, SizeC, SizeD).
     */
    private float layerTwoX;
    private float layerTwoY;
    private float layerTwoX2;
    private float layerTwoY2;
    private float layerTwoSizeA;
    private float layerTwoSizeB;
    private float layerTwoSizeC;
    private float layerTwoSizeD;
    /**
     * Centre translations and half-extent pairs for the three rings, top to bottom.
     */
    private float ringX;
    private float ringY;
    private float ringX2;
    private float ringY2;
    private float ringX3;
    private float ringY3;
    private float ringSizeA;
    private float ringSizeB;
    private float ringSizeC;
    private float ringSizeD;
    private float ringSizeE;
    private float ringSizeF;

    /**
     * Sets animation defaults only; GL objects wait for init(). Starting at 255 with a step of 3,
     * the first fade-out reaches exactly 0 after 85 frames.
     */
    public BackgroundFloatingEffect() {
        movingForward = true;
        swingAngle = 0.0f;
        minAngle = -50.0f;
        maxAngle = 50.0f;
        angleStep = 0.5f;
        sparklePositions = null;
        colors = null;
        floaterPositions = null;
        alphaPhase = AlphaPhase.ALPHA_DOWN;
        alpha = 255.0f;
        alphaStep = 3.0f;
        scaleOne = 0.7f;
        scaleTwo = 0.8f;
        scaleThree = 1.0f;
    }

    @Override
    public void init(Resources resources, int program) {
        super.init(resources, program);

        // Each array is fetched only when null, so repeated init calls without release() keep the
        // existing arrays.
        if (vertices == null) vertices = getVertexCoords();
        if (indices == null) indices = getIndexCoords();
        if (texCoords == null) texCoords = getTexCoordCoords();
        // release() sets the phase to null, so this restores a fade-out. alpha itself is not
        // reset, so the fade resumes from the value left before release().
        if (alphaPhase == null) alphaPhase = AlphaPhase.ALPHA_DOWN;

        // The casts depend on createBuffers returning vertex, index and texture-coordinate buffers
        // in that order.
        Object[] buffer = createBuffers(vertices, indices, texCoords);
        vertexBuffer3 = (FloatBuffer) buffer[0];
        indexBuffer4 = (ShortBuffer) buffer[1];
        texCoordBuffer4 = (FloatBuffer) buffer[2];

        // Must equal the number of switch cases below, because an i with no case leaves resourceId
        // at 0.
        int arrayCount = 8;
        textureIds = new int[arrayCount][1];
        imageSizes = new int[arrayCount][2];
        Bitmap bitmap;
        BitmapFactory.Options options = createDecodeOptions(true, false);

        for (int i = 0; i < arrayCount; i++) {
            int resourceId = 0;
            switch (i) {
                case SLOT_FIRST:
                    resourceId = R.drawable.guang;
                    break;
                case SLOT_SECOND:
                    resourceId = R.drawable.jiao_1;
                    break;
                case SLOT_THIRD:
                    resourceId = R.drawable.jiao_2;
                    break;
                case SLOT_FOURTH:
                    resourceId = R.drawable.wazi_1;
                    break;
                case 4:
                    resourceId = R.drawable.wazi_2;
                    break;
                case 5:
                    resourceId = R.drawable.wazi_3;
                    break;
                case SLOT_SEVENTH:
                    resourceId = R.drawable.wazi_4;
                    break;
                case SLOT_EIGHTH:
                    resourceId = R.drawable.quan_3;
                    break;
            }
            // The bitmap is recycled as soon as loadTexture returns, so loadTexture must be
            // finished with its pixels by then. The width and height are read before that happens.
            bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
            imageSizes[i][0] = bitmap.getWidth();
            imageSizes[i][1] = bitmap.getHeight();
            textureIds[i] = loadTexture(bitmap, i);
            bitmap.recycle();
        }

        // Built only when null. release() nulls it, so the next init rebuilds it.
        if (colors == null) {
            colors = new float[4][3];
            colors[0][0] = 255.0f;
            colors[0][1] = 130.0f;
            colors[0][2] = 123.0f;
            colors[1][0] = 2.0f;
            colors[1][1] = 235.0f;
            colors[1][2] = 169.0f;
            colors[2][0] = 255.0f;
            colors[2][1] = 213.0f;
            colors[2][2] = 32.0f;
            colors[3][0] = 0.0f;
            colors[3][1] = 190.0f;
            colors[3][2] = 222.0f;
        }

        // Fresh scratch matrices and a fresh Random for each init. release() nulls all of them.
        random = new Random();
        matrixMain = new float[16];
        matrixLayerOne = new float[16];
        matrixRingA = new float[16];
        matrixRingScale = new float[16];
        matrixRingTemp = new float[16];
        matrixRingRotate = new float[16];
        matrixSparkle = new float[16];
        matrixFloaterA = new float[16];
        matrixFloaterB = new float[16];
    }

    @Override
    public void draw(UtilType utilType) {
        // The type is stored on the inherited utilType field, and the steps below read it from
        // there.
        super.draw(utilType);
        this.utilType = utilType;
        GLES20.glUseProgram(program);

        // Source-over blending, so texture alpha and the fading alpha uniform let earlier content
        // show through. It is turned off again at the end of draw().
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Order matters under blending: each later call draws over the earlier ones, so sparkles
        // and floaters end up on top of the rings and the static pieces.
        drawLayerOne(this.utilType);
        drawLayerTwo(this.utilType);
        drawSpinningRings(this.utilType);

        // Fade the sparkles and floaters out and back in
        if (this.utilType == UtilType.PREVIEW || (this.utilType == UtilType.RECORD && enabled)) {
            // Alpha moves at most one step per draw, and only on frames that also refresh
            // geometry: always in PREVIEW, and in RECORD only while enabled. WAIT matches neither
            // branch, so alpha holds until the timer flips the phase.
            if (alphaPhase == AlphaPhase.ALPHA_DOWN) {
                if (alpha <= 0.0f) {
                    // This call must come before the switch to ALPHA_UP. pickAlphaDelay sees
                    // ALPHA_DOWN here, so it only returns a new step and arms no timer.
                    alphaStep = pickAlphaDelay();
                    alphaPhase = AlphaPhase.ALPHA_UP;
                } else {
                    alpha -= alphaStep;
                }
            } else if (alphaPhase == AlphaPhase.ALPHA_UP) {
                // pickAlphaDelay sets WAIT here, so this branch runs once per fade-in, and the
                // returned step is used by the next fade-out.
                if (alpha >= 255.0f) {
                    alphaStep = pickAlphaDelay();
                } else {
                    alpha += alphaStep;
                }
            }
        }

        drawSparkles(this.utilType);
        drawFloaters(this.utilType);

        // enabled acts as a one-frame flag. In RECORD mode the refresh branches above run only on
        // draws that follow a new setting of enabled elsewhere. Blending is then disabled for
        // whatever draws next.
        enabled = false;
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void release() {
        // Texture names and buffers are freed through base-class helpers, and the arrays are
        // nulled so init() rebuilds them. Cancelling the timer discards a pending
        // WAIT-to-ALPHA_DOWN task. Nulling it makes pickAlphaDelay create a new Timer, since a
        // cancelled Timer cannot take new tasks. swingAngle, alpha and the position fields are
        // kept.
        super.release();
        deleteTextureArrays(textureIds);
        clearBuffer(vertexBuffer3);
        clearBuffer(texCoordBuffer4);
        clearBuffer(indexBuffer4);
        vertices = null;
        texCoords = null;
        indices = null;
        imageSizes = null;
        utilType = null;
        sparklePositions = null;
        colors = null;
        floaterPositions = null;
        random = null;
        if (alphaTimer != null) {
            alphaTimer.cancel();
            alphaTimer = null;
        }
        alphaPhase = null;
        matrixMain = null;
        matrixLayerOne = null;
        matrixRingA = null;
        matrixRingScale = null;
        matrixRingTemp = null;
        matrixRingRotate = null;
        matrixSparkle = null;
        matrixFloaterA = null;
        matrixFloaterB = null;
        utilType = null;
    }

    /**
     * Draws slots 3 to 6 as four quads in a row at y about -0.59, with x from 0.56 to 0.89. Its
     * fields are refreshed in PREVIEW, or whenever enabled is set whatever the type. The other
     * draw methods also require RECORD for the enabled case.
     */
    private void drawLayerOne(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || enabled) {
            layerOneX = -0.59166664f;
            layerOneX1 = 0.55833334f;
            layerOneX2 = 0.6527778f;
            layerOneX3 = 0.78055555f;
            layerOneX4 = 0.89166665f;
            layerOneSizeA = 0.05f;
            layerOneSizeB = 0.07777778f;
            layerOneSizeC = 0.05f;
            layerOneSizeD = 0.07777778f;
            layerOneSizeE = 0.05f;
            layerOneSizeF = 0.08055556f;
            layerOneSizeG = 0.05f;
            layerOneSizeH = 0.08055556f;
        }

        float tx = 0.0f;
        float ty = 0.0f;

        float sizeX = 0.0f;
        float sizeY = 0.0f;

        for (int i = 0; i <= 3; i++) {
            // All four items share the same vertical position
            ty = layerOneX;

            switch (i) {
                case 0:
                    tx = layerOneX1;
                    sizeX = layerOneSizeA;
                    sizeY = layerOneSizeB;
                    break;
                case 1:
                    tx = layerOneX2;
                    sizeX = layerOneSizeC;
                    sizeY = layerOneSizeD;
                    break;
                case 2:
                    tx = layerOneX3;
                    sizeX = layerOneSizeE;
                    sizeY = layerOneSizeF;
                    break;
                case 3:
                    tx = layerOneX4;
                    sizeX = layerOneSizeG;
                    sizeY = layerOneSizeH;
                    break;
            }

            // The corners are (+sx,+sy), (-sx,+sy), (-sx,-sy) and (+sx,-sy), which gives a
            // rectangle centred on the origin; item 0 spans x ±0.05 and y ±0.0778. The shared
            // buffer must be rewritten before every draw because the previous item left its own
            // sizes there.
            vertexBuffer3.put(0, sizeX);
            vertexBuffer3.put(1, sizeY);
            vertexBuffer3.put(3, -sizeX);
            vertexBuffer3.put(4, sizeY);
            vertexBuffer3.put(6, -sizeX);
            vertexBuffer3.put(7, -sizeY);
            vertexBuffer3.put(9, sizeX);
            vertexBuffer3.put(10, -sizeY);

            // The model matrix is a pure translation, with z set to 1. For item 0 it moves the
            // quad centre to (0.558, -0.592).
            matrixMain = new float[16];
            Matrix.setIdentityM(matrixMain, 0);
            Matrix.translateM(matrixMain, 0, tx, ty, 1);

            // Each branch resets a static matrix shared with MagicCameraDisplay to identity, so
            // the product equals this item's matrix. PREVIEW uses modelMatrix and RECORD uses
            // mvpMatrix. computeMvpMatrix's result is what gets loaded into mvpMatrixHandle, and
            // for any other type no matrix uniform is loaded here.
            if (utilType == UtilType.PREVIEW) {
                Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, matrixMain, 0, MagicCameraDisplay.modelMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);
            } else if (utilType == UtilType.RECORD) {
                Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, matrixMain, 0, MagicCameraDisplay.mvpMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
            }
            // i + 3 maps items 0–3 to slots 3–6, which hold wazi_1 to wazi_4.
            drawTexturedElements(positionHandle, texCoordHandle, textureIds[i + 3][0], vertexBuffer3, texCoordBuffer4, indexBuffer4);
        }
    }

    /**
     * Draws slots 1 and 2 as two quads near the bottom right, centred at (0.647, -0.819) and
     * (0.828, -0.822).
     */
    private void drawLayerTwo(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            layerTwoX = 0.6472222f;
            layerTwoY = -0.8194444f;

            layerTwoX2 = 0.8277778f;
            layerTwoY2 = -0.82222223f;

            layerTwoSizeA = 0.09166667f;
            layerTwoSizeB = 0.125f;
            layerTwoSizeC = 0.07777778f;
            layerTwoSizeD = 0.12777779f;
        }

        float tx = 0.0f;
        float ty = 0.0f;

        float sizeX = 0.0f;
        float sizeY = 0.0f;

        for (int i = 0; i < 2; i++) {
            switch (i) {
                case 0:
                    tx = layerTwoX;
                    ty = layerTwoY;
                    sizeX = layerTwoSizeA;
                    sizeY = layerTwoSizeB;
                    break;
                case 1:
                    tx = layerTwoX2;
                    ty = layerTwoY2;
                    sizeX = layerTwoSizeC;
                    sizeY = layerTwoSizeD;
                    break;
            }

            // Same centred-rectangle layout as in drawLayerOne. Item 0 spans x ±0.0917 and y
            // ±0.125.
            vertexBuffer3.put(0, sizeX);
            vertexBuffer3.put(1, sizeY);
            vertexBuffer3.put(3, -sizeX);
            vertexBuffer3.put(4, sizeY);
            vertexBuffer3.put(6, -sizeX);
            vertexBuffer3.put(7, -sizeY);
            vertexBuffer3.put(9, sizeX);
            vertexBuffer3.put(10, -sizeY);

            matrixLayerOne = new float[16];
            Matrix.setIdentityM(matrixLayerOne, 0);
            Matrix.translateM(matrixLayerOne, 0, tx, ty, 1);

            if (utilType == UtilType.PREVIEW) {
                Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, matrixLayerOne, 0, MagicCameraDisplay.modelMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);
            } else if (utilType == UtilType.RECORD) {
                Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, matrixLayerOne, 0, MagicCameraDisplay.mvpMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
            }
            // i + 1 maps items 0 and 1 to slots 1 and 2, jiao_1 and jiao_2.
            drawTexturedElements(positionHandle, texCoordHandle, textureIds[i + 1][0], vertexBuffer3, texCoordBuffer4, indexBuffer4);
        }
    }

    /**
     * Draws the slot 7 texture three times down the right side: at x about 0.706 and y 0.389,
     * 0.161 and -0.128. The rings are scaled by 0.7, 0.8 and 1.0 and each swings about a point
     * above its centre.
     */
    private void drawSpinningRings(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            ringX = 0.7083333f;
            ringY = 0.3888889f;

            ringX2 = 0.70555556f;
            ringY2 = 0.16111112f;

            ringX3 = 0.70555556f;
            ringY3 = -0.12777779f;

            ringSizeA = 0.10277778f;
            ringSizeB = 0.10277778f;
            ringSizeC = 0.11666667f;
            ringSizeD = 0.11666667f;
            ringSizeE = 0.14722222f;
            ringSizeF = 0.14722222f;
        }

        float tx = 0.0f;
        float ty = 0.0f;

        float sizeX = 0.0f;
        float sizeY = 0.0f;

        // pivotY is the distance from a ring's centre up to its swing point, and it differs for
        // each ring.
        float scale = 0.0f;
        float pivotY = 0.0f;

        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    tx = ringX;
                    ty = ringY;
                    sizeX = ringSizeA;
                    sizeY = ringSizeB;
                    scale = scaleOne;
                    pivotY = 0.055555556f;
                    break;
                case 1:
                    tx = ringX2;
                    ty = ringY2;
                    sizeX = ringSizeC;
                    sizeY = ringSizeD;
                    scale = scaleTwo;
                    pivotY = 0.06388889f;
                    break;
                case 2:
                    tx = ringX3;
                    ty = ringY3;
                    sizeX = ringSizeE;
                    sizeY = ringSizeF;
                    scale = scaleThree;
                    pivotY = 0.08055556f;
                    break;
            }

            // Swing back and forth between minAngle and maxAngle
            if (movingForward) {
                // The angle is advanced inside the per-ring loop, so it moves three steps per
                // frame and the rings are 0.5 degrees apart. Crossing a limit flips the direction
                // and undoes and redoes the step in the same pass. Going forward from 50.5 it
                // stays 50.5, and the next update goes to 50.0, so the swing spans about -50.5 to
                // 50.5 degrees.
                if (swingAngle > maxAngle) {
                    movingForward = !movingForward;
                    swingAngle -= angleStep;
                }
                swingAngle += angleStep;
            } else {
                if (swingAngle < minAngle) {
                    movingForward = !movingForward;
                    swingAngle += angleStep;
                }
                swingAngle -= angleStep;
            }

            // matrixRingA is built by left-multiplying each new transform, so the transform
            // multiplied last is applied to the vertices last.
            matrixRingA = new float[16];
            Matrix.setIdentityM(matrixRingA, 0);

            matrixRingScale = new float[16];
            Matrix.setIdentityM(matrixRingScale, 0);
            Matrix.scaleM(matrixRingScale, 0, scale, scale, 1);

            // Rotate around a pivot offset above the ring's center
            matrixRingTemp = new float[16];
            // The result is T(0, pivotY, -1) · T(tx, ty, 1) · R · T(0, -pivotY, 1). The local
            // point (0, pivotY) goes to the origin, is rotated about z, and ends at (tx, ty +
            // pivotY), while at angle 0 the quad centre lands at (tx, ty). The z offsets add up to
            // +1. For ring 0 the pivot sits at (0.708, 0.444).
            Matrix.setIdentityM(matrixRingTemp, 0);
            Matrix.translateM(matrixRingTemp, 0, 0, -pivotY, 1);
            Matrix.multiplyMM(matrixRingA, 0, matrixRingTemp, 0, matrixRingA, 0);

            matrixRingRotate = new float[16];
            Matrix.setIdentityM(matrixRingRotate, 0);
            Matrix.rotateM(matrixRingRotate, 0, swingAngle, 0.0f, 0.0f, 1.0f);
            Matrix.multiplyMM(matrixRingA, 0, matrixRingRotate, 0, matrixRingA, 0);

            Matrix.setIdentityM(matrixRingTemp, 0);
            Matrix.translateM(matrixRingTemp, 0, tx, ty, 1);
            Matrix.multiplyMM(matrixRingA, 0, matrixRingTemp, 0, matrixRingA, 0);

            Matrix.setIdentityM(matrixRingTemp, 0);
            Matrix.translateM(matrixRingTemp, 0, 0, pivotY, -1);
            Matrix.multiplyMM(matrixRingA, 0, matrixRingTemp, 0, matrixRingA, 0);

            // The scale is multiplied first and matrixRingA on its left, so vertices are scaled
            // before they swing. Ring 0's half-size becomes 0.1028 × 0.7 ≈ 0.072, while its pivot
            // distance of 0.0556 stays unscaled.
            if (utilType == UtilType.PREVIEW) {
                Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, matrixRingScale, 0, MagicCameraDisplay.modelMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, matrixRingA, 0, MagicCameraDisplay.modelMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);
            } else if (utilType == UtilType.RECORD) {
                Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, matrixRingScale, 0, MagicCameraDisplay.mvpMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, matrixRingA, 0, MagicCameraDisplay.mvpMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
            }

            vertexBuffer3.put(0, sizeX);
            vertexBuffer3.put(1, sizeY);
            vertexBuffer3.put(3, -sizeX);
            vertexBuffer3.put(4, sizeY);
            vertexBuffer3.put(6, -sizeX);
            vertexBuffer3.put(7, -sizeY);
            vertexBuffer3.put(9, sizeX);
            vertexBuffer3.put(10, -sizeY);
            // All three rings share the one slot 7 texture, quan_3; only the size, scale, pivot
            // and angle differ.
            drawTexturedElements(positionHandle, texCoordHandle, textureIds[SLOT_EIGHTH][0], vertexBuffer3, texCoordBuffer4, indexBuffer4);
        }
    }

    /**
     * Draws the slot 0 texture 14 times along the top, each tinted from the palette and faded by
     * the shared alpha.
     */
    private void drawSparkles(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            // Positions are built once and kept until release() nulls them. The sizes are set
            // again on every qualifying frame and otherwise keep their last values.
            if (sparklePositions == null) {
                sparklePositions = new float[14][2];
                sparklePositions[0][0] = -0.9527778f;
                sparklePositions[0][1] = 0.7722222f;

                sparklePositions[1][0] = -0.75277776f;
                sparklePositions[1][1] = 0.7722222f;

                sparklePositions[2][0] = -0.54444444f;
                sparklePositions[2][1] = 0.7888889f;

                sparklePositions[3][0] = -0.30277777f;
                sparklePositions[3][1] = 0.8111111f;

                sparklePositions[4][0] = -0.072222225f;
                sparklePositions[4][1] = 0.8472222f;

                sparklePositions[5][0] = 0.075f;
                sparklePositions[5][1] = 0.84166664f;

                sparklePositions[6][0] = 0.30555555f;
                sparklePositions[6][1] = 0.8055556f;

                sparklePositions[7][0] = 0.5472222f;
                sparklePositions[7][1] = 0.78055555f;

                sparklePositions[8][0] = 0.75555557f;
                sparklePositions[8][1] = 0.76666665f;

                sparklePositions[9][0] = 0.95555556f;
                sparklePositions[9][1] = 0.76666665f;

                sparklePositions[10][0] = -0.50555557f;
                sparklePositions[10][1] = 1.0f;

                sparklePositions[11][0] = -0.2777778f;
                sparklePositions[11][1] = 0.9138889f;

                sparklePositions[12][0] = 0.2777778f;
                sparklePositions[12][1] = 0.91944444f;

                sparklePositions[13][0] = 0.50555557f;
                sparklePositions[13][1] = 0.9861111f;
            }

            // (12 / 12f) is 1.0, so each half-extent is 0.1 and a sparkle is 0.2 wide before
            // projection.
            sparkleSizeX = (12 / 12f) * 0.1f;
            sparkleSizeY = (12 / 12f) * 0.1f;
        }

        float sr = 0.0f;
        float sg = 0.0f;
        float sb = 0.0f;

        // The loop length comes from the array, so a new position also needs a new color case. An
        // index with no case keeps the previous item's color.
        for (int i = 0; i < sparklePositions.length; i++) {
            vertexBuffer3.put(0, sparkleSizeX);
            vertexBuffer3.put(1, sparkleSizeY);
            vertexBuffer3.put(3, -sparkleSizeX);
            vertexBuffer3.put(4, sparkleSizeY);
            vertexBuffer3.put(6, -sparkleSizeX);
            vertexBuffer3.put(7, -sparkleSizeY);
            vertexBuffer3.put(9, sparkleSizeX);
            vertexBuffer3.put(10, -sparkleSizeY);

            switch (i) {
                case 0:
                    sr = colors[0][0];
                    sg = colors[0][1];
                    sb = colors[0][2];
                    break;
                case 1:
                    sr = colors[1][0];
                    sg = colors[1][1];
                    sb = colors[1][2];
                    break;
                case 2:
                    sr = colors[2][0];
                    sg = colors[2][1];
                    sb = colors[2][2];
                    break;
                case 3:
                    sr = colors[3][0];
                    sg = colors[3][1];
                    sb = colors[3][2];
                    break;
                case 4:
                    sr = colors[0][0];
                    sg = colors[0][1];
                    sb = colors[0][2];
                    break;
                case 5:
                    sr = colors[0][0];
                    sg = colors[0][1];
                    sb = colors[0][2];
                    break;
                case 6:
                    sr = colors[3][0];
                    sg = colors[3][1];
                    sb = colors[3][2];
                    break;
                case 7:
                    sr = colors[2][0];
                    sg = colors[2][1];
                    sb = colors[2][2];
                    break;
                case 8:
                    sr = colors[1][0];
                    sg = colors[1][1];
                    sb = colors[1][2];
                    break;
                case 9:
                    sr = colors[0][0];
                    sg = colors[0][1];
                    sb = colors[0][2];
                    break;
                case 10:
                    sr = colors[0][0];
                    sg = colors[0][1];
                    sb = colors[0][2];
                    break;
                case 11:
                    sr = colors[1][0];
                    sg = colors[1][1];
                    sb = colors[1][2];
                    break;
                case 12:
                    sr = colors[1][0];
                    sg = colors[1][1];
                    sb = colors[1][2];
                    break;
                case 13:
                    sr = colors[0][0];
                    sg = colors[0][1];
                    sb = colors[0][2];
                    break;
            }

            // Normalised to 0–1 for the uniforms; palette 0, (255, 130, 123), becomes about (1.0,
            // 0.510, 0.482).
            sr /= 255.0f;
            sg /= 255.0f;
            sb /= 255.0f;

            GLES20.glUniform1f(redHandle, sr);
            GLES20.glUniform1f(greenHandle, sg);
            GLES20.glUniform1f(blueHandle, sb);
            // Every sparkle and floater in a frame gets the same alpha; for example, alpha 127.5
            // gives 0.5.
            GLES20.glUniform1f(alphaHandle, alpha / 255.0f);
            matrixSparkle = new float[16];
            Matrix.setIdentityM(matrixSparkle, 0);
            // A pure translation to the stored position with z 1. The sparkles are not scaled,
            // unlike the floaters.
            Matrix.translateM(matrixSparkle, 0, sparklePositions[i][0], sparklePositions[i][1], 1);

            if (utilType == UtilType.PREVIEW) {
                Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, matrixSparkle, 0, MagicCameraDisplay.modelMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);
            } else if (utilType == UtilType.RECORD) {
                Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, matrixSparkle, 0, MagicCameraDisplay.mvpMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
            }
            drawTexturedElements(positionHandle, texCoordHandle, textureIds[0][0], vertexBuffer3, texCoordBuffer4, indexBuffer4);
        }
    }

    /**
     * Draws the slot 0 texture 16 times as a cluster at the lower left, shrunk to 0.39 and tinted
     * from the palette with the shared alpha.
     */
    private void drawFloaters(UtilType utilType) {
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            if (floaterPositions == null) {
                floaterPositions = new float[16][2];
                floaterPositions[0][0] = -0.725f;
                floaterPositions[0][1] = -0.15f;

                floaterPositions[1][0] = -0.68333334f;
                floaterPositions[1][1] = -0.25f;

                floaterPositions[2][0] = -0.81666666f;
                floaterPositions[2][1] = -0.3861111f;

                floaterPositions[3][0] = -0.73888886f;
                floaterPositions[3][1] = -0.37222221f;

                floaterPositions[4][0] = -0.8666667f;
                floaterPositions[4][1] = -0.51111114f;

                floaterPositions[5][0] = -0.7027778f;
                floaterPositions[5][1] = -0.47777778f;

                floaterPositions[6][0] = -0.62777776f;
                floaterPositions[6][1] = -0.46388888f;

                floaterPositions[7][0] = -0.8611111f;
                floaterPositions[7][1] = -0.62222224f;

                floaterPositions[8][0] = -0.75555557f;
                floaterPositions[8][1] = -0.6027778f;

                floaterPositions[9][0] = -0.59444445f;
                floaterPositions[9][1] = -0.57222223f;

                floaterPositions[10][0] = -0.8972222f;
                floaterPositions[10][1] = -0.7416667f;

                floaterPositions[11][0] = -0.725f;
                floaterPositions[11][1] = -0.70555556f;

                floaterPositions[12][0] = -0.6333333f;
                floaterPositions[12][1] = -0.6888889f;

                floaterPositions[13][0] = -0.54444444f;
                floaterPositions[13][1] = -0.6722222f;

                floaterPositions[14][0] = -0.8666667f;
                floaterPositions[14][1] = -0.825f;

                floaterPositions[15][0] = -0.7777778f;
                floaterPositions[15][1] = -0.82222223f;
            }

            // As with the sparkles, this is a 0.1 half-extent. The 0.39 scale applied below brings
            // it down to 0.039.
            floaterSizeX = (12 / 12f) * 0.1f;
            floaterSizeY = (12 / 12f) * 0.1f;
        }

        float fr = 0.0f;
        float fg = 0.0f;
        float fb = 0.0f;

        // Colors are picked per index with no default, so an added position without a case reuses
        // the previous floater's color.
        for (int i = 0; i < floaterPositions.length; i++) {
            switch (i) {
                case 0:
                    fr = colors[2][0];
                    fg = colors[2][1];
                    fb = colors[2][2];
                    break;
                case 1:
                    fr = colors[1][0];
                    fg = colors[1][1];
                    fb = colors[1][2];
                    break;
                case 2:
                    fr = colors[2][0];
                    fg = colors[2][1];
                    fb = colors[2][2];
                    break;
                case 3:
                    fr = colors[0][0];
                    fg = colors[0][1];
                    fb = colors[0][2];
                    break;
                case 4:
                    fr = colors[3][0];
                    fg = colors[3][1];
                    fb = colors[3][2];
                    break;
                case 5:
                    fr = colors[2][0];
                    fg = colors[2][1];
                    fb = colors[2][2];
                    break;
                case 6:
                    fr = colors[1][0];
                    fg = colors[1][1];
                    fb = colors[1][2];
                    break;
                case 7:
                    fr = colors[2][0];
                    fg = colors[2][1];
                    fb = colors[2][2];
                    break;
                case 8:
                    fr = colors[0][0];
                    fg = colors[0][1];
                    fb = colors[0][2];
                    break;
                case 9:
                    fr = colors[3][0];
                    fg = colors[3][1];
                    fb = colors[3][2];
                    break;
                case 10:
                    fr = colors[3][0];
                    fg = colors[3][1];
                    fb = colors[3][2];
                    break;
                case 11:
                    fr = colors[1][0];
                    fg = colors[1][1];
                    fb = colors[1][2];
                    break;
                case 12:
                    fr = colors[2][0];
                    fg = colors[2][1];
                    fb = colors[2][2];
                    break;
                case 13:
                    fr = colors[0][0];
                    fg = colors[0][1];
                    fb = colors[0][2];
                    break;
                case 14:
                    fr = colors[0][0];
                    fg = colors[0][1];
                    fb = colors[0][2];
                    break;
                case 15:
                    fr = colors[2][0];
                    fg = colors[2][1];
                    fb = colors[2][2];
                    break;
            }

            vertexBuffer3.put(0, floaterSizeX);
            vertexBuffer3.put(1, floaterSizeY);
            vertexBuffer3.put(3, -floaterSizeX);
            vertexBuffer3.put(4, floaterSizeY);
            vertexBuffer3.put(6, -floaterSizeX);
            vertexBuffer3.put(7, -floaterSizeY);
            vertexBuffer3.put(9, floaterSizeX);
            vertexBuffer3.put(10, -floaterSizeY);

            fr /= 255.0f;
            fg /= 255.0f;
            fb /= 255.0f;

            GLES20.glUniform1f(redHandle, fr);
            GLES20.glUniform1f(greenHandle, fg);
            GLES20.glUniform1f(blueHandle, fb);
            GLES20.glUniform1f(alphaHandle, alpha / 255.0f);

            matrixFloaterA = new float[16];
            Matrix.setIdentityM(matrixFloaterA, 0);
            Matrix.translateM(matrixFloaterA, 0, floaterPositions[i][0], floaterPositions[i][1], 1);

            matrixFloaterB = new float[16];
            Matrix.setIdentityM(matrixFloaterB, 0);
            // The z factor of 0 flattens every corner's z to 0 before the translation adds 1.
            Matrix.scaleM(matrixFloaterB, 0, 0.39f, 0.39f, 0);

            // The scale is multiplied first, so it shrinks only the quad. The half-extent becomes
            // 0.1 × 0.39 = 0.039, while position (-0.725, -0.15) is used unscaled.
            if (utilType == UtilType.PREVIEW) {
                Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, matrixFloaterB, 0, MagicCameraDisplay.modelMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, matrixFloaterA, 0, MagicCameraDisplay.modelMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);
            } else if (utilType == UtilType.RECORD) {
                Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, matrixFloaterB, 0, MagicCameraDisplay.mvpMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, matrixFloaterA, 0, MagicCameraDisplay.mvpMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
            }
            drawTexturedElements(positionHandle, texCoordHandle, textureIds[0][0], vertexBuffer3, texCoordBuffer4, indexBuffer4);
        }
    }

    /**
     * Returns a new random alpha step. After a fade-in, switches to WAIT and
     * starts fading out again after a random delay.
     */
    private int pickAlphaDelay() {
        // Recreates random if release() has nulled it.
        if (random == null) random = new Random();
        // Only a call made at the top of a fade-in arms the timer; a call at the bottom of a
        // fade-out just returns a step. Setting WAIT before scheduling keeps draw() from reaching
        // this branch again while the delay runs.
        if (alphaPhase == AlphaPhase.ALPHA_UP) {
            alphaPhase = AlphaPhase.WAIT;
            if (alphaTimer == null) alphaTimer = new Timer();
            // The task runs on the Timer's thread after a delay of 1000 to 3999 ms. It changes the
            // phase only if it is still WAIT.
            alphaTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (alphaPhase == AlphaPhase.WAIT) alphaPhase = AlphaPhase.ALPHA_DOWN;
                }
            }, random.nextInt(3000) + 1000);
        }
        // The step is 5, 6, 7 or 8 alpha units per frame. Rising from 0 in steps of 5 reaches 255
        // after 51 frames; in steps of 8 it reaches 256 after 32.
        return random.nextInt(4) + 5;
    }
}
