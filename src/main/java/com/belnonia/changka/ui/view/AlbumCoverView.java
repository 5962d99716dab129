/*
 * Draws a spinning record: a disc bitmap with a cover bitmap on top, both turned by one shared
 * angle, and a needle bitmap that swings about the top centre of the view. startRotation posts a
 * self-repeating task that adds 0.5 degrees every 50 ms and starts an animator that moves the
 * needle from -25 to 0 degrees. stopRotation removes that task and starts the reverse animator.
 * onLayout fills the position and pivot points from the view width and the bitmap sizes. onDraw
 * builds one matrix per bitmap from those points and the two angles.
 */
package com.belnonia.changka.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.BitmapCache;
import com.belnonia.changka.utils.BitmapUtils;
import com.belnonia.changka.utils.ScreenUtils;

/**
 * Both needle animators report to onAnimationUpdate on this view.
 */
public class AlbumCoverView extends View implements ValueAnimator.AnimatorUpdateListener {

    private Drawable topLineDrawable;
    private Drawable borderDrawable;
    private Bitmap discBitmap;
    private Bitmap coverBitmap;
    private Bitmap needleBitmap;

    private ValueAnimator needleInAnimator;
    private ValueAnimator needleOutAnimator;

    /**
     * The rotation task is posted to this handler, which is created when the view is constructed.
     */
    private Handler handler = new Handler();
    private Matrix discMatrix= new Matrix();
    private Matrix coverMatrix = new Matrix();
    private Matrix needleMatrix = new Matrix();

    /**
     * Degrees, kept in [0, 360). The disc and the cover both read it, so they turn together.
     */
    private float discRotation = 0;
    /**
     * Only onAnimationUpdate writes this, so it stays within -25 to 0 degrees.
     */
    private float needleRotation = 0;
    /**
     * Guards startRotation and stopRotation, so a repeated call neither posts a second task nor
     * restarts an animator.
     */
    private boolean isRotating = false;

    /**
     * Only onDraw uses this, as the height of the top line. computePositions declares a local with
     * the same name.
     */
    private int topLineHeight = ScreenUtils.dp2px(1.0F);
    private int borderPadding = ScreenUtils.dp2px(1.0F);

    private Point discPosition = new Point();
    private Point coverPosition = new Point();
    private Point needlePosition = new Point();
    private Point discCenter = new Point();
    private Point coverCenter = new Point();
    private Point needleCenter = new Point();

    public AlbumCoverView(Context context) {
        this(context, null);
    }

    public AlbumCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        topLineDrawable = this.getResources().getDrawable(R.drawable.play_page_cover_top_line_shape);
        borderDrawable = this.getResources().getDrawable(R.drawable.play_page_cover_border_shape);

        discBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_page_disc);
        // The disc becomes a square of 75% of the screen width; on a 1080 px screen that is 810 x
        // 810.
        discBitmap = BitmapUtils.scaleBitmap(discBitmap, (int) (ScreenUtils.getScreenWidth() * 0.75), (int) (ScreenUtils.getScreenWidth() * 0.75));
        // computePositions and onDraw read this bitmap's size, so the returned value must be
        // non-null before the first layout.
        coverBitmap = BitmapCache.getInstance().getBitmap(null);
        needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_page_needle);
        // The needle is 25% by 37.5% of the screen width; on a 1080 px screen that is 270 x 405.
        needleBitmap = BitmapUtils.scaleBitmap(needleBitmap, (int) (ScreenUtils.getScreenWidth() * 0.25), (int) (ScreenUtils.getScreenWidth() * 0.375));
        needleInAnimator = ValueAnimator.ofFloat(-25, 0);
        needleInAnimator.setDuration(300);
        needleInAnimator.addUpdateListener(this);
        needleOutAnimator = ValueAnimator.ofFloat(0, -25);
        needleOutAnimator.setDuration(300);
        needleOutAnimator.addUpdateListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every position depends on getWidth(), so the points are recomputed on each layout pass.
        computePositions();
    }

    private void computePositions() {
        // The disc top sits half a needle height below the view top; with a 405 px needle that is
        // 202 px.
        int topLineHeight = needleBitmap.getHeight() / 2;
        // This centres the disc horizontally; a view 1080 wide with an 810 disc gives x = 135.
        discPosition.x = (getWidth() - discBitmap.getWidth()) / 2;
        discPosition.y = topLineHeight;
        coverPosition.x = (getWidth() - coverBitmap.getWidth()) / 2;
        // The cover is centred on the disc vertically as well as horizontally.
        coverPosition.y = (discBitmap.getHeight() - coverBitmap.getHeight()) / 2 + topLineHeight;
        // With a 270 px needle on a 1080 view, the needle starts at x = 540 - 45 = 495 and y =
        // -45, so the pivot at (540, 0) falls inside its head.
        needlePosition.x = getWidth() / 2 - needleBitmap.getWidth() / 6;
        needlePosition.y = -needleBitmap.getWidth() / 6;

        discCenter.x = getWidth() / 2;
        discCenter.y = topLineHeight + discBitmap.getHeight() / 2;
        coverCenter.x = discCenter.x;
        coverCenter.y = discCenter.y;
        needleCenter.x = discCenter.x;
        needleCenter.y = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画顶部线
        topLineDrawable.setBounds(0, 0, getWidth(), topLineHeight);
        topLineDrawable.draw(canvas);
        // 画唱片周围边框
        borderDrawable.setBounds(discPosition.x - borderPadding, discPosition.y - borderPadding,
                discPosition.x + discBitmap.getWidth() + borderPadding,
                discPosition.y + discBitmap.getHeight() + borderPadding);
        borderDrawable.draw(canvas);
        // 画唱片
        discMatrix.setRotate(discRotation, discCenter.x, discCenter.y);
        // preTranslate places the bitmap at its position before the rotation is applied, so the
        // disc turns about discCenter and not about its own corner.
        discMatrix.preTranslate(discPosition.x, discPosition.y);
        canvas.drawBitmap(discBitmap, discMatrix, null);
        // 画唱片封面
        coverMatrix.setRotate(discRotation, coverCenter.x, coverCenter.y);
        coverMatrix.preTranslate(coverPosition.x, coverPosition.y);
        canvas.drawBitmap(coverBitmap, coverMatrix, null);
        // 画指针
        needleMatrix.setRotate(needleRotation, needleCenter.x, needleCenter.y);
        needleMatrix.preTranslate(needlePosition.x, needlePosition.y);
        canvas.drawBitmap(needleBitmap, needleMatrix, null);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        // Positions are recomputed only in onLayout, so until the next layout the cover is drawn
        // at the offsets computed from the earlier bitmap's size.
        coverBitmap = bitmap;
        discRotation = 0;
        invalidate();
    }

    public void startRotation() {
        if(!isRotating) {
            isRotating = true;
            // The task is posted with no delay, so the first 0.5 degree step happens at once.
            handler.post(rotationTask);
            needleInAnimator.start();
        }


    }

    public void stopRotation() {
        if(isRotating) {
            isRotating = false;
            // Removing the pending post is the only thing that ends the loop, because the task
            // reposts itself.
            handler.removeCallbacks(rotationTask);
            needleOutAnimator.start();
        }
    }

    /**
     * Adds 0.5 degrees every 50 ms, which is 10 degrees per second, or one full turn in 36 s.
     */
    private Runnable rotationTask = new Runnable() {
        @Override
        public void run() {
            if(isRotating) {
                discRotation += 0.5f;
                // The angle wraps at 360: 359.5 + 0.5 gives 360, which resets to 0.
                if(discRotation >= 360) {
                    discRotation = 0;
                }
                invalidate();
            }
            // The task reposts on every run, even when isRotating is false.
            handler.postDelayed(this, 50);
        }
    };

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is a boxed Float from ofFloat, and the cast unboxes it.
        needleRotation = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }
}
