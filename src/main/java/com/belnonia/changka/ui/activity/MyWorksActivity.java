/*
 * Shows one user's lists in three pages of a CustomViewPager, each a MyWorkListFragment for works,
 * chorus or PK, built with the user id read from the launching intent. Three radio buttons act as
 * tabs: a click moves the pager to that page, and the pager's page-selected callback, which also
 * fires on swipes, checks the matching button and recolours all three. The fragment list, the
 * pager positions and the button order share one index: 0 for works, 1 for chorus and 2 for PK.
 * The back button closes the screen, and onDestroy recycles the views and drops the fragment list.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.fragment.MyWorkListFragment;
import com.belnonia.changka.ui.view.CustomViewPager;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

public class MyWorksActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by startMyWorksActivity, which writes them, and onCreate, which reads them
     * back.
     */
    private static final String BUNDLE_KEY_USER_ID = "userIdBundleKey";
    private static final String BUNDLE_KEY_USER_NAME = "userNameBundleKey";
    private static final String BUNDLE_KEY_USER_PIC = "userPicBundleKey";
    private static final String BUNDLE_KEY_USER_SEX = "userSexBundleKey";
    private static final String BUNDLE_KEY_SHOW_BUTTON = "showButtonBundleKey";

    private RadioButton rbtnMyWorkList;
    private RadioButton rbtnMyChorusList;
    private RadioButton rbtnMyPkList;
    private LayoutInflater inflate;
    private View rootView;
    private RelativeLayout topBarLayout;
    private RelativeLayout workLayout;
    private Button btnBack, btnRight;
    private TextView tvTitle, leftText;
    private CustomViewPager worksPager;

    /**
     * These defaults apply only when the intent carries no extras bundle. If a bundle exists but
     * lacks a key, getString gives null and getInt gives 0 instead.
     */
    private String mUserId = "";
    private String mUserName = "";
    private String mUserPic = "";
    private int mUserSex = 1;
    /**
     * Fragments in pager order. The index of each one is the position that onPageSelected and
     * onClick handle for its tab.
     */
    private ArrayList<Fragment> viewList = new ArrayList<>();

    /**
     * 打开当前的Activity
     *
     * @param context 要打开Activity的父Context
     */
    public static void startMyWorksActivity(Activity context, String userId, String userName, String pic, int sex) {
        // Puts the user's id, name, picture and sex into the extras, and onCreate reads all four
        // back.
        Intent intent = new Intent();
        intent.setClass(context, MyWorksActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USER_ID, userId);
        bundle.putString(BUNDLE_KEY_USER_NAME, userName);
        bundle.putString(BUNDLE_KEY_USER_PIC, pic);
        bundle.putInt(BUNDLE_KEY_USER_SEX, sex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mUserId = bundle.getString(BUNDLE_KEY_USER_ID);
                mUserName = bundle.getString(BUNDLE_KEY_USER_NAME);
                mUserPic = bundle.getString(BUNDLE_KEY_USER_PIC);
                mUserSex = bundle.getInt(BUNDLE_KEY_USER_SEX);
            }
        }

        inflate = getLayoutInflater();
        rootView = inflate.inflate(R.layout.activity_my_works, null);
        setContentView(rootView);
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.topBar);
        btnBack = (Button) topBarLayout.findViewById(R.id.leftBtn);
        btnRight = (Button) topBarLayout.findViewById(R.id.rightBtn);
        tvTitle = (TextView) topBarLayout.findViewById(R.id.titleText);
        leftText = (TextView) topBarLayout.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.my_work_title));
        tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        workLayout = (RelativeLayout) rootView.findViewById(R.id.zuopin_ll);
        rbtnMyWorkList = (RadioButton) rootView.findViewById(R.id.rbtn_my_works_list);
        rbtnMyChorusList = (RadioButton) rootView.findViewById(R.id.rbtn_my_choras_list);
        rbtnMyPkList = (RadioButton) rootView.findViewById(R.id.rbtn_my_pk_list);
        worksPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every page within range of the current one. Once
        // created, no fragment is detached as the user moves between tabs.
        worksPager.setOffscreenPageLimit(3);
        worksPager.setPagingEnabled(true);

        // Each fragment gets the same user id and its own page type. The order of these three adds
        // fixes which tab shows which list.
        viewList.add(MyWorkListFragment.newInstance(MyWorkListFragment.PageType.MY_WORK, mUserId));
        viewList.add(MyWorkListFragment.newInstance(MyWorkListFragment.PageType.MY_CHORUS, mUserId));
        viewList.add(MyWorkListFragment.newInstance(MyWorkListFragment.PageType.MY_PK, mUserId));

        rbtnMyWorkList.setOnClickListener(this);
        rbtnMyChorusList.setOnClickListener(this);
        rbtnMyPkList.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        worksPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int arg) {
                // FragmentPagerAdapter calls this only for a position whose fragment it has not
                // yet created, and takes the instance from viewList by index. The null check
                // covers viewList after onDestroy.
                return viewList == null ? null : viewList.get(arg);
            }

            @Override
            public int getCount() {
                return viewList == null ? 0 : viewList.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Defers to the base PagerAdapter, which reports positions as unchanged, so
                // existing pages are kept rather than rebuilt when the data changes.
                return super.getItemPosition(object);
            }
        });

        final int selectColor = getResources().getColor(R.color.text_yellow);
        final int unSelectColor = getResources().getColor(R.color.text_white_with_alpha_50);
        worksPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Each case checks one button and gives it selectColor, while the other two are
                // unchecked and dimmed with unSelectColor. A position outside 0 to 2 changes
                // nothing.
                switch (position) {
                    case 0:
                        if (rbtnMyWorkList != null) {
                            rbtnMyWorkList.setChecked(true);
                            rbtnMyWorkList.setTextColor(selectColor);
                        }
                        if (rbtnMyChorusList != null) {
                            rbtnMyChorusList.setChecked(false);
                            rbtnMyChorusList.setTextColor(unSelectColor);
                        }
                        if (rbtnMyPkList != null) {
                            rbtnMyPkList.setChecked(false);
                            rbtnMyPkList.setTextColor(unSelectColor);
                        }
                        break;

                    case 1:
                        if (rbtnMyWorkList != null) {
                            rbtnMyWorkList.setChecked(false);
                            rbtnMyWorkList.setTextColor(unSelectColor);
                        }
                        if (rbtnMyChorusList != null) {
                            rbtnMyChorusList.setChecked(true);
                            rbtnMyChorusList.setTextColor(selectColor);
                        }
                        if (rbtnMyPkList != null) {
                            rbtnMyPkList.setChecked(false);
                            rbtnMyPkList.setTextColor(unSelectColor);
                        }
                        break;

                    case 2:
                        if (rbtnMyWorkList != null) {
                            rbtnMyWorkList.setChecked(false);
                            rbtnMyWorkList.setTextColor(unSelectColor);
                        }
                        if (rbtnMyChorusList != null) {
                            rbtnMyChorusList.setChecked(false);
                            rbtnMyChorusList.setTextColor(unSelectColor);
                        }
                        if (rbtnMyPkList != null) {
                            rbtnMyPkList.setChecked(true);
                            rbtnMyPkList.setTextColor(selectColor);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
        // The pager already sits on page 0, so this call does not change the page and
        // onPageSelected is not called. That is why the first tab's colour is set directly on the
        // next line.
        worksPager.setCurrentItem(0);
        rbtnMyWorkList.setTextColor(selectColor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are handed to ViewUtils after super.onDestroy. viewList is then cleared and
        // nulled, and the adapter's null checks make getCount report 0 from then on.
        ViewUtils.recycleViews(rbtnMyWorkList, rbtnMyChorusList, rbtnMyPkList, topBarLayout, workLayout, btnBack, btnRight, tvTitle, worksPager, leftText);

        if (viewList != null) {
            viewList.clear();
            viewList = null;
        }
    }

    @Override
    public void onClick(View v) {
        // A radio click only moves the pager. The checked state and colours follow from
        // onPageSelected: tapping the chorus button selects page 1, and case 1 highlights that
        // button.
        switch (v.getId()) {
            case R.id.rbtn_my_works_list:
                worksPager.setCurrentItem(0);
                break;

            case R.id.rbtn_my_choras_list:
                worksPager.setCurrentItem(1);
                break;

            case R.id.rbtn_my_pk_list:
                worksPager.setCurrentItem(2);
                break;

            case R.id.leftBtn:
                finish();
                break;

            default:
                break;
        }
    }
}
