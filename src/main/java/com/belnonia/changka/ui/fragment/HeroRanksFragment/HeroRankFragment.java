/*
 * Shows the hero rank screen: a title bar, a pull-to-refresh container and a rank grid whose menu
 * and data the presenter manages. The fragment keeps only the paging state. mStartIndex is the
 * offset of the last rank page requested, and isCallApi stays true while a load chain runs, so
 * refresh and load-more are ignored until getRankListSuccess or showNoImg clears it. The
 * presenter's error callbacks either roll the offset back or let the chain carry on past a failed
 * top-user list.
 */
package com.belnonia.changka.ui.fragment.HeroRanksFragment;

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
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.fragment.BaseMvpFragment;
import com.belnonia.changka.ui.item.TopHeroRankItem;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

public class HeroRankFragment extends BaseMvpFragment<HeroRankPresenter> implements HeroRankContract.View2 {

    @BindView(R.id.titleText)
    public TextView titleText;
    @BindView(R.id.bottomLine)
    public View bottomLine;
    @BindView(R.id.rightBtn)
    public Button rightBtn;
    @BindView(R.id.heroRankRecyclerView)
    public RecyclerView heroRankRecyclerView;
    @BindView(R.id.heroRankSpringView)
    public SpringView heroRankSpringView;
    /**
     * Set when a request starts and cleared in getRankListSuccess or showNoImg; while it is true,
     * both pull gestures do nothing.
     */
    private boolean isCallApi = false;

    private final int PAGE_OF_ITEM_COUNT = 10;
    /**
     * Offset of the most recent rank page request; it starts at 0 and moves in steps of
     * PAGE_OF_ITEM_COUNT.
     */
    private int mStartIndex = 0;

    public HeroRankFragment() {
        // Required empty public constructor
    }

    public static HeroRankFragment newInstance(ChangKaUserModel userModel) {
        return new HeroRankFragment();
    }

    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, FragmentModule fragmentModule) {
        // Builds the Dagger component from the network provider and fragment module, then injects
        // this fragment.
        DaggerFragmentComponent.builder().appComponent(networkProvider).fragmentModule(fragmentModule).build().inject(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hero_rank;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        rightBtn.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);
        titleText.setText("英雄榜");
        titleText.setTextColor(getResources().getColor(R.color.title_text_yellow));
        titleText.setTypeface(null, Typeface.BOLD);

        // The menu and the list are wired to the presenter's adapters before any data is
        // requested.
        mPresenter.setupMenu(this);
        mPresenter.setupRankList(heroRankRecyclerView);
        initRefresh();

        // Starts the presenter's chain: 3 hot singers, then 3 popular users, then 3 rich users,
        // then the first rank page of 10. isCallApi is set here, so a pull during this load
        // is ignored.
        mPresenter.loadHotSingers(mStartIndex, 3);
        isCallApi = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends analytics page timing under the same page name that onResume starts, so the two
        // calls pair up.
        MobclickAgent.onPageEnd("HeroRankFragment_英雄榜");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HeroRankFragment_英雄榜");
    }

    private void initRefresh() {
        heroRankSpringView.setType(SpringView.Type.FOLLOW);
        heroRankSpringView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        heroRankSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        heroRankSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (!isCallApi) {
                    // A refresh returns to offset 0 and restarts the whole chain, so singers and
                    // both top-user lists reload along with the first rank page.
                    mStartIndex = 0;
                    mPresenter.loadHotSingers(mStartIndex, 3);
                    isCallApi = true;
                }
            }

            @Override
            public void onLoadmore() {
                if (!isCallApi) {//刷新以及加载更多只有等上一次加载完成上次请求,才继续加载下一次请求。这样做过滤增加可靠性
                    // Load-more asks only for the next rank page: from offset 0, the first pull
                    // requests items 10 to 19 and the next requests 20 to 29.
                    mStartIndex = mStartIndex + PAGE_OF_ITEM_COUNT;
                    mPresenter.loadRankList(mStartIndex, PAGE_OF_ITEM_COUNT);
                    isCallApi = true;
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // Drops the playlist the presenter cached under its key, together with the view.
            mPresenter.releasePlaylist();
        }
    }

    /**
     * Stops any refresh or load animation, reopens requests and undoes the last page step: an
     * offset of 20 becomes 10, while 0 stays 0.
     */
    public void showNoImg(int msg) {
        if (heroRankSpringView != null) {
            heroRankSpringView.onFinishFreshAndLoad();
        }
        isCallApi = false;
        if (mStartIndex > 0) {
            mStartIndex = mStartIndex - PAGE_OF_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }
    }

    @Override
    public void getRankListSuccess() {
        // The presenter calls this on success and also on its error paths, so it is the one place
        // that stops the spinner and reopens requests.
        heroRankSpringView.onFinishFreshAndLoad();
        isCallApi = false;
    }

    @Override
    public void getRankListError() {
        // Called after getRankListSuccess when a rank page fails with a server error. Stepping
        // back lets the next load-more request the same page again; for example, a failed request
        // at offset 10 returns the offset to 0.
        if (mStartIndex > 0) {
            mStartIndex = mStartIndex - PAGE_OF_ITEM_COUNT;
        }
    }

    @Override
    public void getRichOrPopularityUserError(TopHeroRankItem.ItemType pageEnum) {
        // A failed popular list still moves on to the rich list (sort 2), and a failed rich list
        // moves on to the rank page of 10, so one failure does not stop the rest of the screen
        // from loading.
        switch (pageEnum) {
            case POPULAR:
                mPresenter.loadRichOrPopularUsers(2, mStartIndex, 3);
                break;
            case RICH:
                mPresenter.loadRankList(mStartIndex, PAGE_OF_ITEM_COUNT);
                break;
        }

    }
}
