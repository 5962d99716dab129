/*
 * Shows a user's account screen: a collapsing header filled from a ChangKaUserModel passed in the
 * launching Intent, and a ViewPager holding two AccountMissionFragment pages. startLebiActivity
 * packs the model into the extras, and onCreate unpacks it, binds the header views and builds the
 * pager. It then asks SignInPresenter for sign-in data, which comes back through getSignInData or
 * getSignInDataError. An AppBarLayout offset listener ties how far the header has collapsed to the
 * title's visibility and to each page's pull-to-refresh. onDestroy unbinds the presenter and
 * releases the views and the adapter.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.presenter.impl.SignInPresenter;
import com.belnonia.changka.ui.fragment.AccountMissionFragment;
import com.belnonia.changka.ui.fragment.SignInView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;

public class LebiActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        SignInView {

    /**
     * Extras key shared by startLebiActivity and onCreate; both sides must use it for the model to
     * arrive.
     */
    private static final String BUNDLE_USER_INFO_KEY = "Bundle_User_Info_Key";
    private ChangKaUserModel mChangKaUserModel;

    /**
     * Static launcher: the model travels as a Parcelable. A null model is still put, and onCreate
     * then skips every block that reads the model.
     */
    public static void startLebiActivity(Activity activity, ChangKaUserModel changKaUserModel) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(activity, LebiActivity.class);
        bundle.putParcelable(BUNDLE_USER_INFO_KEY, changKaUserModel);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }

    /**
     * Returns false together with a colour of 0, so no tinted status bar is requested; the header
     * is instead handled by the fitsSystemWindows setup near the end of onCreate.
     */
    @Override
    protected boolean isApplyStatusBarColor() {
        return false;
    }

    //自定义Toolbar的时候需要用到下面的变量
    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;

    private View rootView, topBar, userInfoView, contentView;
    private LayoutInflater inflater;

    private AppBarLayout appBarLayout;
    private Button leftBtn;
    private ViewPager viewPager;
    private ViewPageAdapter adapter;

    private TextView titleText, leftText, userNameText, yearsText, lebiText, scoreText, signInText;
    private ImageView userImg, sexImg, maskImg, blurImg;

    private SignInPresenter presenter;

    /**
     * Page 0 and page 1 of the pager. The offset listener uses them to toggle pull-to-refresh, and
     * instantiateItem reassigns them to the instances the pager actually shows.
     */
    private AccountMissionFragment accountFragment;
    private AccountMissionFragment missionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras may be absent when this screen is started other than through startLebiActivity;
        // mChangKaUserModel then stays null and each model-based block below is skipped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mChangKaUserModel = bundle.getParcelable(BUNDLE_USER_INFO_KEY);
        }
        inflater = getLayoutInflater();
        // Inflated with a null parent and set as content directly, so rootView is the view used
        // for all lookups and as the snackbar anchor in getSignInDataError.
        rootView = inflater.inflate(R.layout.fragment_lebi, null);
        setContentView(rootView);
        // Created here, but it is not asked for data until the end of onCreate, after signInText
        // is bound.
        presenter = new SignInPresenter(this);
        mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsingToolBarLayout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        maskImg = (ImageView) rootView.findViewById(R.id.maskImg);
        topBar = rootView.findViewById(R.id.topBar);
        // Colour 0 is fully transparent, so the top bar shows the header images behind it.
        topBar.setBackgroundColor(0);
        titleText = (TextView) topBar.findViewById(R.id.titleText);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(getString(R.string.personal_account));
        leftText = (TextView) rootView.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftBtn = (Button) rootView.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userInfoView = rootView.findViewById(R.id.userInfoLayout);

        blurImg = (ImageView) rootView.findViewById(R.id.blurImg);
        // Both image requests need a non-null model with a non-empty headpic; otherwise the views
        // keep what the layout gives them. The URL is headpic plus the suffix, e.g. headpic "u"
        // gives "u?imageView2/0/w/650/format/jpg"; the avatar below uses 350 in place of 650.
        if (null != mChangKaUserModel && mChangKaUserModel.headpic.length() != 0) {
            ImageLoader.display(this,
                    String.format("%s%s%d%s%s", mChangKaUserModel.headpic,
                            "?imageView2/0/w/", 650, "/format/", "jpg"), R.mipmap.icon_geren_moren_shouye2, blurImg, true, false);
        }

        userImg = (ImageView) userInfoView.findViewById(R.id.userImg);
        if (null != mChangKaUserModel && mChangKaUserModel.headpic.length() != 0) {
            ImageLoader.displayWithListener(this,
                    String.format("%s%s%d%s%s", mChangKaUserModel.headpic,
                            "?imageView2/0/w/", 350, "/format/", "jpg"), R.mipmap.icon_geren_moren_me4, userImg, true, false, null);
        }

        userNameText = (TextView) userInfoView.findViewById(R.id.nameText);
        userNameText.setTypeface(Typeface.DEFAULT_BOLD);
        userNameText.setTextColor(getResources().getColor(R.color.text_yellow));
        userNameText.setLines(1);
        // TruncateAt.valueOf("END") resolves to TruncateAt.END, so with a single line a long name
        // is cut with an ellipsis at its end.
        userNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        if (null != mChangKaUserModel && mChangKaUserModel.uname.length() != 0) {
            userNameText.setText(mChangKaUserModel.uname);
        }

        sexImg = (ImageView) userInfoView.findViewById(R.id.sexImg);
        if (null != mChangKaUserModel) {
            // Values 0, 1 and 2 each pick their own icon; any other value sets nothing and leaves
            // the layout's image.
            switch (mChangKaUserModel.sex) {
                case 0:
                    sexImg.setImageResource(R.mipmap.pingfenstar);
                    break;
                case 1:
                    sexImg.setImageResource(R.mipmap.icon_man);
                    break;
                case 2:
                    sexImg.setImageResource(R.mipmap.icon_woman);
                    break;
            }
        }

        yearsText = (TextView) userInfoView.findViewById(R.id.yearsText);
        if (null != mChangKaUserModel) {
            // Age 0 shows the secret_title text instead of a number; any other age is formatted
            // into profile_old, e.g. 25 fills its placeholder with 25.
            yearsText.setText(mChangKaUserModel.age == 0 ? getResources().getString(R.string
                    .secret_title) : getString(R.string.profile_old, mChangKaUserModel.age));
        }

        lebiText = (TextView) userInfoView.findViewById(R.id.lebiText);
        if (null != mChangKaUserModel) {
            // Concatenating with an empty string converts ticket to text before display.
            lebiText.setText("" + mChangKaUserModel.ticket);
        }

        scoreText = (TextView) userInfoView.findViewById(R.id.scoreText);

        signInText = (TextView) userInfoView.findViewById(R.id.signDayText);

        contentView = rootView.findViewById(R.id.functionView);

        // The fragments are added to the list before setAdapter, so the pager sees two pages as
        // soon as the adapter is set. Page 0 is built with type 0 and page 1 with
        // TYPE_ACCOUNT_MISSION.
        adapter = new ViewPageAdapter(getSupportFragmentManager());
        accountFragment = AccountMissionFragment.newInstance(0);
        adapter.fragmentList.add(accountFragment);
        missionFragment = AccountMissionFragment.newInstance(AccountMissionFragment.TYPE_ACCOUNT_MISSION);
        adapter.fragmentList.add(missionFragment);

        viewPager = (ViewPager) contentView.findViewById(R.id.contentViewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // getTotalScrollRange is how far the header can collapse, and verticalOffset runs
                // from 0 when expanded down to minus that range, so both are compared as positive
                // distances.
                int scrollRange = Math.abs(appBarLayout.getTotalScrollRange());
                int currentOffset = Math.abs(verticalOffset);

                // show the title once the header is mostly collapsed
                if (currentOffset >= scrollRange * 0.75) {
                    // With a range of 400, the title appears once the offset reaches 300 and hides
                    // again below it. The visibility checks skip redundant setVisibility calls on
                    // every scroll frame.
                    if (titleText.getVisibility() != View.VISIBLE)
                        titleText.setVisibility(View.VISIBLE);
                } else if (titleText.getVisibility() == View.VISIBLE) {
                    titleText.setVisibility(View.GONE);
                }

                // pull-to-refresh only while the header is fully collapsed
                if (currentOffset == scrollRange) {

                    // Exact equality means only a fully collapsed header, e.g. offset 400 of 400,
                    // turns pull-to-refresh on for both pages; any smaller offset turns it off.
                    // Each call is guarded by the current state, so it runs only on a change.
                    if (null != accountFragment) {
                        if (!accountFragment.isSpringViewEnable())
                            accountFragment.enableSpringView(true);
                    }
                    if (null != missionFragment) {
                        if (!missionFragment.isSpringViewEnable())
                            missionFragment.enableSpringView(true);
                    }
                } else {
                    if (null != accountFragment) {
                        if (accountFragment.isSpringViewEnable())
                            accountFragment.enableSpringView(false);
                    }
                    if (null != missionFragment) {
                        if (missionFragment.isSpringViewEnable())
                            missionFragment.enableSpringView(false);
                    }
                }
            }
        });

        // When translucent status bars are supported, the app bar, the collapsing layout and both
        // header images take the system window insets, while the coordinator and toolbar do not.
        if (VersionUtils.supportsTranslucentStatusBar()) {
            mCoordinatorLayout.setFitsSystemWindows(false);
            mAppBarLayout.setFitsSystemWindows(true);
            mCollapsingToolbarLayout.setFitsSystemWindows(true);
            mToolbar.setFitsSystemWindows(false);
            blurImg.setFitsSystemWindows(true);
            maskImg.setFitsSystemWindows(true);
        }
        if (null != presenter) {
            // Requested last so that every view is bound before a result can arrive through
            // getSignInData or getSignInDataError.
            presenter.loadSignInData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Serves the pre-built fragments from fragmentList by position. The list must be filled before
     * the pager queries it, and a null list reports zero pages.
     */
    private class ViewPageAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentList = new ArrayList<>();

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent may hand back a fragment the FragmentManager already holds, such as one
            // restored after recreation, instead of calling getItem. Storing it keeps
            // accountFragment and missionFragment pointing at the pages on screen; position 0 is
            // the account page and any other position is the mission page.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                accountFragment = (AccountMissionFragment) fragment;
            } else {
                missionFragment = (AccountMissionFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        /**
         * Drops the list so that later getCount calls return 0; onDestroy calls this.
         */
        public void clearResource() {
            if (null != fragmentList) {
                for (Fragment fragment : fragmentList) {
                }
            }
            fragmentList = null;
        }
    }

    @Override
    public void getSignInData(int signData) {
        // The text is continue_sign_day, then the count, then day, e.g. 5 gives the first string,
        // "5", then the second string. Nothing is set when signInText is not bound.
        if (null != signInText) {
            signInText.setText(String.format("%s%d%s", getResources().getString(R.string
                    .continue_sign_day), signData, getResources().getString(R.string
                    .day)));
        }
    }

    @Override
    public void getSignInDataError(int code, String errMsg) {
        DebugLog.debug("GET SIGN IN DATA ERROR : " + errMsg);
        // Logs the raw message, then maps the code to a user-facing message anchored on rootView.
        handErrorCode(rootView, code, errMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // References are cleared after super.onDestroy; the presenter is unbound from this view
        // before it is dropped.
        mChangKaUserModel = null;

        if (null != presenter) {
            presenter.unbindView();
        }
        presenter = null;

        ViewUtils.releaseView(rootView);
        ViewUtils.releaseView(topBar);
        ViewUtils.releaseView(leftText);
        ViewUtils.releaseView(leftBtn);
        ViewUtils.releaseView(titleText);
        ViewUtils.releaseView(userInfoView);
        ViewUtils.releaseView(userImg);
        ViewUtils.releaseView(blurImg);
        ViewUtils.releaseView(userNameText);
        ViewUtils.releaseView(signInText);
        ViewUtils.releaseView(contentView);
        ViewUtils.releaseView(appBarLayout);
        ViewUtils.releaseView(viewPager);
        // Releases the adapter's list first, then drops the fragment references held by this
        // activity.
        if (adapter != null) {
            adapter.clearResource();
        }
        adapter = null;
        accountFragment = null;
        missionFragment = null;
    }
}
