/*
 * Shows one of two paged lists, a gold log record list or a task list, in a RecyclerView wrapped
 * by a SpringView; the list type is an int argument read in onCreate. onCreateView builds the
 * adapter and views and requests the first page through TaskGoldPresenterImpl, and a pull-up asks
 * for the next page. The presenter answers through the DataListView callbacks getDataList or
 * getDataListError, which end the SpringView animation, clear the in-flight flag and adjust the
 * page offset. mStartIndex and isCallApi are the paging state shared by these paths, and
 * onDestroyView releases the presenter and adapter.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.presenter.impl.TaskGoldPresenterImpl;
import com.belnonia.changka.ui.adapter.AccountMissionAdapter;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

public class AccountMissionFragment extends BaseFragment implements DataListView{

    /**
     * Bundle key under which newInstance stores the list type that onCreate reads back.
     */
    private static final String BUNDLE_ITEM_TYPE_KEY = "Bundle_Item_Type_Key";
    private static final String BUNDLE_USER_INFO_KEY = "Bundle_User_Info_Key";

    public static final int TYPE_ACCOUNT_RECORD = 0;
    public static final int TYPE_ACCOUNT_MISSION = 1;

    /**
     * Page size, used both as the request count and as the step by which mStartIndex moves forward
     * on load-more and back on an empty or failed page.
     */
    private final int PAGE_ITEM_COUNT = 10;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private SpringView mSpringView;

    //分類項目
    private int mType = TYPE_ACCOUNT_RECORD;
    /**
     * Offset of the last requested page; 0 marks the first page, which tells getDataList to
     * replace the items rather than append.
     */
    private int mStartIndex=0;

    private TaskGoldPresenterImpl presenter;
    private AccountMissionAdapter mAccountMissionAdapter;

    /**
     * True while a request is outstanding, so onLoadmore starts no second request until a result
     * or error callback resets it.
     */
    private boolean isCallApi = false;

    public AccountMissionFragment(){}

    public static AccountMissionFragment newInstance(int type) {
        AccountMissionFragment mAccountMissionFragment = new AccountMissionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_ITEM_TYPE_KEY, type);
        mAccountMissionFragment.setArguments(bundle);
        return mAccountMissionFragment;
    }

    /**
     * The base class calls this in onActivityCreated, after onCreateView has set mRootView.
     */
    @Override
    protected View setRootView() {
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // With no arguments mType keeps its default TYPE_ACCOUNT_RECORD.
            mType = bundle.getInt(BUNDLE_ITEM_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The presenter gets this fragment as its DataListView, so its results come back through
        // getDataList and getDataListError.
        presenter = new TaskGoldPresenterImpl(this);

        mRootView = inflater.inflate(R.layout.fragment_account_mission, container, false);
        if(mType == TYPE_ACCOUNT_RECORD) {
            mAccountMissionAdapter = new AccountMissionAdapter(getActivity(), TYPE_ACCOUNT_RECORD);
        }else{
            mAccountMissionAdapter = new AccountMissionAdapter(getActivity(), TYPE_ACCOUNT_MISSION);
        }
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.missionRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAccountMissionAdapter);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext()
                    .getResources().getDimensionPixelSize(R.dimen.dimens_5)));


        mSpringView = (SpringView) mRootView.findViewById(R.id.missionSpringView);
        mSpringView.setType(SpringView.Type.FOLLOW);

        if(mType == TYPE_ACCOUNT_RECORD) {
            // Only the record list gets a footer; the mission list has none.
            mSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        }
        mSpringView.setListener(new SpringView.OnFreshListener(){
            @Override
            public void onRefresh() {}

            @Override
            public void onLoadmore() {
                // Skips while a request is in flight or once onDestroyView has nulled the
                // presenter. Example: from offset 0 a pull-up moves mStartIndex to 10 and asks for
                // 10 items starting at 10.
                if(isCallApi == false && presenter != null) {
                    //加載更多
                    mStartIndex = mStartIndex + PAGE_ITEM_COUNT;
                    switch (mType){
                        case TYPE_ACCOUNT_RECORD:
                            presenter.loadGoldLogList(mStartIndex, PAGE_ITEM_COUNT);
                            break;
                        case TYPE_ACCOUNT_MISSION:
                            presenter.loadTaskList(mStartIndex , PAGE_ITEM_COUNT);
                            break;
                    }
                    isCallApi = true;
                }
            }
        });

        // The offset is reset and the in-flight flag set before the first request, so a pull-up
        // during it is ignored.
        mStartIndex = 0;
        isCallApi = true;
        switch (mType){
            case TYPE_ACCOUNT_RECORD:
                if(presenter != null) {
                    presenter.loadGoldLogList(mStartIndex, PAGE_ITEM_COUNT);
                }
                break;
            case TYPE_ACCOUNT_MISSION:
                if(presenter != null) {
                    presenter.loadTaskList(mStartIndex , PAGE_ITEM_COUNT);
                }
                break;
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(presenter != null) {
            presenter.release();
        }
        presenter = null;

        ViewUtils.recycle(mRootView);
        ViewUtils.recycle(mSpringView);
        ViewUtils.recycle(mRecyclerView);
        if (mAccountMissionAdapter != null) {
            mAccountMissionAdapter.release();
        }
        mAccountMissionAdapter = null;
    }

    /**
     * Expects a non-null list. An empty page undoes the load-more step: at offset 10 an empty
     * result puts mStartIndex back to 0, so the next pull-up asks for offset 10 again; at offset 0
     * nothing changes. A non-empty page at offset 0 replaces the adapter items, any other page is
     * appended.
     */
    @Override
    public void getDataList(ArrayList mArrayList) {

        if(mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
        isCallApi = false;

        if(mArrayList.size() == 0) {
            //已沒有更多
            if(mStartIndex != 0) {
                mStartIndex = mStartIndex - PAGE_ITEM_COUNT;
            }
        }else{
            // Results that arrive after onDestroyView has nulled the adapter are dropped.
            if(mAccountMissionAdapter != null && mAccountMissionAdapter.items != null) {
                if (mStartIndex == 0) {
                    //refresh取代
                    mAccountMissionAdapter.items.clear();
                }
                mAccountMissionAdapter.items.addAll(mArrayList);
                mAccountMissionAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void getDataListError(int errorType, String errorValue) {

        if(mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
        isCallApi = false;

        // A failed page also rolls the offset back one step, e.g. from 20 to 10; at 0 it stays 0.
        if(mStartIndex > 0) {
            mStartIndex = mStartIndex - PAGE_ITEM_COUNT;
        }else{
            mStartIndex =0;
        }

    }

    /**
     * Does nothing before onCreateView has created the SpringView.
     */
    public void enableSpringView(boolean enabled){
        if(mSpringView != null) {
            mSpringView.setEnable(enabled);
        }
    }

    /**
     * Reports false while the SpringView has not been created.
     */
    public boolean isSpringViewEnable(){
        return mSpringView != null?mSpringView.isEnable():false;
    }

    /**
     * Adds a fixed bottom gap, dimens_5 in pixels, under every item including the last.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }
}
