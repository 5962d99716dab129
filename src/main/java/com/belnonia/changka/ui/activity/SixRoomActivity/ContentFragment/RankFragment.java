/*
 * Shows one ranking list, chosen by an API type string that newInstance stores in the fragment
 * arguments. Once its views exist, it binds them, gives the empty image, pull container and list
 * to the injected presenter, and asks for page 1. The presenter then calls back with success or an
 * error code, and both paths stop the pull animation.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.ui.fragment.MVPBaseFragment;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.widget.SpringView;

public class RankFragment extends MVPBaseFragment<RankPresenter> implements RankContract.RankView {

    private static final String API_TYPE_BUNDLE_KEY = "bundleApiTypeKey";

    private String apiType = "";

    @BindView(R.id.spring_view)
    SpringView springView;
    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.no_data_img)
    ImageView defaultImg;

    private View rootView;

    public RankFragment() {
    }

    /**
     * The type travels in the arguments bundle rather than through a constructor argument, so it
     * is read back in onCreate and onViewCreated.
     */
    public static RankFragment newInstance(String apiType) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString(API_TYPE_BUNDLE_KEY, apiType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupFragmentComponent(NetworkProvider appComponent, FragmentModule fragmentModule) {
        DaggerFragmentComponent.builder().appComponent(appComponent).fragmentModule(fragmentModule).build().inject(this);
    }

    @Override
    protected View setRootView(LayoutInflater inflater, ViewGroup container, Context cxt) {
        rootView = inflater.inflate(R.layout.fragment_rank, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiType = getArguments().getString(API_TYPE_BUNDLE_KEY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the presenter calls below, which receive these fields. The
        // empty image is registered before the request so that the first result can toggle it.
        // Page 1 goes straight to requestRankData, not through the presenter's pull path, so its
        // in-flight flag stays unset for this request.
        ButterKnife.bind(this, view);
        apiType = getArguments().getString(API_TYPE_BUNDLE_KEY);
        //设置默认加载布局
        presenter.setEmptyView(defaultImg);
        //加载springView
        presenter.setupSpringView(springView, apiType);
        //加载RecyclerView
        presenter.setupRecyclerView(dataList);
        //请求数据
        presenter.requestRankData(apiType, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils.recycle(springView, dataList, defaultImg);
        apiType = null;
    }

    @Override
    public void apiRequestRankDataSuccess() {
        // Also reached when a pull is ignored because a load is already running, so this only ends
        // the refresh or load-more animation.
        if (null != springView)
            springView.onFinishFreshAndLoad();
    }

    @Override
    public void apiRequestRankDataError(int errcode, String msg) {
        if (null != springView)
            springView.onFinishFreshAndLoad();
        handErrorCode(errcode, msg);
    }
}
