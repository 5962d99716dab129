/*
 * Emits one batch of 15 randomly coloured, textured particles near the bottom of the canvas and
 * moves them up and sideways each frame until they leave the screen. init builds the quad buffers
 * and the texture. draw lazily creates the particles, advances and culls them, maps each to a
 * square quad in GL units and draws it with its colour uniforms. When deadCount reaches 15, the
 * array is dropped and batchCount rises to 1; the batchCount < 1 guard then stops all particle
 * drawing, and nothing here resets it. Movement and culling run only in PREVIEW, or in RECORD
 * while enabled is set.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import com.belnonia.changka.recordvideolibrary.R;

import java.math.BigDecimal;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

/**
 * 说明： 火星特效
 */
public class ParticleEffect extends BackgroundUtil {
	/**
	 * Number of finished batches; neither draw nor release sets it back to 0.
	 */
	private int batchCount = 0;
	private Paint paint;  
	private FloatBuffer vertexBuffer8;
	private ShortBuffer indexBuffer9;
	private FloatBuffer texCoordBuffer9;
	private float[] vertices = null;
	private short[] indices= null;
	private float[] texCoords = null;
	
	private static final int PARTICLE_COUNT = 15;//最多显示的火星数 
	private SparkParticle[] particles; 
	private static final int DEFAULT_MODE = 1;	
	private Random random; 
	
	private int textureIds[];  
	private Bitmap bitmap;  
	/**
	 * Particles culled in the current batch, compared with PARTICLE_COUNT at the start of each
	 * draw.
	 */
	private int deadCount = 0;
	
	@Override 
	public void init(Resources resources, int i) {
		super.init(resources, i);
		
		random = new Random();   
		 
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
		vertexBuffer8 = (FloatBuffer) objects[0];
		indexBuffer9 = (ShortBuffer) objects[1];
		texCoordBuffer9 = (FloatBuffer) objects[2];

		BitmapFactory.Options options = createDecodeOptions(true, true);
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.xin_2, options);  //加载图片  
		// loadTexture returns the id array; draw binds index 0.
		textureIds = loadTexture(bitmap, 0);
		bitmap.recycle();
	}

	float offsetX = 0.0f;
	float offsetY = 0.0f;
	float sizeScale = 0.0f;
	@Override
	public void draw(UtilType utilType) {
		this.utilType = utilType;

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);  
		GLES20.glClearColor(0, 0, 0, 0);             
		GLES20.glUseProgram(program);

		// Divisor from pixels to GL units on both axes, e.g. drawWidth 720 gives 360.
		float halfDrawWidth = drawWidth / 2.0f;
		
		//减少循环次数并重新增加粒子 
		if (deadCount >= PARTICLE_COUNT) {
			// Dropping the array lets the creation block run again, but only while batchCount is
			// still below 1.
			particles = null;
			deadCount = 0;
			batchCount ++;
		}
		
		if (batchCount < 1) {

			//首次循环时构造火星
			if (particles == null) {

				particles = new SparkParticle[PARTICLE_COUNT];  
				for (int i = 0; i < particles.length; i++) {   
					particles[i] = new SparkParticle();   
					//假设画布分割成四,这里取底部最左中点
					particles[i].posX = 0.15f * halfDrawWidth + random.nextInt((int)(screenWidth*0.5f));
					// y treats screenWidth as the canvas height, placing particles within 100
					// pixels of the bottom: 621 to 720 for width 720.
					particles[i].posY = screenWidth - random.nextInt(100);
					// Size is 200 to 699 pixels, and each colour channel is 0 to 254.
					particles[i].size = 200 + random.nextInt(500);  
					particles[i].color = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));

					 // 设定随机速度   
					if(random.nextInt(2) == 1){
						// Horizontal speed is 20 to 59 pixels per frame, left or right with equal
						// odds; vertical speed is 50 to 149.
						particles[i].velocityX = 20 + random.nextInt(40);
					} else {
						particles[i].velocityX = -(20 + random.nextInt(40));
					}
					 /*
					  * 粒子升空速度为正，与画布坐标系相反
					  */
					particles[i].velocityY = 50 + random.nextInt(100); 
					
					particles[i].size = new BigDecimal(String.valueOf(particles[i].size)).multiply(new BigDecimal(String.valueOf(scale))).floatValue();
					// Speeds are truncated to int after scaling, e.g. 25 × 1.5 = 37.5 becomes 37.
					// sizeDecay still holds its default 0 here, so its product is 0.
					particles[i].velocityX = (int) new BigDecimal(String.valueOf(particles[i].velocityX)).multiply(new BigDecimal(String.valueOf(scale))).floatValue();
					particles[i].velocityY = (int) new BigDecimal(String.valueOf(particles[i].velocityY)).multiply(new BigDecimal(String.valueOf(scale))).floatValue();
					particles[i].sizeDecay = (int) new BigDecimal(String.valueOf(particles[i].sizeDecay)).multiply(new BigDecimal(String.valueOf(scale))).floatValue();
					
					particles[i].dead = false;   
					particles[i].skipColor = false;
				}
			}
			 
			//根据运动速度，粒子位置，颜色，生命期绘制粒子 
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]); 
			
			for (int i = 0; i < PARTICLE_COUNT; i++) { 
				
				// 跳过不显示的粒子
				if (particles[i].dead) {   
					continue;   
				}
				if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
				 
					// A particle is culled when its size is negative or it leaves 0..screenWidth
					// on either axis. Culling happens only on advancing frames, and a culled
					// particle is skipped for the rest of the batch.
					if ((particles[i].size < 0) || (particles[i].posX < 0 || particles[i].posX > screenWidth || particles[i].posY < 0 || particles[i].posY > screenWidth)) {   
						particles[i].dead = true; 
						deadCount ++; 
						continue;   
					}     
				 
					//更新粒子的位置和大小
					particles[i].posX += particles[i].velocityX;  
					// Subtracting velocityY moves the particle up the canvas, e.g. from 700 at
					// speed 50 it passes y = 0 after 15 advancing frames and is culled on the
					// next.
					particles[i].posY -= particles[i].velocityY;  
					particles[i].size -= particles[i].sizeDecay;  
				}
				  
					// Maps a pixel position to GL units around the centre. With drawWidth 720,
					// posX 540 gives 0.5 and posX 180 gives -0.5. For x both branches compute (pos -
					// half) / half; y is negated because canvas y grows downward.
					if (particles[i].posX > halfDrawWidth) {
						offsetX = (particles[i].posX -  halfDrawWidth) / halfDrawWidth;
					} else {
						offsetX = -((halfDrawWidth - particles[i].posX) / halfDrawWidth);
					}
					
					if (particles[i].posY > halfDrawWidth) {
						offsetY = -((particles[i].posY -  halfDrawWidth) / halfDrawWidth);
					} else {
						offsetY = (halfDrawWidth - particles[i].posY) / halfDrawWidth;
					}
					
					// Side length of the quad in GL units. The quad extends right and down from
					// (offsetX, offsetY), e.g. size 180 over 360 gives a square 0.5 wide.
					sizeScale = particles[i].size / halfDrawWidth;    
				
				// Corners go top-right, top-left, bottom-left, bottom-right, at three floats per
				// vertex.
				vertexBuffer8.put(0, sizeScale + offsetX);
				vertexBuffer8.put(1, offsetY);
				vertexBuffer8.put(3, offsetX);
				vertexBuffer8.put(4, offsetY);
				vertexBuffer8.put(6, offsetX);
				vertexBuffer8.put(7, -sizeScale + offsetY);
				vertexBuffer8.put(9, sizeScale + offsetX);
				vertexBuffer8.put(10, -sizeScale + offsetY);
			  
				// 设置粒子的颜色
				if (!particles[i].skipColor) {
					int r = Color.red(particles[i].color);  
					int g = Color.green(particles[i].color);  
					int b = Color.blue(particles[i].color);
				
					GLES20.glUniform1f(redHandle, ((float)r)/255);
					GLES20.glUniform1f(greenHandle, ((float)g)/255);
					GLES20.glUniform1f(blueHandle, ((float)b)/255);
					GLES20.glUniform1f(alphaHandle, 1);
				}
				
				// This call relies on the texture bound before the loop rather than taking an id.
				drawElements(positionHandle, texCoordHandle, vertexBuffer8, texCoordBuffer9, indexBuffer9);
			}
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		}
		
		GLES20.glDisable(GLES20.GL_BLEND);  
		
		enabled = false;
		// Here the base draw runs last, after blending is turned off and enabled has been cleared.
		super.draw(this.utilType);
	}
	

	@Override
	public void release() {
		super.release();
		deleteTextures(textureIds);
		clearBuffer(vertexBuffer8);
		clearBuffer(indexBuffer9);
		clearBuffer(texCoordBuffer9);
		
		// The next draw rebuilds the particles only if batchCount is still 0.
		particles = null;
		
		vertices = null;
		indices = null;
		texCoords = null;
		
		random = null;
	}
	
	
	/**  
	 * 内部类:微粒信息  
	 *   
	 */    
	public class SparkParticle {   
		
		/*
		 * 位置，颜色
		 */
		public float posX;    
		public float posY;    
		public int color;   
		/*
		 * 大小，速度，大小衰减速度
		 */
		public float size;    
		/**
		 * Per-frame speeds in pixels, stored as int, so scaling truncates them.
		 */
		public int velocityX;   
		public int velocityY;    
		/**
		 * Pixels subtracted from size on each advancing frame.
		 */
		public int sizeDecay;    
		
		/**
		 * true：超出了屏幕，绘制粒子时自动跳过;false：属于屏幕范围内可以显示的
		 */
		public boolean dead;
		
		/**
		 * true：颜色已经设置过,绘图时无须重复设置;false：颜色还没设置
		 */
		public boolean skipColor;
	}
}
