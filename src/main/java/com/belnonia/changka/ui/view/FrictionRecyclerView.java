/*
 * A RecyclerView subclass whose fling override forwards both velocities unchanged.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FrictionRecyclerView extends RecyclerView{

    /**
     * Only the one-argument constructor sets this; the other two leave it null.
     */
    private Context mContext;

    public FrictionRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public FrictionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrictionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }
}
