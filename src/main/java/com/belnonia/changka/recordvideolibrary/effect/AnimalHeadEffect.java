/*
 * Animates up to six sprites, drawn from sixteen drawable textures, that jump up from the bottom
 * edge. They fall back down while drifting sideways and spinning, and are removed once they leave
 * the screen. init builds the shared quad buffers and uploads every texture with its pixel size;
 * draw spawns, moves, draws and culls particles each frame; release frees everything. Motion
 * advances only on preview frames, or on record frames while enabled is set, and draw clears
 * enabled at the end. Each particle's transform is written into MagicCameraDisplay's shared
 * display or snapshot matrix just before it is drawn.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.belnonia.changka.recordvideolibrary.R;
import com.belnonia.changka.recordvideolibrary.logging.EzLog;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Random;

public class AnimalHeadEffect extends BackgroundUtil {
    /**
     * Cap on live particles; draw stops spawning once this many are alive.
     */
    private static final int MAX_PARTICLES = 6;

    private float[] vertices;// vertex coords
    private float[] texCoords;// texture coords
    private short[] indices;
    private FloatBuffer vertexBuffer7;
    private FloatBuffer texCoordBuffer8;
    private ShortBuffer indexBuffer8;

    /**
     * Each slot holds the array loadTexture returned for one drawable; element 0 is the GL texture
     * id a particle draws with.
     */
    private int[][] textures2;// 16 texture ids
    /**
     * Pixel width and height per texture, at the same index as textures2; draw uses them to size
     * each particle's quad.
     */
    private float[][] sizes;// bitmap width,height for every texture [textures2.length,2]

    private ArrayList<Particle> particles;
    /**
     * Particles to drop after the frame's loop; collecting them here keeps particles from being
     * modified while it is iterated, which would throw ConcurrentModificationException.
     */
    private ArrayList<Particle> expiredParticles;
    private Random random;

    private static final String RESOURCE_PREFIX = "dongwutou_";
    private static final int TEXTURE_COUNT = 16;

    private float[] modelMatrix;
    private float[] rotationMatrix;

    @Override
    public void init(Resources res, int bitmapHeight) {
        super.init(res, bitmapHeight);

        // The null checks keep geometry arrays from an earlier init, but the buffers are rebuilt
        // on every call.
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
        vertexBuffer7 = (FloatBuffer)buffers[0];
        indexBuffer8 = (ShortBuffer)buffers[1];
        texCoordBuffer8 = (FloatBuffer)buffers[2];

        textures2 = new int[TEXTURE_COUNT][];
        sizes = new float[TEXTURE_COUNT][];
        Bitmap bitmap;
        int  resId;
        // The package is read from one known drawable so getIdentifier can resolve the other
        // fifteen by name in that same package.
        final String packageName = res.getResourcePackageName(R.drawable.dongwutou_1);
        BitmapFactory.Options decodeOptions = createDecodeOptions(true, false);
        EzLog.debug(new Object[]{"getResourcePackageName %s", packageName});
        for (int i = 0; i < textures2.length; i++) {
            // Names are the prefix plus 1 to 16, so i = 0 looks up @drawable/dongwutou_1 and i =
            // 15 looks up dongwutou_16; getIdentifier returns 0 for a name it cannot find.
            resId = res.getIdentifier(String.format("@drawable/%s%d", RESOURCE_PREFIX, (i+1)), null, packageName);
            bitmap = BitmapFactory.decodeResource(res, resId, decodeOptions);
            sizes[i] = new float[2];
            sizes[i][0] = bitmap.getWidth();
            sizes[i][1] = bitmap.getHeight();
            textures2[i] = new int[1];
            textures2[i] = loadTexture(bitmap, i);
            // The bitmap is recycled right after upload; later frames use only the texture id and
            // the saved size.
            bitmap.recycle();
        }

        random = new Random();
        particles = new ArrayList<>();
        expiredParticles = new ArrayList<>();

        // 初始化 modelMatrix 和 rotationMatrix
        modelMatrix = new float[16];
        rotationMatrix = new float[16];
    }

    @Override
    public void draw(UtilType utilType) {
        this.utilType = utilType;
        GLES20.glUseProgram(this.program);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // nextInt(10000) > 8500 holds for 1499 of the 10000 values, so a new particle appears on
        // about 15% of frames while fewer than six are alive.
        if (particles.size() < MAX_PARTICLES && random.nextInt(10000) > 8500) {// random spawn
            particles.add(spawnParticle());
        }

        for (Particle particle : particles) {
            if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
                // 处理跳跃物理
                if (particle.position.y >= particle.targetY) {
                    // Reaching targetY flips the particle to falling; nothing sets it back to UP,
                    // so each particle makes one jump.
                    particle.direction = Direction.DOWN;
                    if (particle.position.y - particle.targetY < 0.003f) {
                        particle.position.y -= 0.003f;
                    }
                }
                if (particle.direction == Direction.UP) {
                    // The rising step is 20% of the distance left to targetY, with a floor of
                    // 0.0027777778 so it cannot stall near the peak: from y = -1 with targetY =
                    // -0.5 the first step is 0.1.
                    float up = Math.abs((particle.position.y - particle.targetY) * 0.2f);
                    if (up < 0.0027777778f) {
                        up = 0.0027777778f;
                    }
                    particle.position.y += up;
                } else if (particle.direction == Direction.DOWN) {
                    // The falling step is 20% of the distance below targetY, so the fall speeds up
                    // as the particle drops; the same floor makes the first step after the peak
                    // nonzero.
                    float down = Math.abs((particle.targetY - particle.position.y) * 0.2f);
                    if (down < 0.0027777778f) {
                        down = 0.0027777778f;
                    }
                    particle.position.y -= down;
                }

                // 处理水平漂移，直到出界
                particle.position.x += particle.driftX;

                // 处理旋转角度
                if (particle.angle >= 360.0f || particle.angle <= -360.0f) {
                    // The angle wraps to 0 once it reaches ±360; on that frame no angular speed is
                    // added.
                    particle.angle = 0.0f;
                } else {
                    particle.angle += particle.angularSpeed;
                }
            }

            // 设置顶点坐标
            float halfWidth = particle.width / 2.0f / 720.0f;
            float halfHeight = particle.height / 2.0f / 720.0f;
            // Only x and y of the four corners are rewritten (3 floats per vertex), giving a quad
            // centred on the origin. Its size is pixels divided by 720, so a 144-pixel-wide sprite
            // gets halfWidth 0.1.
            vertexBuffer7.put(0, halfWidth);
            vertexBuffer7.put(1, halfHeight);
            vertexBuffer7.put(3, -halfWidth);
            vertexBuffer7.put(4, halfHeight);
            vertexBuffer7.put(6, -halfWidth);
            vertexBuffer7.put(7, -halfHeight);
            vertexBuffer7.put(9, halfWidth);
            vertexBuffer7.put(10, -halfHeight);

            // 重新初始化 modelMatrix
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, particle.position.x, particle.position.y, 1.0f);

            Matrix.setIdentityM(rotationMatrix, 0);
            // 绕 Z 轴旋转（2D 中的旋转）
            Matrix.rotateM(rotationMatrix, 0, particle.angle, 0.0f, 0.0f, 1.0f);

            // 将旋转和平移合并到模型矩阵中
            if (utilType == UtilType.PREVIEW) {
                // The shared matrix is reset and built as modelMatrix × rotationMatrix, so the
                // quad turns about its own centre and is then moved to its position. Reversing the
                // two products would swing it around the screen origin instead.
                Matrix.setIdentityM(MagicCameraDisplay.displayMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.displayMatrix, 0, rotationMatrix, 0, MagicCameraDisplay.displayMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.displayMatrix, 0, modelMatrix, 0, MagicCameraDisplay.displayMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.displayMatrix), 0);
            } else if (utilType == UtilType.RECORD) {
                // Any utilType other than PREVIEW or RECORD sets no matrix, and the previous mvp
                // uniform stays in place.
                Matrix.setIdentityM(MagicCameraDisplay.snapshotMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.snapshotMatrix, 0, rotationMatrix, 0, MagicCameraDisplay.snapshotMatrix, 0);
                Matrix.multiplyMM(MagicCameraDisplay.snapshotMatrix, 0, modelMatrix, 0, MagicCameraDisplay.snapshotMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.snapshotMatrix), 0);
            }

            // particle.textureIndex holds a GL texture id taken from textures2, not an index into
            // it.
            drawTexturedElements(positionHandle, texCoordHandle, particle.textureIndex,
                    vertexBuffer7, texCoordBuffer8, indexBuffer8);

            // 标记已经出屏幕的 particle
            float width = particle.width / 720.0f;
            // A particle is culled once it is a full sprite size past the left, right or bottom
            // edge; the top is not checked because every particle comes back down.
            float height = particle.height / 720.0f;
            if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
                if (particle.position.x <= -1 - width
                    || particle.position.x >= 1 + width
                    || particle.position.y <= -1 - height) {
                    expiredParticles.add(particle);
                }
            }
        }

        // 移除出屏幕的 particle
        if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
            // Removal happens only on frames that advance motion, the same frames on which
            // particles are marked.
            for (Particle particle : expiredParticles) {
                particles.remove(particle);
            }
            expiredParticles.clear(); // 清空待移除列表
        }

        GLES20.glDisable(GLES20.GL_BLEND);
        // enabled is cleared on every frame, so a record frame advances only if enabled is set
        // again before the next draw.
        enabled = false;
        super.draw(utilType);
    }

    @Override
    public void release() {
        // Textures, buffers, lists and matrices are all dropped here, so init must run again
        // before the next draw.
        super.release();
        if (particles != null) {
            particles.clear();
            particles = null;
        }
        if (expiredParticles != null) {
            expiredParticles.clear();
            expiredParticles = null;
        }
        deleteTextureArrays(textures2);

        clearBuffer(vertexBuffer7);
        clearBuffer(texCoordBuffer8);
        clearBuffer(indexBuffer8);

        vertices = null;
        texCoords = null;
        indices = null;
        sizes = null;

        utilType = null;
        random = null;

        modelMatrix = null;
        rotationMatrix = null;
    }

    private Particle spawnParticle() {// add a random particle
        Particle particle = new Particle();
        particle.position = new PointF();
        initParticle(particle);
        return particle;
    }

    private Particle initParticle(Particle particle) {// initiate new particle
        // startX is ±(0..359)/360, which spreads spawns across (-1, 1); direction -1 with a roll
        // of 180 gives -0.5.
        int direction = random.nextInt(2) == 0 ? -1 : 1;
        particle.startX = (float)direction * random.nextInt(360) / 360.0f;
        particle.startY = -1;
        // targetY ranges from -80/360 ≈ -0.222 to -229/360 ≈ -0.636, so every peak stays in the
        // lower half of the screen.
        particle.targetY = -(80.0f + random.nextInt(150)) / 360.0f;
        particle.position.x = particle.startX;
        particle.position.y = particle.startY;

        // 漂移方向与旋转方向相反
        int driftSign = random.nextInt(2);
        // Drift is 2 to 6 units of 1/360 per frame, and the angular speed is 1 to 10 degrees per
        // frame with the opposite sign to the drift.
        particle.driftX = (driftSign == 0 ? -1 : 1) * ((2.0f + random.nextInt(5)) / 360.0f);
        particle.angularSpeed = (driftSign == 0 ? 1 : -1) * (1.0f + random.nextInt(10));
        particle.angle = 0f;

        particle.direction = Direction.UP;

        // The texture is picked uniformly, and its pixel size is copied so the quad matches the
        // image.
        int index = random.nextInt(TEXTURE_COUNT);
        particle.textureIndex = textures2[index][0];
        particle.width = sizes[index][0];
        particle.height = sizes[index][1];
        return particle;
    }

    public enum Direction {UP, DOWN}

    /**
     * Mutable state for one sprite, updated in place by draw on each frame that advances motion.
     */
    public class Particle {
        public PointF position;// 位置点
        public float startX;// spawn x
        public float startY;// spawn y
        public float targetY;// highest point of the jump
        public float driftX;// horizontal drift per frame
        public float angle;// rotation angle
        public float angularSpeed;// rotation per frame
        public Direction direction;// vertical direction
        public int textureIndex;// texture id
        public float width;//width of each sprite
        public float height;//height of each sprite
    }
}
