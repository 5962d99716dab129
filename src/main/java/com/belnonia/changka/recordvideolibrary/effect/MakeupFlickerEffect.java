/*
 * Draws two textures, from the meimao_1 and meimao_2 drawables, as screen quads that slide up and
 * back together in a repeating, timed loop. init builds one shared quad buffer, uploads both
 * textures and derives the slide distance, the per-frame step and the bitmap-to-screen scale. draw
 * runs a three-phase state machine held in reachedEnd and returning: rising, falling, then done,
 * where repeats or a pause are handled. It turns the resulting yOffset into the corners of both
 * quads and draws them one after the other. The animation advances only in PREVIEW, or in RECORD
 * when enabled was set before the call, and draw clears enabled every time.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.belnonia.changka.recordvideolibrary.R;

import java.math.BigDecimal;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

/**
 * 说明：美妆眨眼特效
 * 只支持一个对象滑动
 */
public class MakeupFlickerEffect extends BackgroundUtil {

	private static final float SLIDE_BASE_DISTANCE = 50f;//滑动的基本距离
	private static final int TEXTURE_COUNT = 2;//两个眼部
	
	/**
	 * One single-element id array per drawable: index 0 holds meimao_1 and index 1 holds meimao_2,
	 * and draw reads element [j][0].
	 */
	int textureIds[][];
	
	private FloatBuffer vertexBuffer10;
	private ShortBuffer indexBuffer11;
	private FloatBuffer texCoordBuffer11;
	
	private float[] vertices;
	private short[] indices;
	private float[] texCoords;
	
	private float slideStep;//步长
	private float maxSlide = 0;//滑动的最大距离
	/**
	 * Pixels the quads are currently raised; it grows by slideStep while rising and shrinks back
	 * toward 0 while falling.
	 */
	private float slideOffset;//当前滑动的距离
	
	float startX;
	float startY;
	float normX;
	float normY;
	float normWidth;
	float normHeight;
	
	float startX2;
	float startY2;
	float normX2;
	float normY2;
	float normWidth2;
	float normHeight2;
	
	/**
	 * Extra slides run back-to-back before a pause. It starts at 1, so the first slide is followed
	 * by one more, and is later re-rolled to 0, 1 or 2.
	 */
	private int repeatsLeft = 1; // 滑块重复的次数
	private static final int RANDOM_REPEAT_RANGE = 3;
	private static final int CYCLE_MILLIS = 1000;
	/**
	 * End of the current pause in milliseconds; 0 means no pause has been scheduled.
	 */
	private long nextCycleTime;
	private boolean reachedEnd = false; // 标记是否滑动到最远处
	private boolean returning = false; // 标记是否已返回起点
	private float screenScale;
	private float halfHeight;
	
	/**
	 * slideOffset in GL units, added to the top edge of both quads.
	 */
	float yOffset = 0.0f;
	
	@Override
	public void init(Resources resources, int i) {
		super.init(resources, i);
		// The arrays are built only when null; release nulls them, so an init after a release
		// rebuilds them.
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
		vertexBuffer10 = (FloatBuffer) objects[0];
		indexBuffer11 = (ShortBuffer) objects[1];
		texCoordBuffer11 = (FloatBuffer) objects[2];
		
		textureIds = new int[TEXTURE_COUNT][1];
		Bitmap bitmap = null;
		BitmapFactory.Options options = createDecodeOptions(true, false);
		for(int j = 0;j < TEXTURE_COUNT;j++){
			switch(j){
				case 0:
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.meimao_1, options);
					break;
				case 1:
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.meimao_2, options);
					break;
				default:
					break;
			}
			textureIds[j] = loadTexture(bitmap, j);
			bitmap.recycle();
		}

		// With scale 1.5 the slide reaches 50 × 1.5 = 75 pixels.
		maxSlide = new BigDecimal(String.valueOf(SLIDE_BASE_DISTANCE)).multiply(new BigDecimal(String.valueOf(scale))).floatValue();
		// The step is 50 / 10 = 5 pixels times scale, so one rise takes 10 frames and one fall
		// another 10 at any scale, e.g. 75 / 7.5 = 10.
		slideStep = new BigDecimal(String.valueOf(SLIDE_BASE_DISTANCE)).divide(new BigDecimal(String.valueOf(10f)), 4, BigDecimal.ROUND_DOWN).multiply(new BigDecimal(String.valueOf(scale))).floatValue();
		
		// Converts bitmap pixels to screen pixels, e.g. screenWidth 1080 over bitmapWidth 720
		// gives 1.5.
		screenScale = screenWidth/(float)bitmapWidth;
		// Half of drawWidth, used as the divisor that maps pixels onto the −1..1 GL range on both
		// axes.
		halfHeight = drawWidth/2.0f;

	}
	
	@Override
	public void draw(UtilType utilType) {
		super.draw(utilType);
		
		this.utilType = utilType;
		
		GLES20.glUseProgram(program);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glClearColor(0, 0, 0, 0);
		
		if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
			
			// yOffset is taken before the step, so it lags slideOffset by one frame. In the done
			// phase neither branch runs, and yOffset keeps its last value unless the pause branch
			// below zeroes it.
			if (!reachedEnd || !returning) {
				if (!reachedEnd) {
					yOffset = slideOffset/halfHeight;
					slideOffset += slideStep;
				} else if (!returning) {
					yOffset = slideOffset/halfHeight;
					slideOffset -= slideStep;
				}
			}
			
			if (!reachedEnd) {
				if (slideOffset >= maxSlide) {
					reachedEnd = true;
				}
			} else if (reachedEnd && !returning) {
				if (slideOffset <= 0) {
					returning = true;
				}
			} else if (reachedEnd && returning) {
				// Done with repeats pending: once the time is past nextCycleTime (at once when
				// that is 0 or already past), the slide restarts from 0 and one repeat is used.
				if (repeatsLeft > 0 && System.currentTimeMillis() > nextCycleTime) {
					slideOffset = 0;
					reachedEnd = false;
					returning = false;
					repeatsLeft --;
				} else if (repeatsLeft <= 0) {
					//重新生成延时
					if (nextCycleTime == 0) {
						Random random = new Random();
						repeatsLeft = random.nextInt(RANDOM_REPEAT_RANGE);
						nextCycleTime = System.currentTimeMillis() + (1 + random.nextInt(2)) * CYCLE_MILLIS;
					} else if (System.currentTimeMillis() >= nextCycleTime) {
						nextCycleTime = 0;
						reachedEnd = false;
						returning = false;
					} else if (System.currentTimeMillis() < nextCycleTime) {
						yOffset = 0;
					}
				}
			}

			startX = 38f * screenScale;
			startY = 87f * screenScale;
			// With screenScale 1 and halfHeight 360, startX 38 gives (38 − 360) / 360 ≈ −0.894,
			// and startY 87 gives normY ≈ 0.758 + yOffset, so a positive yOffset lifts the quad.
			normX = (startX-halfHeight)/halfHeight;
			normY = (halfHeight-startY)/halfHeight + yOffset;
			normWidth = (212f * screenScale)/halfHeight;
			normHeight = (118f * screenScale)/halfHeight;
		}
		
		// Corners go top-right, top-left, bottom-left, bottom-right at float offsets 0, 3, 6 and
		// 9, three floats per vertex. When the animation does not advance, the previous frame's
		// values are reused.
		vertexBuffer10.put(0, normX + normWidth);
		vertexBuffer10.put(1, normY);
		vertexBuffer10.put(3, normX);
		vertexBuffer10.put(4, normY);
		vertexBuffer10.put(6, normX);
		vertexBuffer10.put(7, normY - normHeight);
		vertexBuffer10.put(9, normX + normWidth);
		vertexBuffer10.put(10, normY - normHeight);
		
		drawTexturedElements(positionHandle, texCoordHandle, textureIds[0][0], vertexBuffer10, texCoordBuffer11, indexBuffer11);

		if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
			startX2 = 292f * screenScale;
			startY2 = 82f * screenScale;
			normX2 = (startX2-halfHeight)/halfHeight;
			normY2 = (halfHeight-startY2)/halfHeight + yOffset;
			normWidth2 = (208f * screenScale)/halfHeight;
			normHeight2 = (118f * screenScale)/halfHeight;
		}

		// The same buffer is overwritten for the second quad, after the first has been drawn.
		vertexBuffer10.put(0, normX2 + normWidth2);
		vertexBuffer10.put(1, normY2);
		vertexBuffer10.put(3, normX2);
		vertexBuffer10.put(4, normY2);
		vertexBuffer10.put(6, normX2);
		vertexBuffer10.put(7, normY2 - normHeight2);
		vertexBuffer10.put(9, normX2 + normWidth2);
		vertexBuffer10.put(10, normY2 - normHeight2);
		
		drawTexturedElements(positionHandle, texCoordHandle, textureIds[1][0], vertexBuffer10, texCoordBuffer11, indexBuffer11);
		
		// A RECORD frame advances only if enabled is set true again before the next draw.
		enabled = false;

		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	
	@Override
	public void release() {
		super.release();
		deleteTextureArrays(textureIds);
		clearBuffer(vertexBuffer10);
		clearBuffer(texCoordBuffer11);
		clearBuffer(indexBuffer11);
		vertices = null;
		indices = null;
		texCoords = null;
	}
	
}
