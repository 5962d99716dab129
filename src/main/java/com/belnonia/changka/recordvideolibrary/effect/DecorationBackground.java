/*
 * Loads twenty decorative sprite images as GL textures: ten dot, five curve and five line
 * drawables. On every draw it scatters each sprite at a fresh random pixel position inside a
 * margin of the screen square, converts that position to normalized coordinates and draws the
 * sprite as an alpha-blended textured quad. init must run on the GL thread before draw. draw
 * relies on the program, handles, screen and bitmap sizes and the enabled flag kept by
 * BackgroundUtil, and release deletes the textures and drops the cached arrays so a later init
 * rebuilds everything.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.belnonia.changka.recordvideolibrary.R;
import com.belnonia.changka.recordvideolibrary.logging.EzLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Random;

public class DecorationBackground extends BackgroundUtil {
  private static final String DOT_PREFIX = "dian_";
  private static final int DOT_COUNT = 10;
  private static final String CURVE_PREFIX = "qu_";
  private static final int CURVE_COUNT = 5;
  private static final String LINE_PREFIX = "xian_";
  private static final int LINE_COUNT = 5;
  private static final int ITEM_COUNT = DOT_COUNT + CURVE_COUNT + LINE_COUNT;

  /**
   * Sprites in load order: indices 0 to 9 are dots, 10 to 14 curves and 15 to 19 lines.
   */
  private ArrayList<Sprite> sprites;
  /**
   * One quad buffer is shared by all sprites; draw rewrites its x and y entries before each
   * sprite, so sprites are drawn one at a time.
   */
  private FloatBuffer vertexBuffer4;
  private ShortBuffer indexBuffer5;
  private FloatBuffer texCoordBuffer5;
  /**
   * minX/rangeX and minY/rangeY give the random placement window in screen pixels; they are only
   * recomputed on qualifying draws and otherwise keep their last values.
   */
  private int minX;
  private int rangeX;
  private int minY;
  private int rangeY;
  private Random random;
  //比例因子
  private float scale2;
  //偏移量
  private float offsetX = 0.0f;
  private float offsetY = 0.0f;
  //每个动画精灵的坐标
  private float spriteX = 0.0f;
  private float spriteY = 0.0f;
  //半个绘制画布的宽度
  private float halfTextWidth;
  //每个动画精灵的宽度比例因子
  private float spriteWidthNorm;
  //每个动画精灵的高度比例因子
  private float spriteHeightNorm;

  private float[] vertices = null;
  private short[] indices = null;
  private float[] texCoords = null;

  @Override
  public void init(Resources resources, int width) {
    super.init(resources, width);
    // The coordinate arrays are fetched once and kept across init calls until release nulls them.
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
    vertexBuffer4 = (FloatBuffer) buffers[0];
    indexBuffer5 = (ShortBuffer) buffers[1];
    texCoordBuffer5 = (FloatBuffer) buffers[2];

    // The list is only created when null, so each init call appends twenty sprites; release sets
    // it to null so the next init starts from an empty list.
    if (sprites == null) {
      sprites = new ArrayList<>();
    }
    if (random == null) {
      random = new Random();
    }

    Sprite sprite;
    // Names are resolved against the package of a known drawable, and every name from dian_1 to
    // dian_10, qu_1 to qu_5 and xian_1 to xian_5 must exist for its size to be read.
    String defPackage = resources.getResourcePackageName(R.drawable.dian_1);
    BitmapFactory.Options options = createDecodeOptions(true, false);

    Bitmap dotSprite;
    for (int i = 0; i < DOT_COUNT; i++) {
      sprite = new Sprite();
      int spriteId = resources.getIdentifier(String.format("@drawable/%s%d", DOT_PREFIX, i + 1), null, defPackage);
      dotSprite = BitmapFactory.decodeResource(resources, spriteId, options);
      sprite.textureIds = loadTexture(dotSprite, 0);
      sprite.width = dotSprite.getWidth();
      sprite.height = dotSprite.getHeight();
      sprites.add(sprite);
      // Only width and height are kept from the bitmap, so it is recycled right after the texture
      // is made from it.
      dotSprite.recycle();
    }

    Bitmap curveSprite;
    for (int i = 0; i < CURVE_COUNT; i++) {
      sprite = new Sprite();
      int spriteId = resources.getIdentifier(String.format("@drawable/%s%d", CURVE_PREFIX, i + 1), null, defPackage);
      curveSprite = BitmapFactory.decodeResource(resources, spriteId, options);
      sprite.textureIds = loadTexture(curveSprite, 0);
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
      sprite.textureIds = loadTexture(lineSprite, 0);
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
      // Layout is computed for every PREVIEW draw, but for RECORD only while enabled is set, and
      // draw clears enabled at its end. Example: screenWidth 1080 and bitmapWidth 720 give scale2
      // 1.5, minX and minY 45 and ranges 990, so positions fall in 45 to 1034.
      scale2 = (float) screenWidth / bitmapWidth;
      minY = (int) (30.0f * scale2);
      rangeY = screenWidth - minY * 2;
      minX = (int) (30.0f * scale2);
      rangeX = screenWidth - minX * 2;
      EzLog.buildMessage("screenWidth : %d startX: %d, xValue %d", screenWidth, minX, rangeX);
      halfTextWidth = drawWidth / 2f;
    }
    Sprite sprite;
    for (int i = 0; i < sprites.size(); i++) {
      sprite = sprites.get(i);
      // Random.nextInt needs a positive bound, so screenWidth must exceed twice the scaled margin;
      // every draw gives each sprite a new position.
      sprite.x = minX + random.nextInt(rangeX);
      sprite.y = minY + random.nextInt(rangeY);
      spriteX = sprite.x;
      spriteY = sprite.y;
      // The pixel position becomes a coordinate in -1..1 around the canvas center, with both axes
      // divided by half the draw width. Example: a half width of 540 and x 810 give offsetX
      // (810-540)/540 = 0.5.
      if (spriteX > halfTextWidth) {
        offsetX = (spriteX - halfTextWidth) / halfTextWidth;
      } else {
        offsetX = -(halfTextWidth - spriteX) / halfTextWidth;
      }

      if (spriteY > halfTextWidth) {
        offsetY = (spriteY - halfTextWidth) / halfTextWidth;
      } else if (spriteY < halfTextWidth) {
        offsetY = -(halfTextWidth - spriteY) / halfTextWidth;
      }

      // Sprite size is scaled like the margins and normalized the same way; a 40 px sprite at
      // scale2 1.5 over 540 spans about 0.111.
      spriteWidthNorm = sprite.width * scale2 / halfTextWidth;
      spriteHeightNorm = sprite.height * scale2 / halfTextWidth;
      // Each vertex has three floats, so only x and y at indices 0,1,3,4,6,7,9,10 are written and
      // the loaded z values stay. The corner order is top-right, top-left, bottom-left,
      // bottom-right, with the quad hanging down from offsetY.
      vertexBuffer4.put(0, offsetX + spriteWidthNorm);
      vertexBuffer4.put(1, offsetY);
      vertexBuffer4.put(3, offsetX);
      vertexBuffer4.put(4, offsetY);
      vertexBuffer4.put(6, offsetX);
      vertexBuffer4.put(7, offsetY - spriteHeightNorm);
      vertexBuffer4.put(9, offsetX + spriteWidthNorm);
      vertexBuffer4.put(10, offsetY - spriteHeightNorm);

      drawTexturedElements(positionHandle, texCoordHandle, sprite.textureIds[0], vertexBuffer4, texCoordBuffer5, indexBuffer5);
    }
    //禁用alpha混色
    GLES20.glDisable(GLES20.GL_BLEND);
    enabled = false;
    // The base draw runs after blending is switched off, with utilType already stored.
    super.draw(this.utilType);
  }

  @Override
  public void release() {
    super.release();
    // Each sprite owns a single texture id, and each one is deleted before the list is dropped.
    if (sprites != null && !sprites.isEmpty()) {
      for (int i = 0; i < sprites.size(); i++) {
        GLES20.glDeleteTextures(1, sprites.get(i).textureIds, 0);
      }
      sprites.clear();
      sprites = null;
    }
    random = null;
    clearBuffer(vertexBuffer4);
    clearBuffer(texCoordBuffer5);
    clearBuffer(indexBuffer5);
    // Nulling the arrays makes the next init fetch fresh coordinates instead of reusing these.
    vertices = null;
    indices = null;
    texCoords = null;
  }

  public class Sprite {
    public int[] textureIds;
    public int x;
    public int y;
    public int width;
    public int height;
  }
}
