/*
 * GridView that measures itself tall enough for all of its rows, so it can sit inside a scrolling
 * parent and show every cell.
 */
package com.belnonia.changka.ui.view.GridViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapContentGridView extends GridView {
    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size must fit in the low 30;
        // MAX_VALUE >> 2 (536870911) fits. With AT_MOST, GridView sums the height of all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);//设为这么大的数，把页面拉长，然后gridview不能滑动了
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
