/*
 * A RelativeLayout for heart bubble animations. Each constructor calls init, which loads the heart
 * drawable and a Random. The fields hold default sizes, heart counts, timings and the click heart
 * colour.
 */
package com.belnonia.changka.ui.view.BubbleView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;

import java.util.Random;

/**
 * 冒心动画
 */

public class BubbleView extends RelativeLayout {
    private Drawable heartDrawable = null;
    private Random random = null;

    /**
     * Field initializers run after the RelativeLayout constructor returns, so getResources works
     * here. At density 2.0 this gives (int)(16*2+0.5) = 32 pixels.
     */
    private int heartWidth = dpToPx(16);
    private int heartHeight = dpToPx(16);
    private int maxHeartNum = 8;
    private int minHeartNum = 2;
    private int animDuration = 4000;
    private int riseHeight = 200;
    private int swayRange = 60;
    private float startScale = 1.0f;
    private float endScale = 1.0f;
    private int fadeDuration = 200;
    private String clickHeartColor = "#ffffffff";

    public BubbleView(Context context) {
        super(context);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public String getClickHeartColor() {
        return clickHeartColor;
    }


    public void init() {
        heartDrawable = getResources().getDrawable(R.drawable.heart_border);
        // mutate gives this view its own drawable state, so later changes to it do not affect
        // other uses of the same resource.
        heartDrawable.mutate();
        random = new Random();
    }

    public void setMaxHeartNum(int maxHeartNum) {
        this.maxHeartNum = maxHeartNum;
    }

    public void setMinHeartNum(int minHeartNum) {
        this.minHeartNum = minHeartNum;
    }

    /**
     * Adding 0.5 before the int cast rounds up from the halfway point: at density 1.75, 10 dp is
     * 17.5, plus 0.5 is 18.0, which casts to 18.
     */
    private int dpToPx(final int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
