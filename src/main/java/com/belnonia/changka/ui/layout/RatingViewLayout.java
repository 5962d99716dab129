/*
 * Builds a rating dialog in code: a dimmed full-screen overlay, a centred 708x340 panel holding a
 * RatingBar, and cancel and OK cells along the panel's bottom. The rating bar and both cells are
 * public so the caller can read the rating and attach click handlers. release tears the views
 * down.
 */
package com.belnonia.changka.ui.layout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class RatingViewLayout extends FreeLayout {
  private Context context;

  private FreeLayout overlayLayout;
  private FreeLayout dialogLayout;
  public RatingBar ratingBar;
  public FreeLayout cancelLayout;
  private FreeTextView cancelText;
  public FreeLayout okLayout;
  private FreeTextView okText;

  public RatingViewLayout(Context context) {
    super(context);

    setPicSize(1080,1920,4096);
    setFreeLayoutFW();

    this.context=context;

    overlayLayout = (FreeLayout) addFreeView(
            new FreeLayout(this.context),
            MATCH_PARENT,
            MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    overlayLayout.setPicSize(1080,1920,4096);
    overlayLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
    // Drawable alpha runs from 0 to 255, so 150 makes the black overlay about 59% opaque and the
    // screen behind stays partly visible.
    overlayLayout.getBackground().setAlpha(150);
    overlayLayout.setFitsSystemWindows(true);

    dialogLayout = (FreeLayout) overlayLayout.addFreeView(
            new FreeLayout(this.context),
            708,
            340, new int[]{RelativeLayout.CENTER_IN_PARENT});
    dialogLayout.setPicSize(1080,1920,4096);
    dialogLayout.setBackgroundResource(R.mipmap.geren_shezhi_tuichukuang);

    // The 0.75 scale applies only when drawing, around the view's centre, so layout still reserves
    // the full unscaled size, 168 tall.
    ratingBar=(RatingBar) dialogLayout.addFreeView(new RatingBar(this.context),WRAP_CONTENT,168, new int[]{RelativeLayout.CENTER_HORIZONTAL});
    ratingBar.setScaleX(0.75f);
    ratingBar.setScaleY(0.75f);
    setMargin(ratingBar, 0, 20, 0, 0);

    // The public touch target is the whole 350x90 cell, not the text inside it.
    cancelLayout= (FreeLayout) dialogLayout.addFreeView(new FreeLayout(this.context),350,90, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.ALIGN_PARENT_BOTTOM});
    setMargin(cancelLayout,10,0,0,10);

    cancelText= (FreeTextView) cancelLayout.addFreeView(new FreeTextView(this.context),300,60, new int[]{RelativeLayout.CENTER_IN_PARENT});
    cancelText.setText(getResources().getString(R.string.cancel));
    cancelText.setTextSizeFitSp(25);
    cancelText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
    cancelText.setTypeface(Typeface.DEFAULT_BOLD);
    cancelText.setGravity(Gravity.CENTER);

    okLayout= (FreeLayout) dialogLayout.addFreeView(new FreeLayout(this.context),350,90, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.ALIGN_PARENT_BOTTOM});
    setMargin(okLayout,0,0,10,10);

    // The OK label box is 100 wide against cancel's 300; both are centred in their 350x90 cells.
    okText= (FreeTextView) okLayout.addFreeView(new FreeTextView(this.context),100,60, new int[]{RelativeLayout.CENTER_IN_PARENT});
    okText.setText(getResources().getString(R.string.rc_dialog_ok));
    okText.setTextSizeFitSp(25);
    okText.setTextColor(getResources().getColor(R.color.text_yellow));
    okText.setTypeface(Typeface.DEFAULT_BOLD);
    okText.setGravity(Gravity.CENTER);
  }

  /**
   * Only the context reference is nulled; ratingBar, cancelLayout and okLayout stay assigned after
   * release.
   */
  public void release(){
    context=null;

    ViewUtils.release(overlayLayout,dialogLayout,cancelText,okText);
    ViewUtils.release(ratingBar,cancelLayout,okLayout);
  }
}
