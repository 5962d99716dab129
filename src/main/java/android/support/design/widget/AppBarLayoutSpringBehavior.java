package android.support.design.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's own AppBarLayout behaviour for the bar home page: pulling down while the bar is fully
 * expanded stretches its top view (up to a third of its height); on release it springs back and
 * tells the listener onSpringStateChanged(0) (the page reloads), while being pulled onSpringStateChanged(1).
 */
public class AppBarLayoutSpringBehavior extends AppBarLayout.Behavior {

    /** Spring state listener: 1 while pulled, 0 once it sprang back after a pull. */
    public interface SpringListener {
        void onSpringStateChanged(int springstate);
    }

    private SpringListener listener;
    private float pulled = 0;
    private ValueAnimator springBack;

    public AppBarLayoutSpringBehavior() {
    }

    public AppBarLayoutSpringBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpringListener(SpringListener springListener) {
        this.listener = springListener;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (springBack != null) {
            springBack.cancel();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // What the bar and the list could not take while pulling down at the top stretches the bar.
        if (dyUnconsumed < 0 && type == ViewCompat.TYPE_TOUCH && getTopAndBottomOffset() == 0 && child.getChildCount() > 0) {
            View top = child.getChildAt(0);
            pulled = Math.min(top.getHeight() / 3f, pulled - dyUnconsumed / 2f);
            stretch(top, pulled);
            if (listener != null) {
                listener.onSpringStateChanged(1);
            }
        } else {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, final AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        if (pulled <= 0 || child.getChildCount() == 0) {
            return;
        }
        final View top = child.getChildAt(0);
        springBack = ValueAnimator.ofFloat(pulled, 0);
        springBack.setDuration(300);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulled = (Float) animation.getAnimatedValue();
                stretch(top, pulled);
            }
        });
        springBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pulled = 0;
                stretch(top, 0);
                if (listener != null) {
                    listener.onSpringStateChanged(0);
                }
            }
        });
        springBack.start();
    }

    private static void stretch(View top, float by) {
        if (top.getHeight() == 0) {
            return;
        }
        float scale = 1 + by / top.getHeight();
        top.setPivotY(0);
        top.setPivotX(top.getWidth() / 2f);
        top.setScaleX(scale);
        top.setScaleY(scale);
    }
}
