/*
 * A horizontal row of small circle images used as a position indicator. createDots rebuilds the
 * row with the first dot highlighted. updateDotPosition records the new index at once but
 * recolours the dots after a delay, then runs an optional callback on the UI thread.
 */
package com.belnonia.changka.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonia.changka.R;

public class DotView extends LinearLayout {

    /**
     * The index of the highlighted dot. It is updated before the delayed recolour happens.
     */
    int dotPosition;

    public DotView(Context context) {
        super(context);

    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void createDots(int amount, int width, int height) {
        this.removeAllViews();
        this.dotPosition = 0;
        for (int i = 0; i < amount; i++) {

            // -1 selects the 5 dp default, which becomes 15 px at a density of 3.
            width = width == -1? 5 : width;
            height = height == -1? 5: height;

            // Converts dp to pixels, truncating through the int cast.
            int dotWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, width, this.getContext().getResources().getDisplayMetrics());
            int dotHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, height, this.getContext().getResources().getDisplayMetrics());

            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(new LayoutParams(dotWidth, dotHeight));
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.yellow_circle);
            }
            else
                iv.setBackgroundResource(R.drawable.gray_circle);
            LayoutParams params = (LayoutParams) iv.getLayoutParams();
            // These margins are raw pixels and are not converted from dp.
            params.setMargins(5, 0, 5, 0);//左上右下
            addView(iv);
        }
    }

    public void updateDotPosition(int position, int delay, final Runnable callback) {
        // Asking for the current index again does nothing, and the callback does not run.
        if (this.dotPosition != position) {
            // -1 selects the default delay of 350 ms.
            if (delay == -1)
                delay = 350;
            this.dotPosition = position;
            // new Handler() binds to the calling thread's looper, so the call must come from a
            // looper thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // dotPosition is read when the task runs, so a later call made before then
                    // decides which dot is highlighted. An index outside the row skips both the
                    // recolour and the callback.
                    if (getChildAt(dotPosition) != null) {
                        for (int i = 0; i < getChildCount(); i++) {
                            getChildAt(i).setBackgroundResource(R.drawable.gray_circle);
                        }
                        getChildAt(dotPosition).setBackgroundResource(
                                R.drawable.yellow_circle);
                        if (callback != null) {
                            ((Activity) getContext()).runOnUiThread(callback);
                        }
                    }
                }
            }, delay);

        }

    }

    public int getDotPosition() {
        return this.dotPosition;
    }

    public void setDotPosition(int position) {
        // Uses the default 350 ms delay and no callback.
        updateDotPosition(position, -1, null);
    }

}
