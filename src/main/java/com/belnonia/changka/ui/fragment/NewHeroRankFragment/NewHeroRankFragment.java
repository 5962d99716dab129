/*
 * Shows the hero rank screen. It hides the title bar's right button, styles the title, and hands
 * its three RecyclerViews to the injected presenter. It then asks for the first page.
 * Pull-to-refresh and load-more both go through the presenter's loadRank with a paging offset held
 * here. The presenter reports back through refreshComplete to stop the spring animation, and
 * through getError to roll the offset back.
 */
package com.belnonia.changka.ui.fragment.NewHeroRankFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.ui.fragment.BaseMvpFragment;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class NewHeroRankFragment extends BaseMvpFragment<NewHeroRankPresenterImpl> implements NewHeroRankContract.NewHeroRankView {

    @BindView(R.id.titleText)
    public TextView titleText;
    @BindView(R.id.bottomLine)
    public View bottomLine;
    @BindView(R.id.rightBtn)
    public Button rightBtn;
    @BindView(R.id.rv_common)
    public RecyclerView rv_common;
    @BindView(R.id.sv_refresh)
    public SpringView sv_refresh;
    @BindView(R.id.rv_menu)
    public RecyclerView rv_menu;
    @BindView(R.id.rv_list)
    public RecyclerView rv_list;

    /**
     * Paging offset sent to loadRank; it moves in steps of 15, the page size the presenter
     * requests.
     */
    private int start = 0;
    public static NewHeroRankFragment newInstance() {

        return new NewHeroRankFragment();
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, FragmentModule module) {
        DaggerFragmentComponent
                .builder()
                .appComponent(appComponent)
                .fragmentModule(module)
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_hero_rank;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the music playlists the presenter cached while loading, keyed by the titles it
        // recorded.
        mPresenter.releaseMusic();
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        rightBtn.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);
        titleText.setText("英雄榜");
        titleText.setTextColor(getResources().getColor(R.color.title_text_yellow));
        titleText.setTypeface(null, Typeface.BOLD);

        sv_refresh.setType(SpringView.Type.FOLLOW);
        mPresenter.setupMenu(rv_menu);
        mPresenter.setupRankList(rv_common);
        mPresenter.setupRecommend(rv_list);

        sv_refresh.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        sv_refresh.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        mPresenter.loadRank(start);
        sv_refresh.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // An offset of 0 makes the presenter clear and rebuild every list, not append.
                start = 0;
                mPresenter.loadRank(start);
            }

            @Override
            public void onLoadmore() {
                // Each load-more asks for the next page: 0, then 15, then 30, and so on; a failed
                // load rolls back through getError.
                start = start + 15;
                mPresenter.loadRank(start);
            }
        });
    }

    @Override
    public void refreshComplete() {
        // Ends both the header refresh and the footer load animation; the presenter calls this on
        // success and on error alike.
        sv_refresh.onFinishFreshAndLoad();
    }

    @Override
    public void getError() {
        // Steps back the page that failed, so the next load-more asks for it again.
        start = start - 15;
    }

}
