/*
 * ImageView whose measured height is always made equal to its measured width, so the view is drawn
 * as a square.
 */
package com.belnonia.changka.ui.view.GridViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width the parent allows wins: a view measured 120px wide becomes 120x120 whatever
        // height was offered.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());//设置宽高一样
    }
}
