/*
 * Builds the music playback screen in code. A CoordinatorLayout holds a content layout, and inside
 * it mainLayout stacks a top bar, a scrolling PlayMusicContentView and a bottom bar of five tabs.
 * The tab layouts, top bar, scroll view and content view are public so the owning screen can
 * attach listeners and fill in data. showPanel and hidePanel slide the content view's
 * controllerLayout up and down with cached ObjectAnimators that each run for 300 ms. release tears
 * the views down, cancels both animators and nulls contentView, after which showPanel and
 * hidePanel return without doing anything.
 */
package com.belnonia.changka.ui.layout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.ScrollViewX;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PlayMusicLayout extends FreeLayout {
  //Parent
  private Context context;

  //Main Layout
  private FreeLayout mainLayout;

  /**
   * Used as the height of the bottom tab bar, so it is also the height of every tab, since each
   * tab uses MATCH_PARENT inside the bar.
   */
  private final int coverHeight=150;//Top cover layer's height
  /**
   * Each tab is 220 - 8 = 212 wide. Five tabs plus four 5-wide dividers give 5 * 212 + 4 * 5 =
   * 1080, the width passed to setPicSize, so the left-anchored, centred and right-anchored groups
   * meet without gaps.
   */
  private final int panelWidth=220-8;
  private final int iconSize=140;
  /**
   * Used as the height of each tab label under its icon, not as a margin.
   */
  private final int iconMargin=60;

  public CoordinatorLayout coordinatorLayout;

  private FreeLayout contentLayout;

  private FreeLayout tabBar;

  //Like Tab
  public FreeLayout likeTab;
  /**
   * Public so callers can swap the like image. A drawable set later is not tinted white, because
   * the tint is applied once to the drawable present at construction.
   */
  public ImageView likeIcon;
  private FreeTextView likeLabel;
  private View likeDivider;

  //Comment Tab
  public FreeLayout commentTab;
  private ImageView commentIcon;
  private FreeTextView commentLabel;

  //Sing Tab
  public FreeLayout singTab;
  private ImageView singIcon;
  private FreeTextView singLabel;
  private View singDivider;

  //Share Tab
  public FreeLayout shareTab;
  private ImageView shareIcon;
  private FreeTextView shareLabel;

  //Gift Tab
  public FreeLayout giftTab;
  private ImageView giftIcon;
  private FreeTextView giftLabel;
  private View giftDivider;
  private View giftDividerEnd;

  //Content view
  public ScrollViewX scrollView;
  /**
   * Scrolled content of the screen; its controllerLayout is the view that showPanel and hidePanel
   * move.
   */
  public PlayMusicContentView contentView;

  public TopBarLayout topBar;

  public PlayMusicLayout(Context context) {
    super(context);

    setPicSize(1080,1920,4096);
    setFreeLayoutFW();
    setBackgroundColor(getResources().getColor(R.color.changka_black));

    //Init context
    this.context=context;

    // The CoordinatorLayout fills this view and hosts contentLayout, which in turn holds
    // mainLayout; every visible part of the screen is built inside mainLayout.
    coordinatorLayout = (CoordinatorLayout) addFreeView(new CoordinatorLayout(context), MATCH_PARENT,MATCH_PARENT);

    contentLayout = new FreeLayout(context);

    CoordinatorLayout.LayoutParams layoutParams=new CoordinatorLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
    coordinatorLayout.addView(contentLayout,layoutParams);

    mainLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), MATCH_PARENT, MATCH_PARENT,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    mainLayout.setFitsSystemWindows(true);
    mainLayout.setPicSize(1080,1920,4096);

    // Tab bar pinned to the bottom. It must exist before the scroll view, which is placed ABOVE
    // it.
    tabBar = (FreeLayout) mainLayout.addFreeView(new FreeLayout(this.context), MATCH_PARENT, coverHeight, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
    tabBar.setBackgroundColor(getResources().getColor(R.color.changka_black));
    tabBar.setPicSize(1080,1920,4096);

    //Like Tab
    likeTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), panelWidth, MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
    likeTab.setPicSize(1080,1920,4096);

    likeIcon = (ImageView) likeTab.addFreeView(new ImageView(this.context),79, 79, new int[]{RelativeLayout.CENTER_HORIZONTAL});
    likeIcon.setImageResource(R.mipmap.bofang_famuzhi);
    // The like, sing, share and gift icons are tinted white; the comment icon keeps its own
    // colours.
    tintDrawable(likeIcon.getDrawable(),Color.WHITE);
    setMargin(likeIcon, 0, 10,  0, 0);

    // The label sits BELOW the icon and is centred; END ellipsizing cuts text that is too wide for
    // the tab and adds a trailing ellipsis.
    likeLabel = (FreeTextView) likeTab.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, iconMargin, likeIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
    likeLabel.setEllipsize(TextUtils.TruncateAt.END);
    likeLabel.setTextSizeFitSp(20);
    likeLabel.setTypeface(Typeface.DEFAULT_BOLD);
    likeLabel.setGravity(Gravity.CENTER);
    likeLabel.setText(getResources().getString(R.string.like_work));
    likeLabel.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));

    //Like divider
    likeDivider = tabBar.addFreeView(new View(this.context), 5, 120, likeTab, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
    // Dividers are 5 wide and 120 tall, centred vertically in the bar. likeDivider sits right of
    // likeTab and is the anchor that commentTab is placed against.
    likeDivider.setBackgroundColor(getResources().getColor(R.color.index_select_yellow));

    //Comment tab
    commentTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), panelWidth,MATCH_PARENT, likeDivider, new int[]{RelativeLayout.RIGHT_OF});
    commentTab.setPicSize(1080,1920,4096);

    commentIcon = (ImageView) commentTab.addFreeView(new ImageView(this.context),92, 79, new int[]{RelativeLayout.CENTER_HORIZONTAL});
    commentIcon.setImageResource(R.mipmap.bofang_pinglun);
    setMargin(commentIcon, 0, 10,  0, 0);

    commentLabel = (FreeTextView) commentTab.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, iconMargin, commentIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
    commentLabel.setEllipsize(TextUtils.TruncateAt.END);
    commentLabel.setTextSizeFitSp(20);
    commentLabel.setTypeface(Typeface.DEFAULT_BOLD);
    commentLabel.setGravity(Gravity.CENTER);
    commentLabel.setText(getResources().getString(R.string.comment));
    commentLabel.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));

    //Sing Tab
    singTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), panelWidth, MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
    // The right-hand group is built from the right edge inward: singTab is anchored right,
    // singDivider goes left of it, and shareTab goes left of that divider.
    singTab.setPicSize(1080,1920,4096);

    singIcon = (ImageView) singTab.addFreeView(new ImageView(this.context),79, 79, new int[]{RelativeLayout.CENTER_HORIZONTAL});
    singIcon.setImageResource(R.mipmap.jiazai_6);
    tintDrawable(singIcon.getDrawable(),Color.WHITE);
    setMargin(singIcon, 0, 10,  0, 0);

    singLabel = (FreeTextView) singTab.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, iconMargin, singIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
    singLabel.setEllipsize(TextUtils.TruncateAt.END);
    singLabel.setTextSizeFitSp(20);
    singLabel.setTypeface(Typeface.DEFAULT_BOLD);
    singLabel.setGravity(Gravity.CENTER);
    singLabel.setText(getResources().getString(R.string.sing_song));
    singLabel.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));

    //Sing divider
    singDivider = tabBar.addFreeView(new View(this.context), 5, 120, singTab, new int[]{RelativeLayout.LEFT_OF, RelativeLayout.CENTER_VERTICAL});
    singDivider.setBackgroundColor(getResources().getColor(R.color.index_select_yellow));

    //Share tab
    shareTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), panelWidth,MATCH_PARENT, singDivider, new int[]{RelativeLayout.LEFT_OF});
    shareTab.setPicSize(1080,1920,4096);

    shareIcon = (ImageView) shareTab.addFreeView(new ImageView(this.context),75, 79, new int[]{RelativeLayout.CENTER_HORIZONTAL});
    shareIcon.setImageResource(R.mipmap.bofang_fenxiang);
    tintDrawable(shareIcon.getDrawable(),Color.WHITE);

    setMargin(shareIcon, 0, 10,  0, 0);

    shareLabel = (FreeTextView) shareTab.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, iconMargin, shareIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
    shareLabel.setEllipsize(TextUtils.TruncateAt.END);
    shareLabel.setTextSizeFitSp(20);
    shareLabel.setTypeface(Typeface.DEFAULT_BOLD);
    shareLabel.setGravity(Gravity.CENTER);
    shareLabel.setText(getResources().getString(R.string.share_title));
    shareLabel.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));

    //Gift Tab
    giftTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), panelWidth,MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
    // giftTab is centred, so its left edge falls at (1080 - 212) / 2 = 434. That is exactly where
    // commentTab (217..429) plus giftDivider (429..434) end.
    giftTab.setPicSize(1080,1920,4096);

    giftIcon = (ImageView) giftTab.addFreeView(new ImageView(this.context),75, 79, new int[]{RelativeLayout.CENTER_HORIZONTAL});
    giftIcon.setImageResource(R.mipmap.icon_liwu);
    tintDrawable(giftIcon.getDrawable(),Color.WHITE);
    setMargin(giftIcon, 0, 10,  0, 0);

    giftLabel = (FreeTextView) giftTab.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, iconMargin, giftIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
    giftLabel.setEllipsize(TextUtils.TruncateAt.END);
    giftLabel.setTextSizeFitSp(20);
    giftLabel.setTypeface(Typeface.DEFAULT_BOLD);
    giftLabel.setGravity(Gravity.CENTER);
    giftLabel.setText(getResources().getString(R.string.gift_title));
    giftLabel.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));

    //Gift divider
    giftDivider = tabBar.addFreeView(new View(this.context), 5, 120, giftTab, new int[]{RelativeLayout.LEFT_OF, RelativeLayout.CENTER_VERTICAL});
    giftDivider.setBackgroundColor(getResources().getColor(R.color.index_select_yellow));

    //Gift divider end
    giftDividerEnd = tabBar.addFreeView(new View(this.context), 5, 120, giftTab, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
    // giftDividerEnd covers 646..651, between giftTab's right edge and shareTab, which starts at
    // 1080 - 212 - 5 - 212 = 651.
    giftDividerEnd.setBackgroundColor(getResources().getColor(R.color.index_select_yellow));

    // The scroll view's bottom is tied to the top of the tab bar, so scrolled content never runs
    // behind the tabs.
    scrollView = (ScrollViewX) mainLayout.addFreeView(new ScrollViewX(this.context), MATCH_PARENT, WRAP_CONTENT, tabBar, new int[]{RelativeLayout.ABOVE});
    scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    contentView = new PlayMusicContentView(this.context);
    scrollView.addView(contentView);

    //Init top bar
    topBar = (TopBarLayout) mainLayout.addFreeView(new TopBarLayout(this.context), MATCH_PARENT, WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
    topBar.backText.setText(getResources().getString(R.string.back));
    topBar.backText.setTypeface(Typeface.DEFAULT_BOLD);
    topBar.backText.setTextColor(getResources().getColor(R.color.text_yellow));
    topBar.backText.setVisibility(View.VISIBLE);
  }

  /**
   * SRC_ATOP paints the colour only where the drawable already has pixels and keeps their alpha,
   * so the icon shape turns solid white. The filter is set on the drawable object itself.
   */
  private void tintDrawable(Drawable drawable, int color) {
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * Created on the first showPanel call and reused afterwards; it always animates translationY
   * toward 0.
   */
  private ObjectAnimator showAnimator;
  public void showPanel(Animator.AnimatorListener listener) {
    // If the content view or its controller is missing, for example after release, this returns
    // with no animation and never calls the listener.
    if (contentView == null || contentView.controllerLayout == null) return;
      if (showAnimator == null) {
          // Given a single value, ObjectAnimator takes the property's current value as the start.
          // So a controller hidden at translationY equal to its height slides back to 0.
          showAnimator = ObjectAnimator.ofFloat(contentView.controllerLayout,"translationY", 0f);
      }
      showAnimator.setDuration(300);
      // Listeners from earlier calls are cleared first, so only this call's listener hears start
      // and end events; a null listener leaves none attached.
      showAnimator.removeAllListeners();
      if (listener != null) {
          showAnimator.addListener(listener);
      }
      showAnimator.start();
  }

  /**
   * Cached like showAnimator, but its end value is reset on every call because the controls height
   * can change between calls.
   */
  private ObjectAnimator hideAnimator;
  public void hidePanel(Animator.AnimatorListener listener) {
      if (contentView == null || contentView.controllerLayout == null) return;
      // The hide distance is the height of the inner controlsLayout. For example, a controls row
      // 300 px tall ends at translationY 300, just far enough to push it out of its own area.
      int height=contentView.controllerLayout.controlsLayout.getHeight();
      // Height is 0 before the first layout pass; hiding is skipped then, and the listener is
      // never called.
      if(height==0) return;
      if (hideAnimator == null) {
          hideAnimator = ObjectAnimator.ofFloat(contentView.controllerLayout,"translationY", (float)height);
      }
      hideAnimator.setFloatValues((float)height);
      hideAnimator.setDuration(300);
      hideAnimator.removeAllListeners();
      if (listener != null) {
          hideAnimator.addListener(listener);
      }
      hideAnimator.start();
  }

  /**
   * Call once the screen is finished. Afterwards contentView and topBar are null, and showPanel
   * and hidePanel return immediately.
   */
  public void release(){
    context=null;

    ViewUtils.release(mainLayout,tabBar,contentLayout);
    ViewUtils.release(likeTab,likeIcon,likeLabel);
    ViewUtils.release(commentTab,commentIcon,commentLabel);
    ViewUtils.release(shareTab,shareIcon,shareLabel);
    ViewUtils.release(scrollView);

    if(topBar!=null){
      topBar.release();
    }
    topBar=null;

    if(contentView!=null){
      contentView.release();
    }
    contentView=null;

    // Cancelling a running animator calls the attached listener's onAnimationCancel and then
    // onAnimationEnd.
    if (showAnimator!=null){
      showAnimator.cancel();
    }
    showAnimator=null;

    if (hideAnimator!=null){
      hideAnimator.cancel();
    }
    hideAnimator=null;
  }
}
