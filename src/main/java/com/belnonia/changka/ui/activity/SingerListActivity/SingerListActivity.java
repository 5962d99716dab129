/*
 * Shows a two-column grid of singers of one type and pages through them 20 at a time, with
 * pull-to-refresh and load-more. The type id and the title come from the intent extras named by
 * the two constants. The presenter owns the list, the adapter and the requests. This activity only
 * keeps the paging offset and tells the spring view when a load has ended.
 */
package com.belnonia.changka.ui.activity.SingerListActivity;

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

public class SingerListActivity extends BaseMvpActivity<SingerListPresenter> implements SingerListContract.SingerListViewContract {
    public static final String singerType = "singerType";
    public static final String singerTypeName = "singerTypeName";

    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.titleText)
    TextView titleText;

    @BindView(R.id.sv_refresh)
    SpringView sv_refresh;
    @BindView(R.id.rv_list)
    RecyclerView rv_song;
    /**
     * Offset of the first singer requested. It moves in steps of 20, the length the presenter
     * sends, so after two load-mores it is 40 and asks for singers 40 to 59.
     */
    private int start = 0;


    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
        DaggerActivityComponent.builder().appComponent(networkProvider).
                activityModule(activityModule).build().injectSingerList(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_common_refresh_list);
    }

    @Override
    protected void initData() {
        leftText.setText("");
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(getIntent().getStringExtra(singerTypeName));
        sv_refresh.setType(SpringView.Type.FOLLOW);
        sv_refresh.setHeader(new MeituanHeader(mContext, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        sv_refresh.setFooter(new MeituanFooter(mContext, ServerConfig.defaultIconPair));

        sv_refresh.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 also makes the presenter clear its list before adding, because it
                // treats a start of "0" as a fresh first page.
                start = 0;
                mPresenter.loadSingers(start + "", getIntent().getStringExtra(singerType));
            }

            @Override
            public void onLoadmore() {
                start = start + 20;
                mPresenter.loadSingers(start + "", getIntent().getStringExtra(singerType));
            }
        });
        // The adapter must exist before the first load, because every response calls
        // notifyDataSetChanged on it.
        mPresenter.setupAdapter(rv_song);
        mPresenter.loadSingers(start + "", getIntent().getStringExtra(singerType));
    }

    @Override
    public void refreshComplete() {
        // The presenter calls this after both success and error, so the header or footer animation
        // always stops.
        sv_refresh.onFinishFreshAndLoad();
    }
}
