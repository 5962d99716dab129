/*
 * Builds a screen where a pull-to-zoom scroll view holds a header (background image, store text,
 * rotating status icon) above a tab strip and a one-page ViewPager. Scroll offsets drive the
 * status layout: past a threshold derived from the header height it runs a 500 ms
 * transparent-to-black transition and swaps the store text for the title, and below it both revert
 * at once. The static isBlackColor records the black state so the transition starts once per
 * crossing. The rotation animation is built in onCreate, started in onStart and cancelled in
 * onStop, and clicks are handled by subscribing to setViewClick streams.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.belnonia.changka.R;
import com.belnonia.changka.ui.fragment.VGearContentFragment;
import com.belnonia.changka.ui.view.PullToZoomScrollView.PullToZoomScrollView;
import com.belnonia.changka.ui.view.PullToZoomScrollView.ScrollChangedListener;
import com.belnonia.changka.utils.image.ImageLoader;

import rx.Observer;

public class VGearActivity extends BaseActivity {
    private View rootView = null;

    private PullToZoomScrollView pullToZoomScrollView = null;

    private View topView = null;
    private ImageView baseImg = null;
    private View topBar = null;
    private ImageView leftImg = null;

    private Button leftBtn = null;

    private TextView titleText = null;
    private RelativeLayout statusLayout = null;

    private View bottomView = null;
    private RelativeLayout tabStripLayout = null;
    private PagerSlidingTabStrip titleTab = null;
    private ViewPager contentViewPager = null;
    /**
     * Holds 50 until onCreate multiplies it by scaledDensity, after which it is in pixels; with
     * scaledDensity 3.0 it becomes 150.
     */
    private int baseDiff = 50;
    /**
     * Header height in pixels, set in onCreate from 110 dp; it feeds both the scroll threshold and
     * the pager height.
     */
    private int mTopViewHeight = 0;
    private float scale = 0;

	private TextView calendarText = null;

    private TextView storeText = null;

    private LayoutInflater inflater = null;

    private String[] titles = null;

    private VGearContentFragment mVGearContentFragment = null;

    private TitleAdapter titleAdapter = null;

    private ImageView statusIconImg = null;
    private TextView statusText = null;
    private RotateAnimation rotateAnimation = null;

    private ImageView functionImg = null;


    /**
     * 开启VGear的Activity
     */
    public static void startVGearActivity(Activity aContext) {
        Intent tmpIntent = new Intent();
        tmpIntent.setClass(aContext, VGearActivity.class);
        Bundle tmpBundle = new Bundle();
        tmpIntent.putExtras(tmpBundle);
        aContext.startActivity(tmpIntent);
    }

    /**
     * Static, so it is shared by every instance of this activity and is not reset in onCreate;
     * true while the status layout shows the black background.
     */
    public static boolean isBlackColor = false;

    @Override
    protected boolean isApplyStatusBarColor() {
        return false;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scale = getResources().getDisplayMetrics().scaledDensity;
        // onCreate runs once per instance and each instance starts from 50, so the scaling is
        // applied once.
        baseDiff = (int) (scale * baseDiff);

        // Spins about the view's own centre, one full turn per 3.6 s at constant speed, repeating
        // until onStop cancels it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3600);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(R.layout.activity_vgear, null);
        setContentView(rootView);

        this.topView = this.rootView.findViewById(R.id.topView);
        this.bottomView = this.rootView.findViewById(R.id.bottomView);
        statusLayout = (RelativeLayout)this.rootView.findViewById(R.id.statusLayout);
        this.pullToZoomScrollView = (PullToZoomScrollView)this.rootView.findViewById(R.id.pullToZoomScrollView);
        // Registered before titleText is looked up, so the null check below skips any scroll
        // events that arrive earlier.
        this.pullToZoomScrollView.setScrollListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (statusLayout != null && titleText != null) {
                    // Example with scaledDensity and density both 3.0: 330 + 150 = 480 px, and 95
                    // % of that is 456, so an offset of 460 is snapped to 480 and already counts
                    // as past the threshold.
                    int tmpDiff = VGearActivity.this.mTopViewHeight + VGearActivity.this.baseDiff;
                    double tmpDiff2 = tmpDiff * 0.95;
                    if (t >= tmpDiff2) {
                        t = tmpDiff;
                    }

                    if (t >= tmpDiff) {
                        // Scroll events keep arriving while past the threshold; the flag stops a
                        // new transition from being created and restarted on each one.
                        if (!isBlackColor) {
                            Drawable[] array1 = new Drawable[2];
                            array1[0] = new ColorDrawable(Color.TRANSPARENT);
                            array1[1] = new ColorDrawable(getResources().getColor(R.color.changka_black));
                            TransitionDrawable tmpTD = new TransitionDrawable(array1);
                            statusLayout.setBackgroundDrawable(tmpTD);
                            tmpTD.startTransition(500);
                            titleText.setVisibility(View.VISIBLE);
                            storeText.setVisibility(View.GONE);
                            isBlackColor = true;
                        }
                    } else {
                        // Runs on every event below the threshold and switches straight back to
                        // transparent, with no reverse transition.
                        statusLayout.setBackgroundColor(Color.TRANSPARENT);
                        titleText.setVisibility(View.GONE);
                        storeText.setVisibility(View.VISIBLE);
                        isBlackColor = false;
                    }
                }
            }
        });

        // 顶部/背景图片显示
        this.baseImg = (ImageView)this.topView.findViewById(R.id.baseImg);
        ImageLoader.display(this, "", R.mipmap.icon_geren_moren_shouye2, this.baseImg, false, false);

        // 顶部栏视图
        this.topBar = this.rootView.findViewById(R.id.topBar);
        // Transparent so the header image stays visible behind the top bar.
        this.topBar.setBackgroundColor(Color.TRANSPARENT);

        // 顶部栏左边返回上一层的图标
        this.leftImg = (ImageView)this.topBar.findViewById(R.id.leftImg);
        this.leftImg.setImageResource(R.mipmap.icon_jiantou_zuo);

        // 顶部栏左边按钮
        this.leftBtn = (Button)this.findViewById(R.id.leftBtn);
        addCompositeSubscription(this.setViewClick(this.leftBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // The back button just closes this activity.
                VGearActivity.this.finish();
                // Calls this observer's own empty onCompleted; the subscription itself stays
                // active.
                onCompleted();
            }
        }));

        // 顶部栏标题文本
        this.titleText = (TextView)this.findViewById(R.id.titleText);
        this.titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        this.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleText.setText("XXXXXXXXXXXXX");
        // Hidden at first; the scroll listener shows it once the header has scrolled past the
        // threshold.
        this.titleText.setVisibility(View.GONE);

        // 店仓文本
        this.storeText = (TextView)this.topView.findViewById(R.id.storeText);
        this.storeText.setText("XXXXXXXXXXXXX");

        // 状态图标
        this.statusIconImg = (ImageView)this.topView.findViewById(R.id.statusIconImg);

        this.statusText = (TextView)this.topView.findViewById(R.id.statusText);

        this.functionImg = (ImageView)this.topView.findViewById(R.id.functionImg);

        this.titles = new String[] { getResources().getString(R.string.vgear_content_show) };

        // 110 dp in pixels for the current screen, e.g. 330 at density 3.0.
        this.mTopViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                110,
                getResources().getDisplayMetrics());
        // Given a single title, so the pager and tab strip show exactly one page.
        this.titleAdapter = new TitleAdapter(getSupportFragmentManager(),
                this,
                this.titles);

        // 内容视图
        this.contentViewPager = (ViewPager)this.bottomView.findViewById(R.id.contentViewPager);
        ViewGroup.LayoutParams layoutParams = this.contentViewPager.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Makes the pager fill the screen below the header, e.g. 1920 - 330 = 1590 px.
        layoutParams.height = dm.heightPixels - this.mTopViewHeight;
        this.contentViewPager.setLayoutParams(layoutParams);
        this.contentViewPager.setAdapter(this.titleAdapter);

        // 导航栏布局
        this.tabStripLayout = (RelativeLayout)this.bottomView.findViewById(R.id.tabStripLayout);

        // 导航栏
        this.titleTab = (PagerSlidingTabStrip)this.bottomView.findViewById(R.id.titleTab);
        this.titleTab.setBackgroundColor(getResources().getColor(R.color.changka_black));
        this.titleTab.setTabBackground(R.drawable.tab_background);
        this.titleTab.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        this.titleTab.setTextSize(16);
        this.titleTab.setIndicatorColor(getResources().getColor(R.color.index_select_yellow));
        this.titleTab.setIndicatorHeight(10);
        // The tab strip takes a single text colour; the yellow indicator marks the selected tab.
        this.titleTab.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        // PagerSlidingTabStrip reads the pager's adapter here, so the adapter has to be set on
        // contentViewPager first.
        this.titleTab.setViewPager(this.contentViewPager);

        // Half a second after setup, scrolls back to the top, so the screen starts with the header
        // fully shown and the status layout below the threshold.
        this.pullToZoomScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VGearActivity.this.pullToZoomScrollView != null) {
                    VGearActivity.this.pullToZoomScrollView.smoothScrollTo(0, 0);
                }
            }
        }, 500);

    // 日历文本
    this.calendarText = (TextView)this.bottomView.findViewById(R.id.calendarText);
        // Clicks on the calendar text are subscribed to, but onNext does nothing beyond calling
        // the observer's own empty onCompleted.
        addCompositeSubscription(this.setViewClick(this.calendarText).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                onCompleted();
            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches and restarts the spin on each start; onStop cancels it so it does not keep
        // running while the activity is stopped.
        if (this.statusIconImg != null && this.rotateAnimation != null) {
            this.statusIconImg.setAnimation(this.rotateAnimation);
            this.rotateAnimation.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.rotateAnimation != null) {
            this.rotateAnimation.cancel();
        }
    }

    /**
     * Relies on pullToZoomScrollView, which is only assigned in onCreate, so this must not be
     * called before then.
     */
    public void setPullToZoomScrollViewScrollEnabled(boolean aEnable) {
        this.pullToZoomScrollView.setScrollingEnabled(aEnable);
    }

    /**
     * Pager adapter whose titles set the page count and tab labels.
     */
    private class TitleAdapter extends FragmentPagerAdapter {
        private String[] titleArray = null;
        private Context context = null;

        public TitleAdapter(FragmentManager fm, Context context, String[] titleArray) {
            super(fm);
            this.context = context;
            this.titleArray = titleArray;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the content fragment lazily and caches it in the activity, returning the
            // same instance for every position; with one title only position 0 is asked for.
            if (VGearActivity.this.mVGearContentFragment == null) {
                VGearActivity.this.mVGearContentFragment = new VGearContentFragment();
            }
            return VGearActivity.this.mVGearContentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below the array length; with a null array every title is empty.
            return this.titleArray == null ? "" : titleArray[position];
        }

        @Override
        public int getCount() {
            // A null array gives zero pages, which is the state clearResource leaves behind.
            return this.titleArray == null ? 0 : this.titleArray.length;
        }

        /**
         * Drops the title array and context, after which getCount returns 0 and getPageTitle
         * returns an empty string.
         */
        public void clearResource() {
            this.titleArray = null;
            this.context = null;
        }
    }
}
