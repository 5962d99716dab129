/*
 * Animates one sprite that rises, falls back and rises again while sliding sideways and fading
 * out, and starts new runs at random. init decodes the image into a texture and fixes the quad at
 * 80% of the image's size in a 720-pixel frame. draw runs once per rendered frame: while the last
 * run is finished it waits at random, then it steps a three-phase state machine on the MotionState
 * position and draws the quad translated there with the current alpha. release frees the texture
 * and buffers and nulls the state.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.belnonia.changka.recordvideolibrary.R;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

/**
 * 奔跑狼
 * 
 */

public class LangSlideEffect extends BackgroundUtil {

	/**
	 * Phases of one run: STEP1 rises to turnY, STEP2 falls back to startY, and STEP3 rises to
	 * turnY again while fading.
	 */
	public enum Phase {
		STEP1, STEP2, STEP3;
	}

	/**
	 * Chosen at random for each run; RIGHT moves right in STEP1 and STEP3 and left in STEP2, and
	 * LEFT does the mirror image.
	 */
	public enum Direction {
		LEFT, RIGHT;
	}

	/**
	 * Position and limits of one run, in units where 360 pixels equal 1.0; finished marks the run
	 * as done so draw may start another.
	 */
	public class MotionState {
		public PointF position;
		public boolean finished;
		public float startY;
		public float turnY;
		public float endY;
		public float stepX;
		public float spareSpeed;
		public float reserved;
	}
	

	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer2;
	private FloatBuffer texCoordBuffer2;

	private int[] textureIds;

	private int imageWidth;
	private int imageHeight;


	private float[] vertices;
	private short[] indices;
	private float[] texCoords;

	private float[] modelMatrix;

	private MotionState motion;

	private Random random;

	private Direction direction = Direction.RIGHT;
	private Phase phase = Phase.STEP1;
	private float alpha = 0.0f;
	private float speed = 0.0f;
	
	private float scaleX;
	private float scaleY;

	public LangSlideEffect() {
		super();
	}

	@Override
	public void init(Resources resources, int program) {
		super.init(resources, program);


		if (vertices == null) {
			vertices = getVertexCoords();
		}

		if (indices == null) {
			indices = getIndexCoords();
		}

		if (texCoords == null) {
			texCoords = getTexCoordCoords();
		}

		Object[] objects = createBuffers(vertices, indices, texCoords);

		vertexBuffer = (FloatBuffer) objects[0];
		indexBuffer2 = (ShortBuffer) objects[1];
		texCoordBuffer2 = (FloatBuffer) objects[2];

		textureIds = new int[1];

		BitmapFactory.Options opt = createDecodeOptions(true, false);
		Bitmap bitmap = BitmapFactory.decodeResource(resources,
				R.drawable.lang, opt);
		textureIds = loadTexture(bitmap, 0);
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		bitmap.recycle();

		// Half-extents in a 720-pixel frame after shrinking the image by 1.25; a 300-pixel-wide
		// image gives 240 / 720 ≈ 0.333, so the quad spans 240 of 720 pixels. The size never
		// changes, so the vertices are written only here.
		scaleX = (imageWidth / 1.25f ) / 720.0f;
		scaleY = (imageHeight / 1.25f )  / 720.0f;
		
		vertexBuffer.put(0, scaleX);
		vertexBuffer.put(1, scaleY);
		vertexBuffer.put(3, -scaleX);
		vertexBuffer.put(4, scaleY);
		vertexBuffer.put(6, -scaleX);
		vertexBuffer.put(7, -scaleY);
		vertexBuffer.put(9, scaleX);
		vertexBuffer.put(10, -scaleY);

		// model matrix
		modelMatrix = new float[16];

		// Init random engine
		random = new Random();

		// createMotion calls resetMotion, which reads random, so random must be created first.
		motion = createMotion();
		direction = Direction.RIGHT;
		phase = Phase.STEP1;
	}

	@Override
	public void draw(UtilType utilType) {
		this.utilType = utilType;

		GLES20.glUseProgram(program);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		if (this.utilType == UtilType.PREVIEW
				|| (this.utilType == UtilType.RECORD && enabled)) {

			// While a run is finished, each frame has a 350 in 10000 chance of starting another,
			// about one start per 29 frames on average; frames that skip draw nothing and leave
			// enabled set.
			if (motion.finished) {
				// Most frames skip starting a new run
				if (random.nextInt(10000) < 9650) {
					GLES20.glDisable(GLES20.GL_BLEND);
					super.draw(this.utilType);
					return;
				}

				// Init motion
				resetMotion(motion);

				// Randomly determine direction of the animation
				if (random.nextInt(2) == 0) {
					direction = Direction.RIGHT;
				} else {
					direction = Direction.LEFT;
				}

				// Start from step 1
				phase = Phase.STEP1;
			}

			// Each phase checks its target first; on the call that reaches it, only the phase
			// changes and the sprite is drawn where it already is.
			if (direction == Direction.RIGHT) {
				switch (phase) {
				case STEP1:
					// Check step-1 necessary
					if (motion.position.y >= motion.turnY) {
						// Jump to step 2
						phase = Phase.STEP2;
						break;
					}
					// Calculate animation speed
					speed = Math
							.abs((motion.position.y - motion.turnY) * 0.2f);
					// Vertical speed is a fifth of the remaining distance with a floor of 1/360
					// (one pixel), so the motion eases toward turnY without stalling; from startY
					// ≈ -0.897 toward turnY ≈ -0.586 the first step is about 0.062.
					if (speed < (1.0f / 360)) {
						speed = (1.0f / 360);
					}
					// Update position
					if (motion.position.x + imageWidth / 2 / 720.0f < 1.0f + (scaleX / 8)) {
						motion.position.x += motion.stepX;
					}
					motion.position.y += speed;

					// Update alpha value
					alpha = 1;
					break;
				case STEP2:
					// Check reach to the bottom
					if (motion.position.y <= motion.startY) {
						// Jump to Step 3
						phase = Phase.STEP3;
						break;
					}
					// Calculate animation speed
					speed = Math.abs((motion.position.y - motion.startY) * 0.2f);
					// Falling speed is held between 1/360 and 0.01 per frame, so the descent never
					// exceeds 3.6 pixels per frame.
					if (speed < (1.0f / 360)) {
						speed = (1.0f / 360);
					} else if (speed > 10.0f / 1000) {
						speed = 10.0f / 1000;
					}
					// update position
					if (motion.position.x + imageWidth / 2 / 720.0f > -1 - (scaleX / 8)) {
						motion.position.x -= motion.stepX;
					}
					motion.position.y -= speed;

					// Update alpha value
					alpha = 1;
					break;
				case STEP3:
					// Check reach end
					if (motion.position.y >= motion.turnY) {
						// Finished
						motion.finished = true;
						break;
					}
					// Calculate animation speed
					speed = Math
							.abs((motion.position.y - motion.turnY) * 0.2f);
					if (speed < (1.0f / 360)) {
						speed = (1.0f / 360);
					}
					// Update position
					if (motion.position.x + imageWidth / 2 / 720.0f < 1.0f + (scaleX / 8)) {
						motion.position.x += motion.stepX;
					}
					// STEP3 alpha is the remaining distance to turnY over |turnY|, so the sprite
					// fades to zero at turnY; at startY it is 111.75 / 211 ≈ 0.53.
					motion.position.y += speed;

					// Update alpha value
					alpha = Math.abs((motion.turnY - motion.position.y)
							/ motion.turnY);
				default:
					break;
				}
			} else if (direction == Direction.LEFT) {
				// LEFT repeats the RIGHT phases with every horizontal step and edge test mirrored.
				switch (phase) {
				case STEP1:
					// Check step-1 necessary
					if (motion.position.y >= motion.turnY) {
						// Jump to step 2
						phase = Phase.STEP2;
						break;
					}
					// Calculate animation speed
					speed = Math
							.abs((motion.position.y - motion.turnY) * 0.2f);
					if (speed < (1.0f / 360)) {
						speed = (1.0f / 360);
					}
					// Update position
					if (motion.position.x + imageWidth / 2 / 720.0f > -1 - (scaleX / 8)) {
						motion.position.x -= motion.stepX;
					}
					motion.position.y += speed;

					// Update alpha value
					alpha = 1;
					break;
				case STEP2:
					// Check reach to the bottom
					if (motion.position.y <= motion.startY) {
						// Jump to step 3
						phase = Phase.STEP3;
						break;
					}
					// Calculate animation speed
					speed = Math.abs((motion.position.y - motion.startY) * 0.2f);
					if (speed < (1.0f / 360)) {
						speed = (1.0f / 360);
					} else if (speed > 10.0f / 1000) {
						speed = 10.0f / 1000;
					}
					// Update position
					if (motion.position.x + imageWidth / 2 / 720.0f < 1.0f + (scaleX / 8)) {
						motion.position.x += motion.stepX;
					}
					motion.position.y -= speed;

					// Update alpha value
					alpha = 1;
					break;
				case STEP3:
					// Check reach end
					if (motion.position.y >= motion.turnY) {
						// Finished
						motion.finished = true;
						break;
					}
					// Calculate animation speed
					speed = Math
							.abs((motion.position.y - motion.turnY) * 0.2f);
					if (speed < (1.0f / 360)) {
						speed = (1.0f / 360);
					}
					// Update position
					if (motion.position.x + imageWidth / 2 / 720.0f > -1 - (scaleX / 8)) {
						motion.position.x -= motion.stepX;
					}
					motion.position.y += speed;

					// Update alpha value
					alpha = Math.abs((motion.turnY - motion.position.y)
							/ motion.turnY);

				default:
					break;
				}
			}
		}

		// When RECORD draws without enabled, the last alpha and position are reused.
		GLES20.glUniform1f(alphaHandle, alpha);

		// Calculate model matrix
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, motion.position.x, motion.position.y,
				1);

		if (this.utilType == UtilType.PREVIEW) {
			// Resetting the shared matrix to identity and multiplying leaves it equal to
			// modelMatrix before computeMvpMatrix combines it.
			Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);
			Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, modelMatrix,
					0, MagicCameraDisplay.modelMatrix, 0);
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false,
					computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);
		} else if (this.utilType == UtilType.RECORD) {
			Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
			Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, modelMatrix, 0,
					MagicCameraDisplay.mvpMatrix, 0);
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false,
					computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
		}

		drawTexturedElements(positionHandle, texCoordHandle, textureIds[0],
				vertexBuffer, texCoordBuffer2, indexBuffer2);

		GLES20.glDisable(GLES20.GL_BLEND);
		enabled = false;
		// Unlike the skip path, a frame that draws clears enabled before the base draw runs.
		super.draw(this.utilType);
	}

	@Override
	public void release() {
		super.release();

		deleteTextures(textureIds);

		clearBuffer(vertexBuffer);
		clearBuffer(texCoordBuffer2);
		clearBuffer(indexBuffer2);

		vertices = null;
		texCoords = null;
		indices = null;
		modelMatrix = null;
		utilType = null;

		random = null;
		motion = null;
		// With direction and phase nulled, draw must not run again until init restores them.
		direction = null;
		phase = null;
	}

	private MotionState createMotion() {
		MotionState motion = new MotionState();
		motion.position = new PointF();
		resetMotion(motion);
		return motion;
	}

	private MotionState resetMotion(MotionState motionState) {
		// Every run starts at (33, -322.75) pixels over 360 and turns at -211; endY mirrors turnY
		// below startY, at -434.5 / 360.
		motionState.position.x = 33.0f / 360;
		motionState.position.y = -322.75f / 360;
		motionState.startY = motionState.position.y;
		motionState.turnY = -211.0f / 360;
		motionState.endY = motionState.startY
				- (motionState.turnY - motionState.startY);
		// stepX and spareSpeed are 5 to 9 pixels over 360, chosen afresh for each run.
		motionState.stepX = (5.0f + random.nextInt(5)) / 360;
		motionState.spareSpeed = (5.0f + random.nextInt(5)) / 360;
		motionState.finished = false;

		return motionState;
	}
}
