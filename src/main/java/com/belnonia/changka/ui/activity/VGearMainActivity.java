/*
 * Shows the bar's main screen: a collapsing app bar with the bar name, cover image and a rotating
 * status icon, above a one-page tab strip and pager that hold a VGearContentFragment.
 * BarInfoPresenter loads the bar info at creation and again when the app bar's spring behavior
 * reports state 0, and isCallApi stops the spring path from starting a second request while one is
 * pending. getBarInfoSuccess stores the BarModel, fills the header and passes the bar id to the
 * content fragment, while TitleAdapter passes the same id to a fragment it creates or restores
 * after the data has arrived, so either order of fragment creation and data arrival works. Header
 * buttons go back, open the song-order screen, or open the calendar for the loaded bar, and
 * onDestroy releases views, the adapter and the presenter.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayoutSpringBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.belnonia.changka.R;
import com.belnonia.changka.model.BarModel;
import com.belnonia.changka.presenter.impl.BarInfoPresenter;
import com.belnonia.changka.ui.fragment.VGearContentFragment;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;

import rx.Observer;

//VGEAR主界面主控件
public class VGearMainActivity extends BaseActivity implements BarInfoView {
    private View rootView;
    private LayoutInflater inflater;
    private View topView;
    private ImageView baseImg;
    private View bottomView;
    //Top bar view init
    private View topBar;
    private Button leftBtn;
    private TextView leftText;
    private TextView titleText;
    private TextView storeText;
    private ImageView statusIconImg;
    private TextView statusText;
    private ImageView functionImg;
    //View pager init
    private PagerSlidingTabStrip titleTab;
    private ViewPager contentViewPager;


    private TextView calendarText;
    private AppBarLayout appBarLayout;
    private TitleAdapter titleAdapter;
    /**
     * Tab titles, one per pager page, because TitleAdapter.getCount returns their number.
     */
    private String[] titles = null;

    /**
     * Spins statusIconImg; started in onStart and cancelled in onStop and onDestroy.
     */
    private RotateAnimation rotateAnimation;
    private BarInfoPresenter presenter;
    /**
     * True while a bar-info request is pending: it is set when loadBarInfo is called and cleared
     * by both result callbacks, and the spring listener skips its refresh while it is true.
     */
    private boolean isCallApi = false;//是否调用API


    /**
     * Stays null until the first successful load, and the calendar button ignores clicks while it
     * is null.
     */
    private BarModel mBarModel;//当前Bar店信息

    /**
     * The single content fragment, shared by TitleAdapter and getBarInfoSuccess.
     */
    private VGearContentFragment mVGearContentFragment;

    public static void startVGearMainActivity(Activity activity) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, VGearMainActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtras(mBundle);
        activity.startActivity(mIntent);
    }

    /**
     * 重写是否开启状态栏透明(沉浸模式)属性
     *
     * @return boolean
     */
    @Override
    protected boolean isApplyStatusBarColor() {
        return false;
    }

    /**
     * 重写状态栏背景颜色
     *
     * @return int
     */
    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BarInfoPresenter(VGearMainActivity.this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rootView is kept because getBarInfoError shows errors on it.
        rootView = inflater.inflate(R.layout.activity_vgear_main, null);
        setContentView(rootView);
        rotateAnimation = new RotateAnimation(0f, 360f,//从哪个角度开始，到哪个角度结束
                Animation.RELATIVE_TO_SELF, 0.5f,//X方向中心点位置 值为自身宽度的50%
                Animation.RELATIVE_TO_SELF, 0.5f);//Y方向中心点位置 值为自身高度的50%
        rotateAnimation.setRepeatCount(Animation.INFINITE);//无限次旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());//匀速动画
        rotateAnimation.setDuration(3600);//动画持续时间
        topView = rootView.findViewById(R.id.topView);
        bottomView = rootView.findViewById(R.id.bottomView);
        baseImg = (ImageView) topView.findViewById(R.id.baseImg);
        //init top bar view
        topBar = rootView.findViewById(R.id.topBar);
        topBar.setBackgroundColor(Color.TRANSPARENT);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        // A back click finishes the activity, and the subscription is held with the activity's
        // others through addCompositeSubscription.
        this.addCompositeSubscription(setViewClick(leftBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                finish();
                this.onCompleted();
            }
        }));
        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        storeText = (TextView) topView.findViewById(R.id.storeText);
        storeText.setTypeface(Typeface.DEFAULT_BOLD);
        statusIconImg = (ImageView) topView.findViewById(R.id.statusIconImg);
        statusText = (TextView) topView.findViewById(R.id.statusText);
        this.addCompositeSubscription(setViewClick(statusText).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
            }
        }));
        functionImg = (ImageView) topView.findViewById(R.id.functionImg);
        this.addCompositeSubscription(setViewClick(functionImg).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Opens the song-order screen without passing any bar data to it.
                VGearOrderSongActivity.startVGearOrderSongActivity(VGearMainActivity.this);
            }
        }));
        //View pager init
        titles = new String[]{getResources().getString(R.string.vgear_content_show)};
        titleAdapter = new TitleAdapter(getSupportFragmentManager(), this, titles);
        contentViewPager = (ViewPager) bottomView.findViewById(R.id.contentViewPager);
        contentViewPager.setAdapter(titleAdapter);
        titleTab = (PagerSlidingTabStrip) bottomView.findViewById(R.id.titleTab);
        titleTab.setBackgroundColor(getResources().getColor(R.color.changka_black));
        titleTab.setTabBackground(R.drawable.tab_background);
        titleTab.setTypeface(Typeface.DEFAULT_BOLD, 1);
        titleTab.setTextSize(16);
        titleTab.setIndicatorColor(getResources().getColor(R.color.index_select_yellow));
        titleTab.setIndicatorHeight(10);//设置指针高度
        // The tab strip takes a single text colour; the yellow indicator marks the selected tab.
        titleTab.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        // setViewPager has to come after setAdapter, because PagerSlidingTabStrip builds its tabs
        // from the pager's adapter and rejects a pager without one.
        titleTab.setViewPager(contentViewPager);
        //App bar layout init
        calendarText = (TextView) bottomView.findViewById(R.id.calendarText);
        this.addCompositeSubscription(setViewClick(calendarText).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // The calendar needs mBarModel.bid, so clicks made before bar info has loaded do
                // nothing.
                if (null == mBarModel) {
                    this.onCompleted();
                } else {
                    VGearCalendarActivity.startVGearCalendarActivity(VGearMainActivity.this, mBarModel.bid);
                    this.onCompleted();
                }
            }
        }));
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            //abL:AppBarLayout布局组件，i:偏移量
            @Override
            public void onOffsetChanged(AppBarLayout abL, int i) {
                // The offset is negative while collapsing, hence Math.abs: with a scroll range of
                // 400 px, the title shows once the offset reaches -300 or beyond and hides again
                // when the bar expands past that point, and the visibility checks avoid setting
                // the same state twice.
                int totalScrollRange = Math.abs(abL.getTotalScrollRange());
                if (Math.abs(i) >= (totalScrollRange * 0.75)) {//折叠超过75%时显示标题
                    if (titleText.getVisibility() != View.VISIBLE) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleText.getVisibility() == View.VISIBLE) {
                        titleText.setVisibility(View.GONE);
                    }
                }
            }
        });
        //AppBarLayout结束监听
        AppBarLayoutSpringBehavior appBarLayoutSpringBehavior = (AppBarLayoutSpringBehavior) ((CoordinatorLayout.LayoutParams) (appBarLayout.getLayoutParams())).getBehavior();
        if (appBarLayoutSpringBehavior != null) {
            appBarLayoutSpringBehavior.setSpringListener(new AppBarLayoutSpringBehavior.SpringListener() {
                @Override
                public void onSpringStateChanged(int springstate) {
                    // State 0 triggers a refresh, which the isCallApi check drops when a request
                    // is already pending.
                    if (springstate == 0) {
                        if (presenter != null && !isCallApi) {
                            presenter.loadBarInfo();
                            isCallApi = true;
                        }
                    }
                }
            });
        }
        // The first load does not check isCallApi, but it sets the flag so that a spring refresh
        // before the result arrives is skipped.
        if (presenter != null) {
            presenter.loadBarInfo();
            isCallApi = true;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Attaching in onStart and cancelling in onStop keeps the icon spinning only while the
        // screen is visible.
        if (statusIconImg != null && rotateAnimation != null) {
            statusIconImg.setAnimation(rotateAnimation);
            rotateAnimation.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inflater = null;
        ViewUtils.releaseViews(rootView, topView, bottomView, appBarLayout, baseImg, topBar, leftBtn, leftText, titleText, storeText,
                statusIconImg, statusText, functionImg, titleTab, contentViewPager, calendarText);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        rotateAnimation = null;
        titles = null;
        // clearResource clears the titles, after which getCount returns 0 and getPageTitle returns
        // an empty string.
        if (titleAdapter != null) {
            titleAdapter.clearResource();
        }
        titleAdapter = null;
        if (presenter != null) {
            presenter.unbindView();
        }
        presenter = null;
        mBarModel = null;
        mVGearContentFragment = null;
    }

    /**
     * 获取当前位置的Bar信息调用成功
     *
     * @param barModel 当前Bar店信息
     */
    @Override
    public void getBarInfoSuccess(BarModel barModel) {
        // Cleared first so a later spring refresh can send a new request.
        isCallApi = false;
        mBarModel = barModel;
        if (storeText != null) {
            // The name appears twice: in the expanded header and in the top-bar title that shows
            // when the bar is collapsed.
            storeText.setText(mBarModel.name);
        }
        if (titleText != null) {
            titleText.setText(mBarModel.name);
        }
        if (statusText != null) {
            switch (mBarModel.status) {
                default:
                    break;
            }
        }
        if (baseImg != null) {//Bar店覆盖图
            // The URL adds a resize and format query to coverUrl, so a coverUrl of a.png becomes
            // a.png?imageView2/0/w/550/format/jpg.
            ImageLoader.display(VGearMainActivity.this, String.format("%s%s%d%s%s", mBarModel.coverUrl, "?imageView2/0/w/", 550, "/format/", "jpg"), R.mipmap.music_blur_background, baseImg, true, true);
        }
        // If the content fragment has not been created by the pager yet, the pager hands it the
        // bar when it makes it (TitleAdapter.getItem).
        if (mVGearContentFragment != null) {
            //请求表演列表
            mVGearContentFragment.toInitShowList(mBarModel.bid);
        }
    }

    /**
     * 获取当前位置的Bar信息调用失败
     *
     * @param code     错误码
     * @param errorMsg 错误内容
     */
    @Override
    public void getBarInfoError(int code, String errorMsg) {
        // Also cleared on failure so that the next spring refresh can retry, and the error is
        // shown on rootView.
        isCallApi = false;
        DebugLog.debug("GET BAR INFO ERROR : " + errorMsg);
        handErrorCode(rootView, code, errorMsg);
    }

    /**
     * 标题适配器
     */
    private class TitleAdapter extends FragmentPagerAdapter {
        private String[] titleArray = null;
        private Context context;

        public TitleAdapter(FragmentManager fm, Context activity, String[] titleArray) {
            super(fm);
            this.context = activity;
            this.titleArray = titleArray;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment lazily, and if bar info has already arrived, it passes the bar
            // id here because getBarInfoSuccess ran while the field was still null.
            if (mVGearContentFragment == null) {
                mVGearContentFragment = new VGearContentFragment();
                if (mBarModel != null) {
                    mVGearContentFragment.toInitShowList(mBarModel.bid);
                }
            }
            return mVGearContentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored by the fragment manager skips getItem, so it is picked up here.
            Object item = super.instantiateItem(container, position);
            // The identity check keeps a fragment the activity already holds from being sent the
            // bar id a second time.
            if (item instanceof VGearContentFragment && item != mVGearContentFragment) {
                mVGearContentFragment = (VGearContentFragment) item;
                if (mBarModel != null) {
                    mVGearContentFragment.toInitShowList(mBarModel.bid);
                }
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // After clearResource, titleArray is null and an empty title is returned instead of
            // throwing.
            return titleArray == null ? "" : titleArray[position];
        }

        @Override
        public int getCount() {
            return titleArray == null ? 0 : titleArray.length;
        }

        /**
         * Called from onDestroy; it drops the adapter's titles and its context reference.
         */
        public void clearResource() {
            titleArray = null;
            context = null;
        }
    }
}
