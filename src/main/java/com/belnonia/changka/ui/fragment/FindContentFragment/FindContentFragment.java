/*
 * Shows one paged list chosen by the type argument: recommendations, nearby users or nearby works.
 * initEventAndData sets up the spring refresh view, hands the list to the presenter and loads the
 * first page; pull-down reloads from the start and pull-up asks for the next page. Recommendations
 * page by an item offset, while the nearby lists page by a distance the presenter reports back
 * through setDistance. The presenter also drives refreshComplete, setShowNoImg and showHintDialog,
 * and analytics page timing follows onResume and onPause.
 */
package com.belnonia.changka.ui.fragment.FindContentFragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.fragment.BaseMvpFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

public class FindContentFragment extends BaseMvpFragment<FindContentPresenter> implements FindContentContract.View2 {

    public static final String BUNDLE_TYPE_KEY = "bundleKey";
    public static final int TYPE_RECOMMAND = 0;
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_WORK = 2;
    /**
     * Page size sent with every load; load-more advances the recommendation offset by this amount.
     */
    private final int PAGE_OF_ITEM = 10;
    /**
     * Refresh and load-more are ignored while this is true.
     */
    private boolean isApiCalling = false;
    /**
     * Paging position for nearby lists: 0 loads the first page, and setDistance stores the value
     * used for the next one.
     */
    private long mDistance = 0L;
    private int type = TYPE_RECOMMAND;
    /**
     * Item offset for recommendations: 0, then 10, 20 and so on with each load-more.
     */
    private int mStartIndex = 0;
    /**
     * Read from the application in initEventAndData; when it is null, nearby lists are set up but
     * never loaded, and refresh and load-more do nothing for any type.
     */
    private ChangKaUserModel		mChangKaUserModel;

    @BindView(R.id.friendRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.friendSpringView)
    SpringView friendSpringView;
    @BindView(R.id.noDataImg)
    ImageView noDataImg;

    public static FindContentFragment newInstance(int type) {
        FindContentFragment fragment = new FindContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, FragmentModule fragmentModule) {
        DaggerFragmentComponent.builder()
                .appComponent(appComponent)
                .fragmentModule(fragmentModule)
                .build()
                .inject(this);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_near_content;
	}

	@Override
	protected void initEventAndData(Bundle savedInstanceState) {
        // getArguments is expected to be non-null here, which holds when the fragment is made
        // through newInstance.
        type = getArguments().getInt(BUNDLE_TYPE_KEY);
        initRefresh();
        mPresenter.setListType(type);

        mChangKaUserModel = ChangKaApplication.getInstance().user;
        if(type == TYPE_FRIEND){
            //附近的人
            mPresenter.setupFriendsList(recyclerView, type);
            if (null != mChangKaUserModel)
                mPresenter.loadNearUsers(mChangKaUserModel.lng, mChangKaUserModel.lat, mDistance, PAGE_OF_ITEM);
        }else if(type == TYPE_WORK){
            //附近的作品
            mPresenter.setupFriendsList(recyclerView, type);
            if (null != mChangKaUserModel)
                mPresenter.loadNearWorks(mChangKaUserModel.lng, mChangKaUserModel.lat, mDistance, PAGE_OF_ITEM);
        }else if(type == TYPE_RECOMMAND) {
            //推荐
            mPresenter.setupRecommendList(recyclerView);
            // Recommendations load even without a user, unlike the nearby lists.
            mPresenter.loadRecommend(mStartIndex, PAGE_OF_ITEM);
        }
	}

    @Override
    public void onPause() {
        super.onPause();
        // Page names are ended per type to pair with the page starts in onResume; an unknown type
        // records nothing.
        if (type == TYPE_FRIEND) {
            MobclickAgent.onPageEnd("NearContentFragment_發現_附近的人");
        } else if (type == TYPE_WORK) {
            MobclickAgent.onPageEnd("NearContentFragment_發現_附近作品");
        } else if (type == TYPE_RECOMMAND) {
            MobclickAgent.onPageEnd("NearContentFragment_發現_推薦");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.clearPlaylist();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == TYPE_FRIEND) {
            MobclickAgent.onPageStart("NearContentFragment_發現_附近的人");
        } else if (type == TYPE_WORK) {
            MobclickAgent.onPageStart("NearContentFragment_發現_附近作品");
        } else if (type == TYPE_RECOMMAND) {
            MobclickAgent.onPageStart("NearContentFragment_發現_推薦");
        }
    }

    /**
     * init spring view
     */
    private void initRefresh() {
        friendSpringView.setType(SpringView.Type.FOLLOW);
        friendSpringView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        friendSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        friendSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (!isApiCalling && null != mChangKaUserModel) {
                    // A refresh restarts both cursors at 0 so that the first page is requested
                    // again.
                    mDistance = 0;
                    mStartIndex = 0;
                    if(type == TYPE_FRIEND){
                        mPresenter.loadNearUsers(mChangKaUserModel.lng, mChangKaUserModel.lat, mDistance, PAGE_OF_ITEM);
                    }else if(type == TYPE_WORK){
                        mPresenter.loadNearWorks(mChangKaUserModel.lng, mChangKaUserModel.lat, mDistance, PAGE_OF_ITEM);
                    }else if(type == TYPE_RECOMMAND) {
                        mPresenter.loadRecommend(mStartIndex, PAGE_OF_ITEM);
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (!isApiCalling && null != mChangKaUserModel) {
                    // The offset is advanced for every type, but only the recommendation call uses
                    // it; nearby lists rely on the distance set through setDistance.
                    mStartIndex += PAGE_OF_ITEM;
                    if(type == TYPE_FRIEND){
                        mPresenter.loadNearUsers(mChangKaUserModel.lng, mChangKaUserModel.lat, mDistance, PAGE_OF_ITEM);
                    }else if(type == TYPE_WORK){
                        mPresenter.loadNearWorks(mChangKaUserModel.lng, mChangKaUserModel.lat, mDistance, PAGE_OF_ITEM);
                    }else if(type == TYPE_RECOMMAND) {
                        mPresenter.loadRecommend(mStartIndex, PAGE_OF_ITEM);
                    }
                }
            }
        });
    }

    @Override
    public void refreshComplete() {
        // Ends both the pull-down and pull-up animations, whichever one started the load.
        friendSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void setDistance(Long l) {
        // The value must be non-null because it is unboxed into a long; the next nearby load-more
        // sends it.
        mDistance = l;
    }

    @Override
    public void setShowNoImg(boolean show) {
        if(show){
            noDataImg.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden image takes no space in the layout.
            noDataImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHintDialog() {
        // Skipped when mContext is null; otherwise a tip dialog with the can_not_get_song_info
        // message is shown through the child fragment manager with an empty tag.
        if(mContext != null)
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                    mContext.getResources().getString(R.string.app_tip),
                    mContext.getResources().getString(R.string.can_not_get_song_info),
                    mContext.getResources().getString(R.string.confirm)).show(getChildFragmentManager(), "");
    }
}
