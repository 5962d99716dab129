/*
 * Spawns 20 randomly coloured, spinning, textured petals from one shared point, moves and fades
 * them each frame, and respawns each one at that point once it leaves the visible area. init loads
 * the texture and writes one fixed quad centred on the origin. draw lazily creates the petals and
 * advances their position, angle and alpha. For each petal it builds a scale-rotate-translate
 * matrix, writes it into MagicCameraDisplay.modelMatrix in PREVIEW or MagicCameraDisplay.mvpMatrix
 * in RECORD, and draws the shared quad. createPetal records the origin and resetPetal rolls every
 * other attribute, serving both the first spawn and each respawn.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.belnonia.changka.recordvideolibrary.R;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;

import java.math.BigDecimal;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

/**
 * 说明：玫瑰花飞舞
 */
public class PetalEffect extends BackgroundUtil {
	
	private static final int PETAL_COUNT = 20;   
	private static final int DEFAULT_ROWS = 4;   
	private static final int DEFAULT_COLUMNS = 2; 
	
	private Bitmap bitmap;  
	private int textureIds[];  
	 
	private FloatBuffer vertexBuffer9;
	private ShortBuffer indexBuffer10;
	private FloatBuffer texCoordBuffer10;
	
	private PetalSprite[] petals;    
	private Paint paint;   
	 
	private Random random;
	/**
	 * Half the quad's width and height in GL units, fixed in init.
	 */
	private float baseWidth;   
	private float baseHeight;   

	private float[] vertices = null;
	private short[] indices= null;
	private float[] texCoords = null;
	
	/**
	 * Scratch matrices rebuilt for each petal in draw.
	 */
	private float[] rotationMatrix;   
	private float[] translateMatrix;  
	private float[] scaleMatrix;   
	
	/**  
	 * 内部类:微粒信息  
	 *   
	 */    
	public class PetalSprite {   
		/**
		 * Spawn point in pixels measured from the canvas centre; position is reset to a copy of
		 * it.
		 */
		public PointF origin;    
		/**
		 * Margin used only by the off-screen test, not by drawing.
		 */
		public float radius;    
		/**
		 * Degrees about the z axis; draw keeps it at 360 or below.
		 */
		public int angle;    
		public int spinSpeed;    
		public PointF position;    
		public PointF velocity;    
		public int color;    
		/**
		 * Size factor for the quad, which resetPetal also uses to scale the speed.
		 */
		public float scale;    
		/**
		 * From 0 to 255, multiplied by 0.99 on each advancing frame.
		 */
		public float alpha;    
		public float flutterRate;
	}

	@Override
	public void init(Resources resources, int i) {
		super.init(resources, i);
		
		random = new Random(); 
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);    
	 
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
		vertexBuffer9 = (FloatBuffer) objects[0];
		indexBuffer10 = (ShortBuffer) objects[1];
		texCoordBuffer10 = (FloatBuffer) objects[2];

		BitmapFactory.Options options = createDecodeOptions(true, true);
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.xin_2, options);  //加载图片  
		if (textureIds == null) {
			textureIds = new int[1];
		}
		// The decoded bitmap is recycled as soon as the texture is created.
		textureIds = loadTexture(bitmap, 0);
		bitmap.recycle();
		
		// With screenWidth 720 these are 158 / 720 ≈ 0.219 and 142 / 720 ≈ 0.197. draw never
		// rewrites this quad, so all petals share it and only their matrices differ.
		baseWidth = 158f/screenWidth;
		baseHeight = 142f/screenWidth;
		vertexBuffer9.put(0, baseWidth);
		vertexBuffer9.put(1, baseHeight);
		vertexBuffer9.put(3, -baseWidth);
		vertexBuffer9.put(4, baseHeight);
		vertexBuffer9.put(6, -baseWidth);
		vertexBuffer9.put(7, -baseHeight);
		vertexBuffer9.put(9, baseWidth);
		vertexBuffer9.put(10, -baseHeight);
		
		rotationMatrix = new float[16];   
		translateMatrix = new float[16];   
		scaleMatrix = new float[16];   
	}
	
	@Override
	public void draw(UtilType utilType) {
		
		this.utilType = utilType;
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);  
		GLES20.glClearColor(0, 0, 0, 0);             
		GLES20.glUseProgram(program);

		// screenWidth, not drawWidth, is both the pixel-to-GL divisor and the culling bound on
		// both axes.
		float halfDrawWidth = screenWidth / 2.0f;
		
		//首次循环时生成花瓣
		if (petals == null) {
			
			// All petals share the point (264, −144) in bitmap pixels scaled to the screen, e.g.
			// (396, −216) with scaleWidth 1.5.
			float scaleWidth = screenWidth/(float)bitmapWidth;
			
			float x = 264f * scaleWidth;
			float y = -144f * scaleWidth;
			
			petals = new PetalSprite[PETAL_COUNT];    
			for (int i = 0; i < petals.length; i++) {    
				createPetal(i, x, y);
			}
		}
		 
		for (int i = 0; i < PETAL_COUNT; i++) { 
			PetalSprite petal = petals[i]; 
			// A petal whose whole radius lies beyond ±halfDrawWidth on either axis is respawned
			// and is not drawn in that frame.
			if ((petal.position.x + petal.radius < -halfDrawWidth) 
					|| (petal.position.x - petal.radius > halfDrawWidth) 
					|| (petal.position.y + petal.radius < -halfDrawWidth) 
					|| (petal.position.y - petal.radius > halfDrawWidth)) {   
				resetPetal(i);
			} else {
				if (utilType == UtilType.PREVIEW || (utilType == UtilType.RECORD && enabled)) {
					//更新绘制路径
					petal.position.x += petal.velocity.x;   
					petal.position.y += petal.velocity.y;   
					petal.angle += petal.spinSpeed;  
					// Spin is at most 10 degrees per frame, so one subtraction keeps angle at 360
					// or below.
					if (petal.angle > 360) {    
						petal.angle -= 360;    
					} 
					// After 100 advancing frames alpha is about 255 × 0.366 ≈ 93.
					petal.alpha *= 0.99; 
				}
				
				// Each matrix starts from identity, so no transform carries over between petals.
				Matrix.setIdentityM(rotationMatrix, 0);    
				Matrix.rotateM(rotationMatrix, 0, petal.angle, 0.0f, 0.0f, 1.0f); 
				Matrix.setIdentityM(translateMatrix, 0);    
				Matrix.translateM(translateMatrix, 0, petal.position.x/halfDrawWidth, petal.position.y/halfDrawWidth, 1.0f);
				Matrix.setIdentityM(scaleMatrix, 0);    
				Matrix.scaleM(scaleMatrix, 0, petal.scale, petal.scale, 1);  
				
				if (utilType == UtilType.PREVIEW) {
					Matrix.setIdentityM(MagicCameraDisplay.modelMatrix, 0);    
					// Each multiply left-multiplies the running matrix, giving T × R × S: the quad
					// is scaled, rotated about its centre, then moved to position / halfDrawWidth.
					Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, scaleMatrix, 0, MagicCameraDisplay.modelMatrix, 0);   
					Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, rotationMatrix, 0, MagicCameraDisplay.modelMatrix, 0);   
					Matrix.multiplyMM(MagicCameraDisplay.modelMatrix, 0, translateMatrix, 0, MagicCameraDisplay.modelMatrix, 0);
					GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.modelMatrix), 0);  
				} else if (utilType == UtilType.RECORD) {
					Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);    
					Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, scaleMatrix, 0, MagicCameraDisplay.mvpMatrix, 0);   
					Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, rotationMatrix, 0, MagicCameraDisplay.mvpMatrix, 0);   
					Matrix.multiplyMM(MagicCameraDisplay.mvpMatrix, 0, translateMatrix, 0, MagicCameraDisplay.mvpMatrix, 0);
					GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0); 
				}
				
				//设置颜色
				GLES20.glUniform1f(redHandle, ((float)Color.red(petal.color))/255);
				GLES20.glUniform1f(greenHandle, ((float)Color.green(petal.color))/255);
				GLES20.glUniform1f(blueHandle, ((float)Color.blue(petal.color))/255);
				// alpha is stored as 0..255, so dividing by 255 gives a 0..1 uniform that starts
				// at 1.
				GLES20.glUniform1f(alphaHandle, petal.alpha/255);
				
				drawTexturedElements(positionHandle, texCoordHandle, textureIds[0], vertexBuffer9, texCoordBuffer10, indexBuffer10);
			}
		} 
		
		GLES20.glDisable(GLES20.GL_BLEND);  
		
		enabled = false;
		super.draw(this.utilType);
	}
	
	/**
	 * createPetal alone sets origin, which resetPetal needs, so origin must exist before the first
	 * reset.
	 */
	private void createPetal(int index, float x, float y) {
		petals[index] = new PetalSprite();    
		petals[index].origin = new PointF(x, y);
		resetPetal(index);
	}
	private void resetPetal(int i) {
		//重置花瓣
		PetalSprite petal = petals[i];
		// Off-screen margin of 50 to 149 pixels; the angle starts at 0..359 and spins 1 to 10
		// degrees per frame.
		petal.radius = 50 + random.nextInt(100);   
		petal.angle = random.nextInt(360);   
		petal.spinSpeed = 1 + random.nextInt(10); 
		// 0.5 plus a two-decimal fraction of 0.00..0.99, then times the global scale, e.g. a roll
		// of 37 with scale 2 gives (0.5 + 0.37) × 2 = 1.74.
		petal.scale = new BigDecimal(String.valueOf(0.5f)).add(new BigDecimal(String.valueOf(new BigDecimal((float) random.nextInt(100)).divide(new BigDecimal(String.valueOf(100.0f)), 2, BigDecimal.ROUND_DOWN)))).floatValue(); 
		petal.scale = new BigDecimal(String.valueOf(petal.scale)).multiply(new BigDecimal(String.valueOf(scale))).floatValue();
		// A new PointF keeps origin unchanged while position moves.
		petal.position = new PointF(petal.origin.x, petal.origin.y);
		int flag = random.nextInt(2);
		// Speed grows with petal.scale: x is −(3..12) × scale, and y is 0..9 × scale, with its
		// sign set by the coin flip, e.g. a roll of 4 at scale 0.87 gives x = −6.09.
		petal.velocity = new PointF(-(3 + random.nextInt(10)) * petal.scale, (flag == 0 ? -random.nextInt(10) * petal.scale : random.nextInt(10) * petal.scale));    
		// Colour channels are 0 to 254, and the separate alpha starts full at 255.
		petal.color = Color.argb(255, random.nextInt(255), random.nextInt(255), random.nextInt(255)); 
		petal.alpha = 255;
		petal.flutterRate = 2 + random.nextInt(5);
	}
	
	@Override
	public void release() {
		super.release();
		deleteTextures(textureIds);
		clearBuffer(vertexBuffer9);
		clearBuffer(indexBuffer10);
		clearBuffer(texCoordBuffer10);
		if (petals != null) {
			for (int i = 0; i < petals.length; i++) {
				PetalSprite petal = petals[i];
			}
			petals = null;
		}
		// The shared matrices are zeroed, not set to identity; draw here sets identity before each
		// use.
		if (MagicCameraDisplay.modelMatrix != null) {
			for (int i = 0; i < MagicCameraDisplay.modelMatrix.length; i++) {
				MagicCameraDisplay.modelMatrix[i] = 0;
			}
		}
		if (MagicCameraDisplay.mvpMatrix != null) {
			for (int i = 0; i < MagicCameraDisplay.mvpMatrix.length; i++) {
				MagicCameraDisplay.mvpMatrix[i] = 0;
			}
		}
		
		vertexBuffer9 = null;
		indexBuffer10 = null;
		texCoordBuffer10 = null;
		
		paint = null;    
		random = null;
		
		textureIds = null;  
		
		rotationMatrix = null;   
		translateMatrix = null;   
		scaleMatrix = null;
	}
}
