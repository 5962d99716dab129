/*
 * Builds a pulse: scaleX and scaleY each run from 0.9 to 1.0 and back, repeating forever and
 * played together; the caller starts and cancels the returned set.
 */
package com.belnonia.changka.utils.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {
    private static final float scale = 0.9f;

    public static AnimatorSet createPulseAnimator(View view, int duration) {

        ObjectAnimator growX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f);

        growX.setRepeatCount(ObjectAnimator.INFINITE);
        growX.setRepeatMode(ObjectAnimator.REVERSE);

        growY.setRepeatCount(ObjectAnimator.INFINITE);
        growY.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(growX).with(growY);
        // Applies to each child, so one grow or shrink lasts duration ms; 500 gives a 1000 ms full
        // pulse.
        animatorSet.setDuration(duration);

        return animatorSet;
    }
}
