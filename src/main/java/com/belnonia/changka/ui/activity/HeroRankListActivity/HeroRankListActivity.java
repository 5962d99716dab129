/*
 * Shows a ranking list in a two-column grid, with its title, score label and list type taken from
 * intent extras, and leaves loading and row binding to the presenter. Pull-to-refresh resets the
 * item offset to 0 and load-more moves it forward by 15. Both then call getData, which passes the
 * offset and the TypeId extra to the presenter. The presenter calls back refreshComplete to stop
 * the spring animation and gerError to roll the offset back. On destroy the screen drops the
 * playlist the presenter cached under "SIX_TIME_SINGER".
 */
package com.belnonia.changka.ui.activity.HeroRankListActivity;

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
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.fragment.SearchSongFragment;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class HeroRankListActivity extends BaseMvpActivity<HeroRankListPresenter> implements HeroRankListContract.View2 {
    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.sv_refresh)
    SpringView sv_refresh;
    /**
     * Offset of the first item to request. It moves only in steps of 15, the page size the
     * presenter asks for, so it stays a multiple of 15.
     */
    private int start = 0;
    public static final String Name = "Name";  //标题栏部分
    public static final String ScroName = "ScroName"; //评分部分
    /**
     * Read as an int on every load; if the key is absent from the extras, Bundle.getInt gives 0.
     */
    public static final String TypeId = "TypeId";

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectHeroRankList(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_common_black_refresh_list);
    }

    @Override
    protected void initData() {
        leftText.setText("返回");
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);//title字体加粗
        // The label is stored before the grid is set up, so every row bound later prefixes its
        // score with it.
        mPresenter.setScoreLabel(getIntent().getStringExtra(ScroName)); //评分部分
        titleText.setText(getIntent().getStringExtra(Name));
        //上下拉刷新
        sv_refresh.setType(SpringView.Type.FOLLOW);
        sv_refresh.setHeader(new MeituanHeader(mContext, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        sv_refresh.setFooter(new MeituanFooter(mContext, ServerConfig.defaultIconPair));
        sv_refresh.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // An offset of 0 tells the presenter to clear its items before adding the new
                // page.
                start=0;
                getData();

            }

            @Override
            public void onLoadmore() {
                // Example: after the first page, start goes from 0 to 15 and the next request
                // covers items 15 to 29.
                start += 15;
                getData();
            }
        });
        // The adapter is created here, so this must run before the first getData; each load result
        // notifies that adapter.
        mPresenter.setupRecyclerView(rv_list);
        getData();
    }
    private void getData(){
        mPresenter.loadRankList(start,getIntent().getExtras().getInt(TypeId));
    }

    @Override
    public void refreshComplete() {
        // Ends both the header and footer animations; the presenter calls this on success and on
        // error.
        sv_refresh.onFinishFreshAndLoad();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key the presenter caches type-4 songs under, so the playlist does not
        // outlive this screen.
        MusicPlaylistManager.getInstance().removePlaylist("SIX_TIME_SINGER");
    }

    @Override
    public void gerError() {
        // Steps back the page that failed, so the next load-more asks for it again.
        start -= 15;
    }

    @Override
    public void showFragment(int refid) {
        // Reached when a type-1 item is tapped; the item's refid is passed to the search dialog as
        // a string.
        SearchSongFragment.newInstance(String.valueOf(refid), 0, 0, "", false, -1).show(getSupportFragmentManager(),"dialog");
    }
}
