package com.evlavan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * A RelativeLayout whose children are sized and placed in design pixels. setPicSize gives the
 * design size (for example 1080x1920); every length is then scaled by screen width / design
 * width, on both axes, so a 1080x1080 square stays square. On a 720 px wide screen a 540-unit
 * view is 360 px wide. -1 and -2 (MATCH_PARENT, WRAP_CONTENT) are passed through as they are.
 */
public class FreeLayout extends RelativeLayout {

    protected Context mContext;
    private int picWidth, picHeight, picFlag;

    public FreeLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Design size for the lengths given to this layout. Only the width sets the scale; the
     * height and the flag (4096 in most callers) are kept for reference.
     */
    public void setPicSize(int width, int height) {
        setPicSize(width, height, picFlag);
    }

    public void setPicSize(int width, int height, int flag) {
        picWidth = width;
        picHeight = height;
        picFlag = flag;
    }

    /** Fills the parent's width, wraps its height. */
    public void setFreeLayoutFW() {
        setFreeLayoutSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Fills the parent on both axes. */
    public void setFreeLayoutFF() {
        setFreeLayoutSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Wraps its content on both axes. */
    public void setFreeLayoutWW() {
        setFreeLayoutSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** Sets the size, keeping the parent's kind of layout params (and their rules) once it has some. */
    private void setFreeLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    public View addFreeView(View view, int width, int height) {
        return addFreeView(view, width, height, null, null, null, null, null);
    }

    public View addFreeView(View view, int width, int height, int[] rules) {
        return addFreeView(view, width, height, rules, null, null, null, null);
    }

    public View addFreeView(View view, int width, int height, View anchor, int[] anchorRules) {
        return addFreeView(view, width, height, null, anchor, anchorRules, null, null);
    }

    public View addFreeView(View view, int width, int height, int[] rules, View anchor, int[] anchorRules) {
        return addFreeView(view, width, height, rules, anchor, anchorRules, null, null);
    }

    public View addFreeView(View view, int width, int height, View anchor1, int[] rules1, View anchor2, int[] rules2) {
        return addFreeView(view, width, height, null, anchor1, rules1, anchor2, rules2);
    }

    /**
     * Adds view at the scaled size. rules are RelativeLayout verbs; those that name a sibling
     * (BELOW, RIGHT_OF, ALIGN_TOP...) refer to the anchor they are passed with, the others
     * (CENTER_VERTICAL, ALIGN_PARENT_TOP...) apply to the parent. An anchor without an id gets a
     * generated one. A child FreeLayout without a design size takes this layout's.
     */
    private View addFreeView(View view, int width, int height, int[] rules,
                             View anchor1, int[] rules1, View anchor2, int[] rules2) {
        LayoutParams params = new LayoutParams(scaleSize(width), scaleSize(height));
        addRules(params, null, rules);
        addRules(params, anchor1, rules1);
        addRules(params, anchor2, rules2);
        if (view instanceof FreeLayout && ((FreeLayout) view).picWidth == 0) {
            ((FreeLayout) view).setPicSize(getPicWidth(), picHeight, picFlag);
        }
        addView(view, params);
        return view;
    }

    /**
     * Adds scrollView at the scaled size and puts a FreeLayout with this design size inside it
     * (full width, wrapped height). Children that should scroll go into the returned layout.
     */
    public FreeLayout addFreeScrollView(ScrollView scrollView, int width, int height) {
        addFreeView(scrollView, width, height);
        FreeLayout content = new FreeLayout(getContext());
        content.setPicSize(getPicWidth(), picHeight, picFlag);
        scrollView.addView(content, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return content;
    }

    /** Sets view's margins, given in this layout's design pixels. */
    public void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).setMargins(scale(left), scale(top), scale(right), scale(bottom));
            view.setLayoutParams(params);
        }
    }

    private static void addRules(LayoutParams params, View anchor, int[] rules) {
        if (rules == null) {
            return;
        }
        for (int rule : rules) {
            if (anchor != null && takesAnchor(rule)) {
                if (anchor.getId() == View.NO_ID) {
                    anchor.setId(View.generateViewId());
                }
                params.addRule(rule, anchor.getId());
            } else {
                params.addRule(rule);
            }
        }
    }

    /** The verbs that place a view against a sibling rather than against the parent. */
    private static boolean takesAnchor(int rule) {
        return rule <= ALIGN_BOTTOM || (rule >= START_OF && rule <= ALIGN_END);
    }

    /** Width of the design; 1080 until setPicSize is called. */
    private int getPicWidth() {
        return picWidth > 0 ? picWidth : 1080;
    }

    private int scaleSize(int size) {
        return size == LayoutParams.MATCH_PARENT || size == LayoutParams.WRAP_CONTENT ? size : scale(size);
    }

    private int scale(int length) {
        return Math.round((float) length * getResources().getDisplayMetrics().widthPixels / getPicWidth());
    }

    /**
     * Text size in px for a size given against a 640 px wide screen: 1.5 × size × screen width
     * / 640 / 1.3, the same as the app's getTextSizeFitSp once its sp is turned back into px.
     */
    static float fitTextSize(View view, float size) {
        return 1.5f * size * view.getResources().getDisplayMetrics().widthPixels / 640 / 1.3f;
    }
}
