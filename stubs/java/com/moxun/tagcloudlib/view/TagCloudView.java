/*
 * Stand-in for tagcloudlib's TagCloudView (com.moxun.tagcloudlib), which no registry serves.
 * Written from the app's callers: shows the adapter's tag views spread over a turning sphere (near
 * tags larger, opaque and on top, far ones smaller and faded), turns by drag, keeps turning by itself
 * while auto scroll is on, and lets a tap reach the tag view under it, which is how a tag is picked.
 */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Comparator;

public class TagCloudView extends ViewGroup {

    private static final float AUTO_SPEED = 0.6f;   // degrees per frame while turning by itself
    private static final long FRAME = 16;

    private TagsAdapter adapter;
    private int autoScrollMode;
    private float radiusPercent = 0.9f;
    private int darkColor = 0xFF000000;
    private int lightColor = 0xFFFFFFFF;

    private float[][] points = new float[0][];     // x, y, z on the unit sphere, one per child
    private Integer[] drawOrder = new Integer[0];
    private float speedX = AUTO_SPEED, speedY = AUTO_SPEED; // degrees per frame around the y and x axes
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private final int touchSlop;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                if (autoScrollMode != 0) {
                    // after a drag the speed eases back to the steady turning speed
                    speedX = ease(speedX);
                    speedY = ease(speedY);
                } else {
                    speedX *= 0.9f;
                    speedY *= 0.9f;
                }
                rotate(speedX, speedY);
            }
            if (running) {
                postDelayed(this, FRAME);
            }
        }
    };

    public TagCloudView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to the superclass, so XML settings such as auto scroll mode,
     * radius percent and the dark and light colors are not read, unlike the library's
     * TagCloudView, which takes them from the layout.
     */
    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
    }

    private static float ease(float speed) {
        float target = speed < 0 ? -AUTO_SPEED : AUTO_SPEED;
        return Math.abs(speed) > AUTO_SPEED ? speed * 0.95f : target;
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        points = new float[count][];
        drawOrder = new Integer[count];
        int maxPopularity = 0;
        for (int i = 0; i < count; i++) {
            maxPopularity = Math.max(maxPopularity, adapter.getPopularity(i));
        }
        for (int i = 0; i < count; i++) {
            // evenly spread points on the sphere (golden-angle spiral)
            float y = count == 1 ? 0f : 1f - 2f * i / (count - 1);
            float r = (float) Math.sqrt(Math.max(0f, 1f - y * y));
            double phi = i * Math.PI * (3 - Math.sqrt(5));
            points[i] = new float[]{(float) Math.cos(phi) * r, y, (float) Math.sin(phi) * r};
            drawOrder[i] = i;
            View view = adapter.getView(getContext(), i, this);
            addView(view);
            float weight = maxPopularity == 0 ? 0f : (float) adapter.getPopularity(i) / maxPopularity;
            adapter.onThemeColorChanged(view, blend(darkColor, lightColor, weight));
        }
        project();
    }

    private static int blend(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** 0 leaves the cloud still until dragged; any other mode keeps it turning by itself. */
    public void setAutoScrollMode(int mode) {
        // Every nonzero mode acts the same here, easing back to the steady turning speed, while
        // the library tells its decelerate and uniform modes apart.
        autoScrollMode = mode;
    }

    /** Sphere radius as a share of half the view's smaller side. */
    public void setRadiusPercent(float percent) {
        radiusPercent = percent;
        project();
    }

    public void setDarkColor(int color) {
        darkColor = color;
    }

    public void setLightColor(int color) {
        lightColor = color;
    }

    /** Turns the sphere by dy degrees around the x axis and dx degrees around the y axis. */
    private void rotate(float dx, float dy) {
        double ay = Math.toRadians(dx), ax = Math.toRadians(-dy);
        float sy = (float) Math.sin(ay), cy = (float) Math.cos(ay);
        float sx = (float) Math.sin(ax), cx = (float) Math.cos(ax);
        for (float[] p : points) {
            float x = p[0] * cy + p[2] * sy;
            float z = -p[0] * sy + p[2] * cy;
            float y = p[1] * cx - z * sx;
            z = p[1] * sx + z * cx;
            p[0] = x;
            p[1] = y;
            p[2] = z;
        }
        project();
    }

    /** Places, scales and fades each tag view from its point on the sphere. */
    private void project() {
        int w = getWidth(), h = getHeight();
        float radius = Math.min(w, h) / 2f * radiusPercent;
        for (int i = 0; i < getChildCount() && i < points.length; i++) {
            View child = getChildAt(i);
            float[] p = points[i];
            float depth = (p[2] + 1f) / 2f;   // 0 far, 1 near
            float scale = 0.5f + 0.5f * depth;
            child.setTranslationX(p[0] * radius);
            child.setTranslationY(p[1] * radius);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(0.3f + 0.7f * depth);
        }
        Arrays.sort(drawOrder, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(points[a][2], points[b][2]);
            }
        });
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return i < drawOrder.length && drawOrder[i] < childCount ? drawOrder[i] : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int fallback = (int) (300 * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            w = h = Math.min(w, h);   // wrap content: a square as large as allowed
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2, cy = (b - t) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            child.layout(cx - cw / 2, cy - ch / 2, cx - cw / 2 + cw, cy - ch / 2 + ch);
        }
        project();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float radius = Math.max(1f, Math.min(getWidth(), getHeight()) / 2f * radiusPercent);
                float dx = (ev.getX() - lastX) / radius * 57.3f;
                float dy = (ev.getY() - lastY) / radius * 57.3f;
                if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    speedX = dx;
                    speedY = dy;
                    rotate(dx, dy);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        removeCallbacks(frame);
        postDelayed(frame, FRAME);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
