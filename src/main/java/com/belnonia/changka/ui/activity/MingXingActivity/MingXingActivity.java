/*
 * Shows a three-column grid of users with pull-to-refresh and load-more, paging by offset in steps
 * of 15. The activity keeps the offset and asks MingXingPresenter to load each page. The presenter
 * fills the shared list and then calls refreshComplete, which commits the requested offset only
 * when the request succeeded.
 */
package com.belnonia.changka.ui.activity.MingXingActivity;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class MingXingActivity extends BaseMvpActivity<MingXingPresenter> implements MingXingContract.MingXingView {

    /**
     * 列表
     */
    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    /**
     * 上下拉刷新
     */
    @BindView(R.id.sv_refresh)
    SpringView sv_refresh;

    /**
     * 返回文字
     */
    @BindView(R.id.leftText)
    TextView leftText;

    /**
     * title文字
     */
    @BindView(R.id.titleText)
    TextView titleText;

    /**
     * 开始位置
     */
    private int start = 0;

    /**
     * 请求中的开始位置，成功后才写入 start
     */
    private int pendingStart = 0;

    /**
     * Builds the Dagger component from the app component and the activity module, then injects
     * this activity's members.
     */
    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectMingXing(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_common_refresh_list);
    }

    @Override
    protected void initData() {
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        titleText.setText("明星列表");
        leftText.setText("返回");

        sv_refresh.setEnable(true);

        sv_refresh.setType(SpringView.Type.FOLLOW);
        MeituanHeader header = new MeituanHeader(mContext, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons);
        sv_refresh.setHeader(header);
        MeituanFooter footer = new MeituanFooter(mContext, ServerConfig.defaultIconPair);
        sv_refresh.setFooter(footer);

        sv_refresh.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the offset at once rather than through pendingStart, so even a
                // failed refresh leaves start at 0. The presenter clears its list when it is asked
                // for offset 0.
                start = 0;
                pendingStart = start;
                mPresenter.loadUsers(start);
            }

            @Override
            public void onLoadmore() {
                // The step of 15 must match the limit the presenter sends. For example, with start
                // at 15, load-more requests 30, and start becomes 30 only if that request
                // succeeds; otherwise the next load-more asks for 30 again.
                pendingStart = start + 15;
                mPresenter.loadUsers(pendingStart);
            }
        });
        // The adapter must exist before the first load, because the presenter's result handler
        // notifies it.
        mPresenter.setupRecycler(rv_list);
        mPresenter.loadUsers(start);
    }

    @Override
    public void refreshComplete(boolean loaded) {
        // Ends both the refresh and the load-more animation. The presenter calls this from
        // onCompleted, and from onError with loaded false.
        if (loaded) {
            start = pendingStart;
        }
        sv_refresh.onFinishFreshAndLoad();
    }
}
