/*
 * Stand-in for the SpringView pull-to-refresh container (com.liaoinstan.springview), which no
 * registry serves. Written from the app's callers: it wraps one content view, pulling down past the
 * header's height calls OnFreshListener.onRefresh, pushing up at the end of the content past the
 * footer's height calls onLoadmore, and onFinishFreshAndLoad() ends both.
 */
package com.liaoinstan.springview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SpringView extends ViewGroup {

    /** FOLLOW: the header and footer move with the content; OVERLAP: they stay put behind it. */
    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** What a header or footer gives the container (MeituanHeader, MeituanFooter). */
    public interface DragHander {
        /**
         * The library's DragHander also has methods for a maximum drag height, a spring height,
         * pre-drag, drop and limit callbacks, which this stub leaves out; here the drag is
         * reported only through onDrag.
         */
        View getView(LayoutInflater inflater, ViewGroup parent);

        /** Drag distance past which a release starts the refresh or load. */
        int getDragLimitHeight(View rootView);

        /** Called while dragging with the offset and the limit. */
        void onDrag(View rootView, int offset, int limit);

        void onStartAnim();

        void onFinishAnim();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int STATE_IDLE = 0, STATE_PULL = 1, STATE_PUSH = 2, STATE_REFRESH = 3, STATE_LOAD = 4;

    private Type type = Type.OVERLAP;
    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView, contentView;
    private boolean enable = true;
    private int state = STATE_IDLE;
    private float offset;
    private float downY, lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to the superclass here, so XML attributes such as the type are
     * not read, unlike the library's SpringView, which takes them from the layout.
     */
    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
        this.type = type;
        placeViews();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header == null ? null : header.getView(LayoutInflater.from(getContext()), this);
        if (headerView != null) {
            addView(headerView, 0);
        }
        requestLayout();
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        this.footer = footer;
        footerView = footer == null ? null : footer.getView(LayoutInflater.from(getContext()), this);
        if (footerView != null) {
            addView(footerView, 0);
        }
        requestLayout();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    /** Ends a running refresh or load: the header or footer stops and slides away. */
    public void onFinishFreshAndLoad() {
        if (state == STATE_REFRESH && header != null) {
            header.onFinishAnim();
        } else if (state == STATE_LOAD && footer != null) {
            footer.onFinishAnim();
        }
        state = STATE_IDLE;
        animateTo(0, null);
    }

    private View content() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        View content = content();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            } else {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, 0, w, h);
        }
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), w, 0);
        }
        if (footerView != null) {
            footerView.layout(0, h, w, h + footerView.getMeasuredHeight());
        }
        placeViews();
    }

    /** Moves content, header and footer by the current offset. */
    private void placeViews() {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            int hh = headerView.getMeasuredHeight();
            headerView.setTranslationY(type == Type.FOLLOW ? offset : Math.min(offset, hh));
        }
        if (footerView != null) {
            int fh = footerView.getMeasuredHeight();
            footerView.setTranslationY(type == Type.FOLLOW ? offset : Math.max(offset, -fh));
        }
    }

    private void setOffset(float value) {
        offset = value;
        placeViews();
        if (offset > 0 && header != null && headerView != null) {
            header.onDrag(headerView, (int) offset, header.getDragLimitHeight(headerView));
        } else if (offset < 0 && footer != null && footerView != null) {
            footer.onDrag(footerView, (int) -offset, footer.getDragLimitHeight(footerView));
        }
    }

    private boolean canPullDown() {
        View content = content();
        return header != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPushUp() {
        View content = content();
        return footer != null && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || state == STATE_REFRESH || state == STATE_LOAD) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                if (animator != null && animator.isRunning() && offset != 0) {
                    animator.cancel();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPushUp()))) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable || state == STATE_REFRESH || state == STATE_LOAD) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastY = y;
                }
                if (dragging) {
                    // Nothing caps this offset, so the drag can run as far as the finger moves,
                    // unlike the library, which stops it at the header's or footer's maximum drag
                    // height.
                    float next = offset + (y - lastY) * DRAG_RATE;
                    if (next > 0 && !canPullDown()) {
                        next = 0;
                    } else if (next < 0 && !canPushUp()) {
                        next = 0;
                    }
                    state = next > 0 ? STATE_PULL : next < 0 ? STATE_PUSH : STATE_IDLE;
                    setOffset(next);
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** On release: past the limit a refresh (pull) or load (push) starts, otherwise it springs back. */
    private void release() {
        if (state == STATE_PULL && header != null && headerView != null
                && offset >= header.getDragLimitHeight(headerView)) {
            state = STATE_REFRESH;
            header.onStartAnim();
            animateTo(headerView.getMeasuredHeight(), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        } else if (state == STATE_PUSH && footer != null && footerView != null
                && -offset >= footer.getDragLimitHeight(footerView)) {
            state = STATE_LOAD;
            footer.onStartAnim();
            animateTo(-footerView.getMeasuredHeight(), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadmore();
                    }
                }
            });
        } else {
            state = STATE_IDLE;
            animateTo(0, null);
        }
    }

    private void animateTo(float target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
