/*
 * Renders a lyric line, and optionally its translation, as outlined white text over the frame with
 * OpenGL ES 2.0. Each pass lays the text out with StaticLayout onto a reusable ARGB bitmap, first
 * with a black stroke paint and then a white fill paint. It then uploads the bitmap into one
 * texture and draws it on a quad near the bottom of the screen, with the row and alignment picked
 * by the parity of a number. initialize must run on the GL thread before drawFrame. drawText also
 * overwrites the shared MagicCameraDisplay.mvpMatrix and reads that class's view and projection
 * matrices.
 */
package com.belnonia.changka.recordvideolibrary.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.belnonia.changka.recordvideolibrary.config.LyricsStyle;
import com.belnonia.changka.recordvideolibrary.entity.LyricLine;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TextOverlayEffect {
  /**
   * The vertex shader multiplies each position by uMVPMatrix and passes the texture coordinate
   * through; the fragment shader outputs the sampled texel unchanged.
   */
  private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;" + "attribute vec4 vPosition;" + "attribute vec2 a_texCoord;" + "varying vec2 v_texCoord;" + "void main() {" +
          "  gl_Position = uMVPMatrix * vPosition;" + "  v_texCoord = a_texCoord;" + "}";
  private static final String FRAGMENT_SHADER = "precision mediump float;" + "varying vec2 v_texCoord;" + "uniform sampler2D s_texture;" +
          "void main() {" + "  gl_FragColor = texture2D( s_texture, v_texCoord );" + "}";
  /**
   * The initial quad spans y -0.66 to -1, but drawText overwrites all twelve values before every
   * draw.
   */
  private static final float QUAD_VERTICES[] = {
          1.0f, -0.66f, 0.0f,
          -1.0f, -0.66f, 0.0f,
          -1.0f, -1.0f, 0.0f,
          1.0f, -1.0f, 0.0f,
  };
  /**
   * Drawn as a triangle strip, these six indices yield (0,1,2), two degenerate triangles and
   * (2,0,3), which together cover the quad.
   */
  private static final short QUAD_INDICES[] = {0, 1, 2, 2, 0, 3,};
  /**
   * Vertex 0 (right-top) gets u 1, v 0 and vertex 2 (left-bottom) gets u 0, v 1, so the bitmap's
   * top row lands on the quad's upper edge.
   */
  private static final float QUAD_TEX_COORDS[] = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,};
  /**
   * Outline width in pixels; the stroke is centered on the glyph edges and the fill drawn
   * afterwards covers its inner half.
   */
  private static final int STROKE_WIDTH = 10;
  private int program;
  private FloatBuffer vertexBuffer;
  private ShortBuffer indexBuffer;
  private FloatBuffer texCoordBuffer;
  private int positionHandle;
  private int mvpHandle;
  private int textureHandle;
  private int texCoordHandle;
  private int textureIndex;
  private int[] textureIds;
  /**
   * Replaced with a new array on every computeMvpMatrix call.
   */
  private float[] mvpMatrix;
  //字体
  private Typeface typeface;
  //填充字体画笔
  private TextPaint fillPaint;
  //描边字体画笔
  private TextPaint strokePaint;
  //用于实时绘制文字的Bitmap
  private Bitmap textBitmap;
  //活动文字所在画布
  private Canvas textCanvas;
  //屏幕宽度
  private int screenWidth;
  //屏幕高度
  private int screenHeight;
  //屏幕中心X坐标
  private float centerX;
  //屏幕中心Y坐标
  private float centerY;
  //文字纹理宽度
  private float textWidth;
  //文字纹理高度
  private float textHeight;
  //留空百分比
  private float margin = 0.1f;
  //文字纹理变换矩阵
  private float[] transformMatrix = null;

  public void initialize(Resources resources) {
    //获取屏幕尺寸
    screenWidth = resources.getDisplayMetrics().widthPixels;
    screenHeight = resources.getDisplayMetrics().heightPixels;
    // Integer division, so an odd width such as 1081 gives a center of 540.
    centerX = screenWidth / 2;
    centerY = screenHeight / 2;
    // The text area is 90% of the screen width: 1080 px gives 972 px.
    textWidth = screenWidth * (1 - margin);

    //图片绘制顶点坐标
    vertexBuffer =
            ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD_VERTICES);
    // Position is reset to 0 after put so GL reads from the first element.
    vertexBuffer.position(0);
    //顶点索引
    indexBuffer = ByteBuffer.allocateDirect(QUAD_INDICES.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(QUAD_INDICES);
    indexBuffer.position(0);
    //纹理坐标
    texCoordBuffer =
            ByteBuffer.allocateDirect(QUAD_TEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD_TEX_COORDS);
    texCoordBuffer.position(0);

    //编译着色程序
    program = GLES20.glCreateProgram();
    int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
    int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
    GLES20.glAttachShader(program, vertexShader);
    GLES20.glAttachShader(program, fragmentShader);
    GLES20.glLinkProgram(program);

    //获取顶点属性和平移属性句柄
    positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
    texCoordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
    mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
    textureHandle = GLES20.glGetUniformLocation(program, "s_texture");

    //初始化字体
    typeface = Typeface.create(Typeface.createFromAsset(resources.getAssets(), "fonts/FZCuYuan_M03S.TTF"), Typeface.NORMAL);
    strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setTextSize(LyricsStyle.TEXT_SIZE);
    strokePaint.setStrokeWidth(STROKE_WIDTH);
    strokePaint.setColor(Color.BLACK);
    strokePaint.setTypeface(typeface);

    fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setTextSize(LyricsStyle.TEXT_SIZE);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.WHITE);
    fillPaint.setTypeface(typeface);

    Rect bounds = new Rect();
    String text = "這是測試文字";
    int len = text.length();
    strokePaint.getTextBounds(text, 0, len, bounds);
    // Bitmap height is fixed at twice the stroked height of a sample string, and text laid out
    // past it falls outside the bitmap.
    textHeight = bounds.height() * 2;

    textBitmap = Bitmap.createBitmap((int) textWidth, (int) textHeight, Bitmap.Config.ARGB_8888);
    textCanvas = new Canvas(textBitmap);
    // The blue fill never reaches the screen, because drawFrame clears the bitmap before any
    // upload.
    textCanvas.drawColor(Color.BLUE);

    //初始化文字纹理
    textureIds = new int[1];
    GLES20.glGenTextures(1, textureIds, 0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
    //使用线性插值过滤，使得图像不会太模糊
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    //使用空间重复防止越界访问
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

    transformMatrix = new float[16];
  }

  public void drawFrame(LyricLine lrcLyric) {
    // These members are rebuilt lazily, so drawFrame can run after release has nulled them.
    if (textBitmap == null) {
      textBitmap = Bitmap.createBitmap((int) textWidth, (int) textHeight, Bitmap.Config.ARGB_8888);
    }
    if (textCanvas == null) {
      textCanvas = new Canvas(textBitmap);
    }
    if (strokePaint == null) {
      strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setTextSize(LyricsStyle.TEXT_SIZE);
      strokePaint.setStrokeWidth(STROKE_WIDTH);
      strokePaint.setColor(Color.BLACK);
      strokePaint.setTypeface(typeface);
    }
    if (fillPaint == null) {
      fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      fillPaint.setColor(Color.WHITE);
      fillPaint.setTextSize(LyricsStyle.TEXT_SIZE);
      fillPaint.setTypeface(typeface);
    }

    if (textureIds == null) {
      textureIds = new int[1];
      GLES20.glGenTextures(1, textureIds, 0);
    }
    if (transformMatrix == null) {
      transformMatrix = new float[16];
    }

    //清除画布
    textCanvas.drawColor(0);
    // Wipes the bitmap to transparent so the previous frame's text does not remain, even when the
    // line is skipped below.
    clearTextLayers();
    // Nothing is drawn for a null line, index -1, null text or text equal to eof in any case, and
    // the return comes before blending is enabled.
    if (lrcLyric == null || lrcLyric.index == -1 || lrcLyric.text == null || lrcLyric.text.equalsIgnoreCase("eof"))
      return;

    String text = lrcLyric.text;
    String translation = lrcLyric.translation;
    // index chooses the row and alignment of the main text, and duration does the same for the
    // translation.
    int position = lrcLyric.index;
    int stamp = lrcLyric.duration;
    //开启alpha混色
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    drawText(text, position);
    // The bitmap is cleared between passes so the translation texture holds only the translation.
    clearTextLayers();
    // GL_BLEND is disabled after the optional translation pass, so it does not stay enabled
    // after the return.
    if (lrcLyric.duration != -1 && lrcLyric.translation != null
            && !lrcLyric.translation.equalsIgnoreCase("eof")) {
      drawText(translation, stamp);
    }
    //禁用alpha混色
    GLES20.glDisable(GLES20.GL_BLEND);
  }

  /**
   * stamp chooses the layout. Even stamps, including 0, use ALIGN_NORMAL and the upper row, while
   * odd positive stamps use ALIGN_OPPOSITE and the lowest row. A negative odd stamp such as -3
   * gives remainder -1, so it takes ALIGN_NORMAL but the lowest row.
   */
  public void drawText(String text, int stamp) {
    Layout.Alignment alignment = null;
    if (stamp % 2 == 0) {
      alignment = Layout.Alignment.ALIGN_NORMAL;
    } else if (stamp % 2 == 1) {
      alignment = Layout.Alignment.ALIGN_OPPOSITE;
    } else {
      alignment = Layout.Alignment.ALIGN_NORMAL;
    }
    // Stroke is drawn before fill so the white fill sits over the black outline; the layout width
    // equals the bitmap width, so long text wraps.
    StaticLayout strokeLyrics = new StaticLayout(text, strokePaint, textBitmap.getWidth(), alignment, 1.0f, 0.0f, false);
    strokeLyrics.draw(textCanvas);
    StaticLayout fillLyrics = new StaticLayout(text, fillPaint, textBitmap.getWidth(), alignment, 1.0f, 0.0f, false);
    fillLyrics.draw(textCanvas);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

    //使用线性插值过滤，使得图像不会太模糊
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

    // The whole bitmap is re-uploaded on each call, replacing the previous pass's image in the
    // single texture.
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textBitmap, 0);

    //清除背景为透明
    GLES20.glClearColor(0f, 0f, 0f, 0f);
    //设置程序
    GLES20.glUseProgram(program);

    GLES20.glEnableVertexAttribArray(positionHandle);

    // Quad geometry is in clip units, with half the screen width as the unit on both axes.
    // Example: screenWidth 1080 gives textWidth 972 and a width of 1.8, so x runs from -0.9 to
    // 0.9. A textHeight of 108 gives 0.2, placing even stamps from -0.6 to -0.8 and odd stamps
    // from -0.8 to -1.0.
    float textLeft = -0.9f;
    float textWidthInGl = textWidth / centerX;
    float textRight = textLeft + textWidthInGl;
    float textTop = 0f;
    float textHeightInGl = textHeight / centerX;
    float textBottom = 0f;
    if (stamp % 2 == 0) {
      textTop = -1.0f + 2 * textHeightInGl;
    } else {
      textTop = -1.0f + textHeightInGl;
    }

    textBottom = textTop - textHeightInGl;
    // The corner order right-top, left-top, left-bottom, right-bottom matches the texture
    // coordinates.
    float transform[] = {textRight, textTop, 0, textLeft, textTop, 0, textLeft, textBottom, 0, textRight, textBottom, 0};
    for (int i = 0; i < 12; i++) {
      vertexBuffer.put(i, transform[i]);
    }

    //单位矩阵
    Matrix.setIdentityM(transformMatrix, 0);
    //默认在屏幕中央
    Matrix.translateM(transformMatrix, 0, 0, 0, 1);
    //计算矩阵
    Matrix.setIdentityM(MagicCameraDisplay.mvpMatrix, 0);
    float[] model = new float[16];
    // transformMatrix times identity, so the result is just the translation.
    Matrix.multiplyMM(model, 0, transformMatrix, 0, MagicCameraDisplay.mvpMatrix, 0);
    System.arraycopy(model, 0, MagicCameraDisplay.mvpMatrix, 0, 16);
    //传递平移矩阵数据
    GLES20.glUniformMatrix4fv(mvpHandle, 1, false, computeMvpMatrix(MagicCameraDisplay.mvpMatrix), 0);
    GLES20.glVertexAttribPointer(positionHandle, 3,
            GLES20.GL_FLOAT, false, 0, vertexBuffer);

    //启用纹理顶点坐标句柄
    GLES20.glEnableVertexAttribArray(texCoordHandle);
    //为纹理顶点坐标句柄赋值
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    //渲染图形
    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, QUAD_INDICES.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    //禁用顶点句柄
    GLES20.glDisableVertexAttribArray(positionHandle);
    //禁用纹理顶点坐标句柄
    GLES20.glDisableVertexAttribArray(texCoordHandle);
    //最后我们解绑纹理
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
  }

  //清除画布
  private void clearTextLayers() {
    // Painting with CLEAR zeroes every pixel of the bitmap, and the mode is then set back to SRC,
    // which the later StaticLayout passes draw with.
    strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    textCanvas.drawPaint(strokePaint);
    strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

    fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    textCanvas.drawPaint(fillPaint);
    fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
  }

  /**
   * Recycles the bitmap and drops the paints, canvas and matrix, which drawFrame can rebuild; the
   * texture is only deleted when its id is not -1.
   */
  public void release() {
    if (textBitmap != null && !textBitmap.isRecycled()) textBitmap.recycle();
    textBitmap = null;
    clearBuffer(vertexBuffer);
    clearBuffer(indexBuffer);
    clearBuffer(texCoordBuffer);

    strokePaint = null;
    fillPaint = null;
    textCanvas = null;
    transformMatrix = null;

    if (textureIds != null && textureIds[0] != -1) {
      GLES20.glDeleteTextures(1, textureIds, 0);
      textureIds = null;
    }
  }

  /**
   * Creates, sources and compiles one shader of the given type and returns its handle for
   * attaching in initialize.
   */
  private int compileShader(int type, String code) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, code);
    GLES20.glCompileShader(shader);
    return shader;
  }

  /**
   * Returns projection × view × m in a new array, also stored in mvpMatrix. multiplyMM puts its
   * left matrix first, so m applies to vertices first, then view, then projection.
   */
  public float[] computeMvpMatrix(float[] m) {
    mvpMatrix = new float[16];
    //视图矩阵乘以模型变换矩阵
    float[] viewModel = new float[16];
    Matrix.multiplyMM(viewModel, 0, MagicCameraDisplay.viewMatrix, 0, m, 0);
    //模型视图乘以投影矩阵
    Matrix.multiplyMM(mvpMatrix, 0, MagicCameraDisplay.projectionMatrix, 0, viewModel, 0);
    return mvpMatrix;
  }

  /**
   * Buffer.clear resets position and limit only and neither frees nor zeroes the memory; a null
   * buffer is skipped.
   */
  private void clearBuffer(Buffer buffer) {
    if (buffer != null) {
      buffer.clear();
    }
  }


}
