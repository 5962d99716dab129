/*
 * Shows one coupon's logo, name, code, valid date range and rules, loaded by id from the launching
 * intent. onCreate reads the id, builds CouponDetailLayout inside the scroll view and asks the
 * presenter for the detail. The success callback fills the layout's views, or for an expired
 * coupon shows a dialog whose confirm closes the screen. Errors go to the base class's
 * handErrorCode.
 */
package com.belnonia.changka.ui.activity.CouponDetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.CouponDetailResponseModel;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.layout.CouponDetailLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  優惠券詳情頁面
 */

public class CouponDetailActivity extends MVPBaseActivity<CouponDetailPresenter> implements CouponDetailContract.View2 {

    /**
     * Intent extra key under which startCouponDetailActivity stores the id and onCreate reads it
     * back.
     */
    public static final String BUNDLE_COUPON_ID_KEY                         = "bundleCouponIdKey";

    private View mContentView;
    private LayoutInflater inflater;

    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;

    private ScrollView scrollView;
    private CouponDetailLayout couponDetailLayout;
    private ImageView logoIconImg;
    private FreeTextView couponNameText;
    private FreeTextView couponCodeText;
    private FreeTextView timeText;
    private FreeTextView couponRuleText;

    private SimpleDateFormat format;

    /**
     * It starts empty so a missing extra leaves the length check in onCreate false, and no query
     * is sent.
     */
    private String couponId = "";

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectCouponDetail(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            couponId = intent.getExtras().getString(BUNDLE_COUPON_ID_KEY, "");
        }

        // Formats the coupon start and end dates as year-month-day, using the device's default
        // time zone and locale.
        format = new SimpleDateFormat("yyyy-MM-dd");

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.activity_coupon_detail, null);
        setContentView(mContentView);

        mTopBar = mContentView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(Color.TRANSPARENT);

        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getString(R.string.coupon_title));

        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setText(getResources().getString(R.string.back));

        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The layout is built in code and added to the scroll view. The fields below are aliases
        // of its child views, so filling them fills the layout.
        couponDetailLayout = new CouponDetailLayout(this);
        scrollView = (ScrollView) mContentView.findViewById(R.id.couponScrollView);
        scrollView.addView(couponDetailLayout);

        logoIconImg = couponDetailLayout.logoImage;
        couponNameText = couponDetailLayout.titleText;
        couponCodeText = couponDetailLayout.subtitleText;
        timeText = couponDetailLayout.tagText;
        couponRuleText = couponDetailLayout.bodyText;

        // No request is made without a presenter or with an empty id, and the screen then stays
        // blank.
        if (presenter != null && couponId.length() != 0) {
            presenter.queryCouponDetail(couponId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inflater = null;
        ViewUtils.releaseViews(mContentView,
                    mTopBar,
                    titleTextView,
                    leftText,
                    leftButton,
                    scrollView);
        // The layout is recycled after the scroll view is released, and its aliased text views are
        // released last.
        if (couponDetailLayout != null) {
            couponDetailLayout.recycle();
        }
        couponDetailLayout = null;
        ViewUtils.releaseViews(couponNameText,
                    couponCodeText,
                    timeText,
                    couponRuleText);
        couponId = null;
        format = null;
    }

    /**
     * Passes the coupon id through the intent extras under BUNDLE_COUPON_ID_KEY.
     */
    public static void startCouponDetailActivity(Activity con, String couponId) {
        Intent it = new Intent();
        it.setClass(con, CouponDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_COUPON_ID_KEY, couponId);
        it.putExtras(bundle);
        con.startActivity(it);
    }

    @Override
    public void queryCouponDetailSuccess(CouponDetailResponseModel couponDetailResponseModel) {
        // An expired coupon never fills the views. Confirming the dialog finishes the activity,
        // and cancelling does nothing.
        if (couponDetailResponseModel.expired) {
            final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                    true,
                    getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.coupon_out_of_date_hint),
                    getResources().getString(R.string.confirm));
            showInfoDialog.show(getSupportFragmentManager(), "");
            showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    finish();
                }
            });
        } else {
            if (logoIconImg != null) {

                // Appends image-processing parameters to the logo address. A logo L becomes
                // L?imageView2/0/w/350/format/jpg. This assumes L has no query string of its own.
                String couponLogoUrl = String.format("%s%s%d%s%s",
                        couponDetailResponseModel.logo,
                        "?imageView2/0/w/",
                        350,
                        "/format/",
                        "jpg");

                // The app logo mipmap is used as the fallback image.
                ImageLoader.displayWithListener(this,
                        couponLogoUrl,
                        R.mipmap.belnonia_logo,
                        logoIconImg,
                        true,
                        false,
                        null);

            }
            if (couponNameText != null) {
                couponNameText.setText(couponDetailResponseModel.name);
            }
            if (couponCodeText != null) {
                couponCodeText.setText(couponDetailResponseModel.code);
            }
            if (timeText != null && format != null) {

                // availableTime and expireTime are read as milliseconds since the epoch, as the
                // Date constructor expects.
                Date dateFrom = new Date(couponDetailResponseModel.availableTime);
                String dateForm = format.format(dateFrom);

                Date dateTo = new Date(couponDetailResponseModel.expireTime);
                String dateTo2 = format.format(dateTo);

                Log.i("DevTest", "dateForm : " + dateForm + " , dateTo : " + dateTo2);

                // Builds "from-label start to-label end" from two string resources and the two
                // formatted dates.
                timeText.setText(String.format("%s %s %s %s",
                        getResources().getString(R.string.coupon_time_from),
                        dateForm,
                        getResources().getString(R.string.coupon_time_to),
                        dateTo2));

            }
            if (couponRuleText != null) {
                couponRuleText.setText(couponDetailResponseModel.info);
            }
        }
    }

    @Override
    public void queryCouponDetailError(int errCode, String errorMsg) {
        handErrorCode(mContentView, errCode, errorMsg);
        DebugLog.debug("QUERY COUPON DETAIL ERROR : " + errorMsg);
    }

}
