/*
 * Builds a profile tile. A 185-unit square avatar is centred at the top, and a full-width bold
 * white name, 100 units tall and centred, sits below it. A small red dot near the top-right starts
 * hidden. The owner fills avatar and nameText and sets redDot to VISIBLE when it should appear.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class ProfileItem extends FreeLayout {
    public ImageView avatar,// 头像
            redDot;// 小红点
    public FreeTextView nameText;// 名字
    private WeakReference<Context> contextRef;

    public ProfileItem(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        contextRef = new WeakReference<Context>(context);
        // 头像
        avatar = (ImageView) addFreeView(new ImageView(contextRef.get()), //
                185, 185, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        // 名字
        nameText = (FreeTextView) addFreeView(new FreeTextView(contextRef.get()),//
                -1, 100, avatar, new int[]{RelativeLayout.BELOW});
        nameText.setTextSizeFitSp(25);
        nameText.setTextColor(getResources().getColor(R.color.white));
        nameText.setGravity(Gravity.CENTER);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        // 小红点
        redDot = (ImageView) addFreeView(new ImageView(contextRef.get()),//
                25, 25, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        redDot.setImageResource(R.drawable.red_dot);
        redDot.setVisibility(View.GONE);
        // The dot is placed against the tile, not the avatar: 10 units below the top and 70 units
        // in from the right edge.
        setMargin(this.redDot, 0, 10, 70, 0);
    }
}
