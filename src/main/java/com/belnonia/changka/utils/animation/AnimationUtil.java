package com.belnonia.changka.utils.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View animations built in code.
 */
public class AnimationUtil {

    /**
     * Resizes the view from its current size to targetWidth x targetHeight pixels over duration
     * milliseconds by changing its layout params. The caller starts it (view.startAnimation).
     */
    public static Animation createResizeAnimation(final View view, final int targetWidth, final int targetHeight, long duration) {
        final int startWidth = view.getWidth();
        final int startHeight = view.getHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    return;
                }
                params.width = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
                params.height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
                view.setLayoutParams(params);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        return animation;
    }
}
