/*
 * Each setHeartColor call builds its own heart view and animation; nothing caps how many are in
 * flight at once. A heart is added at the bottom centre, then five animators run together for
 * DURATION: up, sideways, fade out and grow. When the set ends, the view's removal is posted to
 * the layout's message queue. HeartDrawable draws the shape from two Bézier curves scaled to
 * whatever bounds the ImageView gives it.
 */
package com.belnonia.changka.utils.HeartView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The live room's hearts: each setHeartColor adds a heart of that colour at the bottom centre,
 * which floats up with a sideways drift, fades and is removed.
 */
public class HeartLayout extends RelativeLayout {
    private static final long DURATION = 3000;
    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeartColor(int color) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(new HeartDrawable(color));
        // 30 dp in pixels; at density 3 this is 90 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // Rising by the height minus one heart ends the heart at the top edge. At least four heart
        // sizes are used when the layout is small or not yet measured. Example at 90 px: height
        // 1200 gives 1110, height 0 gives 360.
        float rise = Math.max(getHeight() - size, size * 4);
        // nextFloat is in [0, 1), so the drift is between -1.5 and +1.5 heart sizes, about ±135 px
        // at 90 px.
        float drift = (random.nextFloat() - 0.5f) * size * 3;
        AnimatorSet set = new AnimatorSet();
        // All five run at once: the heart starts at 40% scale, reaches full size and full
        // transparency at the end.
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "translationY", 0, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0, drift),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 0.4f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.4f, 1f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal is posted rather than done inside onAnimationEnd, so the child list
                // changes only after the animator's callback has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
            }
        });
        set.start();
    }

    /** A filled heart in one colour, scaled to its bounds. */
    private static class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = b.width(), h = b.height();
            path.reset();
            // Starts at the bottom tip (half width, 90% height). The left lobe curves up to the
            // notch at 25% height, and the right lobe mirrors it back down. Control points
            // slightly outside the bounds round out the lobes.
            path.moveTo(b.left + w / 2, b.top + h * 0.9f);
            path.cubicTo(b.left - w * 0.1f, b.top + h * 0.45f, b.left + w * 0.15f, b.top - h * 0.05f, b.left + w / 2, b.top + h * 0.25f);
            path.cubicTo(b.left + w * 0.85f, b.top - h * 0.05f, b.left + w * 1.1f, b.top + h * 0.45f, b.left + w / 2, b.top + h * 0.9f);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Only a default size: the ImageView is fixed at 30 dp and scales the drawable to fit
            // it.
            return 60;
        }

        @Override
        public int getIntrinsicHeight() {
            return 60;
        }

        @Override
        public void setAlpha(int alpha) {
            // Applied to the paint, so it takes effect at the next draw.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
