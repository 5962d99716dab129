/*
 * Plays a nine-frame looping explosion sprite over the camera image. init decodes each frame
 * bitmap into a texture, keeps its pixel size, and starts a timer that advances a counter every
 * 100 ms. draw runs once per rendered frame: it turns that counter into a frame index, sizes and
 * places a quad from the frame's pixel size, and draws it with alpha blending. release stops the
 * timer and frees the textures and buffers, so init must run before draw.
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 爆炸
 * 
 */
public class ExplosionEffect extends BackgroundUtil {
	
	private FloatBuffer vertexBuffer2;
	private ShortBuffer indexBuffer3;
	private FloatBuffer texCoordBuffer3;

	
	// 爆炸动画帧数
	private static final int FRAME_COUNT = 9;
	
	// 爆炸动画一帧的持续时间，以毫秒为单位
	private static final int FRAME_PERIOD = 100;
	
	private float[] vertices;
	private short[] indices;
	private float[] texCoords;
	
	// 爆炸动画所用的帧图片的纹理ID
	private int[][] frameTextures;
	
	// 保存帧图片的宽和高
	private float[][] frameSizes;
	
	// 模型矩阵
	private float[] modelMatrix;

	
	/**
	 * Written by the timer thread and read by draw; the frame shown is this value modulo
	 * FRAME_COUNT.
	 */
	private long frameCounter = 0;

	// 当前爆炸动画所用的帧图片
	private int frameIndex;
	
	// 当前模型矩阵要平移的X方向距离
	private float offsetX = 0;

	// 当前模型矩阵要平移的Y方向距离
	private float offsetY = 0;
	

	// 当前顶点要缩放的X方向比例
	private float scaleX = 0;

	// 当前顶点要缩放的Y方向比例
	private float scaleY = 0;
	
	// 定时器
	private Timer timer;
	
	// 定时器任务
	private TimerTask frameTask;

	
	public ExplosionEffect() {
		super();		
		frameIndex = 0;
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
		vertexBuffer2 = (FloatBuffer) objects[0];
		indexBuffer3 = (ShortBuffer) objects[1];
		texCoordBuffer3 = (FloatBuffer) objects[2];
		
		if (null == frameTextures) {
			frameTextures = new int[FRAME_COUNT][1];
		}

		if (null == frameSizes) {
			frameSizes = new float[FRAME_COUNT][];
		}
		
		if (null == modelMatrix) {
			modelMatrix = new float[16];
		}
		if (null == frameSizes) {
			frameSizes = new float[FRAME_COUNT][];
		}
		int resId = 0;
		// Frame i uses drawable baozha_(i+1); its width and height are kept so draw can size the
		// quad to that frame, and the bitmap is recycled once uploaded.
		for (int i = 0; i < FRAME_COUNT; i++) {
			switch (i) {
			case 0:
				resId = R.drawable.baozha_1;
				break;
			case 1:
				resId = R.drawable.baozha_2;
				break;
			case 2:
				resId = R.drawable.baozha_3;
				break;
			case 3:
				resId = R.drawable.baozha_4;
				break;
			case 4:
				resId = R.drawable.baozha_5;
				break;
			case 5:
				resId = R.drawable.baozha_6;
				break;
			case 6:
				resId = R.drawable.baozha_7;
				break;
			case 7:
				resId = R.drawable.baozha_8;
				break;
			case 8:
				resId = R.drawable.baozha_9;
				break;
			default:
				break;
			}			
			frameSizes[i] = new float[2];
			Bitmap bitmapFrame = BitmapFactory.decodeResource(resources, resId,
					createDecodeOptions(true, false));
			frameTextures[i] = loadTexture(bitmapFrame, i);											
			frameSizes[i][0] = (float)bitmapFrame.getWidth();
			frameSizes[i][1] = (float)bitmapFrame.getHeight();
			bitmapFrame.recycle();
		}				
		
		// The counter ticks from the start and then every 100 ms, so the nine frames cycle in
		// about 900 ms whatever the render rate; resetting before the increment keeps the counter
		// from wrapping negative, which would give a negative frame index.
		timer = new Timer();
		frameTask = new TimerTask() {					
			@Override
			public void run() {
				if (frameCounter >= Long.MAX_VALUE) {
					frameCounter = 0;
				}
				frameCounter++;
			}
		};
        
        timer.scheduleAtFixedRate(frameTask, 0, FRAME_PERIOD);
			
	}

	@Override
	public void draw(UtilType utilType) {
		super.draw(utilType);

		this.utilType = utilType;

		GLES20.glUseProgram(program);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Positions use a 720-pixel square mapped to -1..1 (subtract 360, divide by 360), with the
		// frame's left edge at 97 and its top edge at 705; scale is half the frame size over 720
		// because the quad spans -scale..scale. A 200-pixel-wide frame gives offsetX = (97 + 100 -
		// 360) / 360 ≈ -0.453 and scaleX ≈ 0.278. In RECORD mode these are only recomputed while
		// enabled is set; otherwise the last values are drawn again.
		if (this.utilType == UtilType.PREVIEW || (this.utilType == UtilType.RECORD && enabled)) {
			// 将帧计数对帧数取余，得到当前要播放的帧的索引号
			frameIndex = (int)(frameCounter % FRAME_COUNT);
			// 计算当前模型矩阵要平移的X方向距离
			offsetX = (97.0f + frameSizes[frameIndex][0] / 2.0f - 360.0f) / 360.0f;
			// 计算当前模型矩阵要平移的Y方向距离
			offsetY = (705.0f - frameSizes[frameIndex][1] / 2.0f - 360.0f) / 360.0f;
			// 计算当前顶点要缩放的X方向比例
			scaleX = frameSizes[frameIndex][0] / 720.0f;
			// 计算当前顶点要缩放的Y方向比例
			scaleY = frameSizes[frameIndex][1] / 720.0f;
		}

		// 设置顶点坐标
		vertexBuffer2.put(0, scaleX);
		// Only x and y of the four corners are overwritten (stride of three floats), giving a quad
		// from -scale to +scale on each axis.
		vertexBuffer2.put(1, scaleY);
		vertexBuffer2.put(3, -scaleX);
		vertexBuffer2.put(4, scaleY);
		vertexBuffer2.put(6, -scaleX);
		vertexBuffer2.put(7, -scaleY);
		vertexBuffer2.put(9, scaleX);
		vertexBuffer2.put(10, -scaleY);
		
		// Calculate model matrix to adjust the position of elements
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, offsetX, offsetY, 1);

		if (this.utilType == UtilType.PREVIEW) {
			// Resetting the shared display matrix to identity and then multiplying leaves it equal
			// to modelMatrix; preview and record each use their own shared matrix.
			Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);
			Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, modelMatrix, 0, MagicCameraDisplay.modelMatrix, 0);
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);
		} else if (this.utilType == UtilType.RECORD) {
			Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
			Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, modelMatrix, 0, MagicCameraDisplay.mvpMatrix, 0);
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
		}
		
		// 绘制当前帧
		drawTexturedElements(positionHandle, texCoordHandle,
				frameTextures[frameIndex][0], vertexBuffer2, texCoordBuffer3, indexBuffer3);
				
		// Because enabled is cleared here, a recorded frame advances the explosion only if enabled
		// is set again before the next draw.
		enabled = false;
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	@Override
	public void release() {
		super.release();

		// Cancelling the task and the timer stops the counter thread; the null check lets release
		// run again after the timer is gone.
		if (timer != null && frameTask != null) {
			frameTask.cancel();
			timer.cancel();
			timer.purge();
			timer = null;
		}

        deleteTextureArrays(frameTextures);

        clearBuffer(vertexBuffer2);
		clearBuffer(texCoordBuffer3);
		clearBuffer(indexBuffer3);
		
		vertices = null;
        texCoords = null;
        indices = null;
        frameTextures = null;
        frameSizes = null;
        modelMatrix = null;

        utilType = null;    		
	}
}
