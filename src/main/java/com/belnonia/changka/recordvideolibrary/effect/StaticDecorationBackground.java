/*
 * Loads the same twenty dot, curve and line drawables as GL textures, creating each texture itself
 * on texture unit 11 with linear filtering and repeat wrapping. On every draw it scatters all
 * sprites at new random positions inside a screen margin and draws each one as an alpha-blended
 * textured quad. Placement uses a wider vertical margin than horizontal, and the per-sprite
 * coordinate math uses locals rather than fields. init must run on the GL thread before draw.
 * release deletes the textures but keeps the cached coordinate arrays, so a later init reuses
 * them.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.belnonia.changka.recordvideolibrary.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Random;

public class StaticDecorationBackground extends BackgroundUtil {
  private static final String DOT_PREFIX = "dian_";
  private static final int DOT_COUNT = 10;
  private static final String CURVE_PREFIX = "qu_";
  private static final int CURVE_COUNT = 5;
  private static final String LINE_PREFIX = "xian_";
  private static final int LINE_COUNT = 5;
  private static final int ITEM_COUNT = DOT_COUNT + CURVE_COUNT + LINE_COUNT;

  /**
   * Sprites in load order: 0 to 9 are dots, 10 to 14 curves and 15 to 19 lines, and each holds one
   * texture id.
   */
  private ArrayList<Sprite> sprites;
  /**
   * One quad buffer is reused for every sprite, with its x and y entries overwritten before each
   * draw call.
   */
  private FloatBuffer vertexBuffer5;
  private ShortBuffer indexBuffer6;
  private FloatBuffer texCoordBuffer6;
  /**
   * Placement window in screen pixels, recomputed only on qualifying draws and otherwise kept from
   * the last one.
   */
  private int minX;
  private int rangeX;
  private int minY;
  private int rangeY;
  private Random random;
  //比例因子
  private float scale3;

  private float[] vertices = null;
  private short[] indices = null;
  private float[] texCoords = null;

  @Override
  public void init(Resources resources, int width) {
    super.init(resources, width);
    // The arrays are fetched once and survive release, because release here does not null them.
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
    vertexBuffer5 = (FloatBuffer) buffers[0];
    indexBuffer6 = (ShortBuffer) buffers[1];
    texCoordBuffer6 = (FloatBuffer) buffers[2];

    // Created only when null: each init appends twenty sprites, and release nulls the list so the
    // next init starts empty.
    if (sprites == null) {
      sprites = new ArrayList<>();
    }
    if (random == null) {
      random = new Random();
    }

    Sprite sprite;
    // Names are resolved against the package of dian_1, and every name from dian_1 to dian_10,
    // qu_1 to qu_5 and xian_1 to xian_5 must exist for its width and height to be read.
    String defPackage = resources.getResourcePackageName(R.drawable.dian_1);
    BitmapFactory.Options options = createDecodeOptions(true, false);

    Bitmap dotSprite;
    for (int i = 0; i < DOT_COUNT; i++) {
      sprite = new Sprite();
      int spriteId = resources.getIdentifier(String.format("@drawable/%s%d", DOT_PREFIX, i + 1), null, defPackage);
      dotSprite = BitmapFactory.decodeResource(resources, spriteId, options);
      sprite.textureIds = createSpriteTexture(dotSprite);
      sprite.width = dotSprite.getWidth();
      sprite.height = dotSprite.getHeight();
      sprites.add(sprite);
      // The bitmap is recycled once its pixels are uploaded and its size recorded.
      dotSprite.recycle();
    }

    Bitmap curveSprite;
    for (int i = 0; i < CURVE_COUNT; i++) {
      sprite = new Sprite();
      int spriteId = resources.getIdentifier(String.format("@drawable/%s%d", CURVE_PREFIX, i + 1), null, defPackage);
      curveSprite = BitmapFactory.decodeResource(resources, spriteId, options);
      sprite.textureIds = createSpriteTexture(curveSprite);
      sprite.width = curveSprite.getWidth();
      sprite.height = curveSprite.getHeight();
      sprites.add(sprite);
      curveSprite.recycle();
    }

    Bitmap lineSprite;
    for (int i = 0; i < LINE_COUNT; i++) {
      sprite = new Sprite();
      int spriteId = resources.getIdentifier(String.format("@drawable/%s%d", LINE_PREFIX, i + 1), null, defPackage);
      lineSprite = BitmapFactory.decodeResource(resources, spriteId, options);
      sprite.textureIds = createSpriteTexture(lineSprite);
      sprite.width = lineSprite.getWidth();
      sprite.height = lineSprite.getHeight();
      sprites.add(sprite);
      lineSprite.recycle();
    }
  }

  @Override
  public void draw(UtilType utilType) {
    this.utilType = utilType;
    GLES20.glClearColor(0f, 0f, 0f, 0f);

    GLES20.glEnable(GLES20.GL_BLEND);
    ////综合Source和Dest的alpha实现源透屏
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    //设置程序
    GLES20.glUseProgram(program);

    //单个元素的宽比例
    if (this.utilType == UtilType.PREVIEW || (this.utilType == UtilType.RECORD && enabled)) {
      // Recomputed for every PREVIEW draw, and for RECORD only while enabled is set, which draw
      // clears at its end. Example: screenWidth 1080 and bitmapWidth 720 give scale3 1.5, minY 94
      // (63*1.5 truncated), rangeY 892, minX 45 and rangeX 990.
      scale3 = (float) screenWidth / bitmapWidth;
      minY = (int) (63.0f * scale3);
      rangeY = screenWidth - minY * 2;
      minX = (int) (30.0f * scale3);
      rangeX = screenWidth - minX * 2;
    }
    Sprite sprite;
    float offsetX = 0f;
    float offsetY = 0f;
    //每个动画精灵的坐标
    float spriteX = 0f;
    float spriteY = 0f;
    //半个绘制画布的宽度
    float halfTextWidth = drawWidth / 2f;
    //每个动画精灵的宽度比例因子
    float spriteWidthNorm = 0f;
    //每个动画精灵的高度比例因子
    float spriteHeightNorm = 0f;
    for (int i = 0; i < sprites.size(); i++) {
      sprite = sprites.get(i);
      // Random.nextInt needs a positive bound, so screenWidth must exceed twice each margin;
      // positions are drawn anew on every call, so sprites move between frames.
      sprite.x = minX + random.nextInt(rangeX);
      sprite.y = minY + random.nextInt(rangeY);
      spriteX = sprite.x;
      spriteY = sprite.y;
      // Converts pixels to -1..1 around the canvas center, dividing both axes by half the draw
      // width, and a position exactly at the center maps to 0. Example: a half width of 540 and y
      // 270 give offsetY -(540-270)/540 = -0.5.
      if (spriteX > halfTextWidth) {
        offsetX = (spriteX - halfTextWidth) / halfTextWidth;
      } else if (spriteX < halfTextWidth) {
        offsetX = -(halfTextWidth - spriteX) / halfTextWidth;
      } else {
        offsetX = 0f;
      }

      if (spriteY > halfTextWidth) {
        offsetY = (spriteY - halfTextWidth) / halfTextWidth;
      } else if (spriteY < halfTextWidth) {
        offsetY = -(halfTextWidth - spriteY) / halfTextWidth;
      } else {
        offsetY = 0f;
      }

      // Sprite size in the same units: a 30 px tall sprite at scale3 1.5 over 540 spans about
      // 0.083.
      spriteWidthNorm = sprite.width * scale3 / halfTextWidth;
      spriteHeightNorm = sprite.height * scale3 / halfTextWidth;
      // Only x and y of the four three-float vertices are written, in the order top-right,
      // top-left, bottom-left, bottom-right, with the quad hanging down from offsetY; the z values
      // stay as loaded.
      vertexBuffer5.put(0, offsetX + spriteWidthNorm);
      vertexBuffer5.put(1, offsetY);
      vertexBuffer5.put(3, offsetX);
      vertexBuffer5.put(4, offsetY);
      vertexBuffer5.put(6, offsetX);
      vertexBuffer5.put(7, offsetY - spriteHeightNorm);
      vertexBuffer5.put(9, offsetX + spriteWidthNorm);
      vertexBuffer5.put(10, offsetY - spriteHeightNorm);

      drawTexturedElements(positionHandle, texCoordHandle, sprite.textureIds[0], vertexBuffer5, texCoordBuffer6, indexBuffer6);
    }
    //禁用alpha混色
    GLES20.glDisable(GLES20.GL_BLEND);
    enabled = false;
    super.draw(this.utilType);
  }

  @Override
  public void release() {
    super.release();
    // Deletes each sprite's single texture before dropping the list.
    if (sprites != null && !sprites.isEmpty()) {
      for (int i = 0; i < sprites.size(); i++) {
        GLES20.glDeleteTextures(1, sprites.get(i).textureIds, 0);
      }
      sprites.clear();
      sprites = null;
    }
    random = null;
    // clear resets position and limit only; the buffers keep their memory and contents.
    clearBuffer(vertexBuffer5);
    clearBuffer(texCoordBuffer6);
    clearBuffer(indexBuffer6);
  }

  /**
   * Creates one texture from the bitmap and returns its id in a one-element array. The texture is
   * left bound to GL_TEXTURE_2D on texture unit 11, which stays the active unit after return.
   */
  private int[] createSpriteTexture(Bitmap spriteBitmap) {
    int[] textureIds = new int[1];
    GLES20.glActiveTexture(GLES20.GL_TEXTURE11);
    //您可以生成多个纹理ID，并使用上面的方法将每个ID绑定到不同的纹理单元来同时使用它们
    GLES20.glGenTextures(1, textureIds, 0);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

    //使用线性插值过滤，使得图像不会太模糊
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

    //使用空间重复防止越界访问
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

    // Uploads level 0 from the bitmap's pixels, after which the caller recycles the bitmap.
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, spriteBitmap, 0);

    return textureIds;
  }

  /**
   * x and y are overwritten on every draw; width and height are the decoded bitmap size in pixels.
   */
  public class Sprite {
    public int[] textureIds;
    public int x;
    public int y;
    public int width;
    public int height;
  }
}
