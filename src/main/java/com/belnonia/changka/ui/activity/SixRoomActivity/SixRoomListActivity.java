/*
 * Shows three rank pages in a ViewPager under a row of radio-button tabs and a styled top bar. The
 * activity only inflates the layout, finds the views and hands them to the presenter. The
 * presenter styles the bar, routes the close button back to onCloseButtonClick and keeps the tabs
 * and pages in step.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.utils.ViewUtils;

public class SixRoomListActivity extends MVPBaseActivity<SixRoomListPresenter>
        implements SixRoomContract.SixRoomViewContract {

    private TextView titleText;
    private TextView leftText;
    private Button closeBtn;

    @BindView(R.id.top_bar)
    View topBar;

    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Launches the screen with an empty extras bundle; nothing here reads extras.
     */
    public static void startSixRoomListActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SixRoomListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
        DaggerActivityComponent.builder().appComponent(networkProvider).
                activityModule(activityModule).build().injectSixRoomList(this);

    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_six_room);

        // Binding needs the content view set first, or the required lookups for topBar, radioGroup
        // and viewPager throw.
        ButterKnife.bind(this);

        // These three views live inside the top bar, so they are looked up there by hand rather
        // than bound.
        titleText = (TextView) topBar.findViewById(R.id.titleText);

        leftText = (TextView) topBar.findViewById(R.id.leftText);

        closeBtn = (Button) topBar.findViewById(R.id.leftBtn);

        // presenter must already be set when super.onCreate returns, because it is used here right
        // away.
        presenter.bindTopBar(topBar, titleText, leftText, closeBtn);

        presenter.bindRadioAndPager(radioGroup, viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands every held view, whether bound or looked up, to ViewUtils.releaseViews after the
        // base teardown.
        ViewUtils.releaseViews(topBar, radioGroup, viewPager, titleText, leftText, closeBtn);
    }

    @Override
    public void onCloseButtonClick(View view) {
        finish();
    }
}
