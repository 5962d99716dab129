/*
 * Shows a paged, pull-to-refresh list of singing events and lets the user open one. onCreate
 * builds the title bar and a SpringView around a RecyclerView, then sends the first query through
 * the presenter, which answers through getEventListSuccess or getEventListError. mStartIndex,
 * mQueryPoint and isApiCalling are shared between the refresh/load-more listener and those
 * callbacks: refresh and load-more send a request only while isApiCalling is false, and both
 * callbacks clear it. The activity is registered as an observer under OBSERVER_KEY from onCreate
 * until onDestroy, and a notification updates the sign-up flag of a matching listed event.
 */
package com.belnonia.changka.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SingActiveModel;
import com.belnonia.changka.presenter.impl.SingActivePresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.SingEventListItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;

/**
 * 唱歌比赛列表页
 */
public class SingEventListActivity extends BaseActivity implements EventListView, ObserverManager.IObserver {

    /** 观察者标识 */
    public static final String OBSERVER_KEY = "SingEventObserverKey";

    /** 观察者接受数据中，唱歌赛事id的key */
    public static final String OBSERVER_BUNDLE_EVENT_ID_KEY = "observerBundleEventId";

    /** 观察者接受数据中，唱歌赛事报名状态id的key */
    public static final String OBSERVER_BUNDLE_EVENT_SIGN_UP_STATUS_KEY = "observerBundleEventSignUpStatus";

    /** 唱歌比赛 i-Presenter Reference */
    private SingActivePresenter singActivePresenter;

    private LayoutInflater inflater;

    /** 根目录 */
    private View rootView;

    /** 标题容器 */
    private View topBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;

    private ImageView noDataImg;

    /** 下拉刷新 RecyclerView */
    private SpringView springView;
    private RecyclerView recyclerView;

    /** RecyclerView Adapter */
    private BaseRecyclerAdapter singEventListAdapter;

    /** 每页item数量 */
    private final int PAGE_ITEM_COUNT = 10;

    /** API分页查询key(第一次查询该参数不需要有，以后需要服务器端返回的 mQueryPoint) */
    private Long mQueryPoint = null;

    /** 分页查询起始位置 */
    private int mStartIndex = 0;

    /** 是否在访问API端 */
    private boolean isApiCalling = false;

    /**
     * Starts this activity from any Context with an explicit intent and an empty extras bundle,
     * since the list needs no input.
     */
    public static void startSingEventListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SingEventListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the adapter exists; this is harmless because notifyChange ignores
        // notifications while the adapter is null.
        ObserverManager.getInstance().addObserver(OBSERVER_KEY, this);

        singActivePresenter = new SingActivePresenter(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.activity_sing_event_list, null);
        setContentView(rootView);

        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        /** titlebar 相关布局 */
        topBar = rootView.findViewById(R.id.topBar);

        titleTextView = (TextView) topBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getString(R.string.event_list_title));

        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftButton = (Button) topBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /** titlebar 相关布局 end*/

        springView = (SpringView) rootView.findViewById(R.id.eventSpringView);
        // FOLLOW type with header and footer means both pull-down refresh and pull-up load-more go
        // through the listener below.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The isApiCalling guard drops a gesture while a request is pending. Refresh
                // resets the index to 0 and the query point to null, and getEventListSuccess
                // treats index 0 as "replace all rows".
                if (singActivePresenter != null && !isApiCalling) {
                    mStartIndex = 0;
                    mQueryPoint = null;
                    singActivePresenter.queryActiveSings(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    isApiCalling = true;
                }
            }

            @Override
            public void onLoadmore() {
                if (singActivePresenter != null && !isApiCalling) {
                    // The index moves before the call, for example from 0 to 10, and is moved back
                    // by the callbacks when the page comes back empty or fails.
                    mStartIndex += PAGE_ITEM_COUNT;
                    singActivePresenter.queryActiveSings(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    isApiCalling = true;
                }
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.eventRecyclerView);
        // Every row is a SingEventListItem view; bindView fills the cover, the status title and
        // the click handler from that row's model.
        singEventListAdapter = new BaseRecyclerAdapter<SingActiveModel>(SingEventListItem.class, -1, null, this) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final SingActiveModel model, int position) {
                SingEventListItem singEventListItem = (SingEventListItem) holder.itemView;
                final ImageView cover = singEventListItem.cover;
                final FreeTextView titleView = singEventListItem.titleText;
                String url = model.coverUrl;

                // The mipmap resource is the placeholder shown while the cover URL loads or if it
                // fails.
                ImageLoader.display(SingEventListActivity.this, url, R.mipmap.icon_geren_moren_shouye2, cover, false, false);

                // Status 1, 2 and 3 map to not started, started and finished. Any other value
                // leaves the title text as it already was.
                switch (model.status) {
                    case 1:
                        titleView.setText(SingEventListActivity.this.getResources().getString(R.string.sing_event_status_not_start));
                        break;
                    case 2:
                        titleView.setText(SingEventListActivity.this.getResources().getString(R.string.sing_event_status_start));
                        break;
                    case 3:
                        titleView.setText(SingEventListActivity.this.getResources().getString(R.string.sing_event_status_finish));
                        break;
                    default:
                        break;
                }

                // The final model is captured, so each row opens its own event with its current
                // status and isApplied flag.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SingEventActivity.startSingEventActivity(SingEventListActivity.this, model.activeId, model.status, model.isApplied);
                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(singEventListAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration());

        // The first page is requested with a null query point and index 0, so the success callback
        // clears the list and then fills it.
        if (singActivePresenter != null) {
            singActivePresenter.queryActiveSings(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
            isApiCalling = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tears down in this order: observer removal, view release, adapter release, then presenter
     * detachView. The fields set to null here are null-checked by the callbacks and by
     * notifyChange.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        /** 释放inflater */
        inflater = null;

        /** 移除消息通知中心观察着 */
        ObserverManager.getInstance().removeObserver(OBSERVER_KEY);

        /** 释放持有某些View的资源引用 */
        ViewUtils.releaseViews(rootView, topBar, leftText, titleTextView, leftButton, noDataImg, springView, recyclerView);

        /** 释放adapter */
        if (singEventListAdapter != null) {
            singEventListAdapter.release();
        }
        singEventListAdapter = null;

        if (singActivePresenter != null) {
            singActivePresenter.detachView();
        }
        singActivePresenter = null;

        mQueryPoint = null;
    }

    @Override
    public void getEventListSuccess(PageModel<SingActiveModel> pageModel) {
        // Cleared first so that a later refresh or load-more is allowed even if the list update
        // below is skipped.
        isApiCalling = false;

        if (springView != null) {
            // Ends the header and footer animations for both kinds of request.
            springView.onFinishFreshAndLoad();
        }

        // A non-empty page stores the server's queryPoint for the next load-more. Rows are
        // replaced when the index is 0 and appended otherwise.
        if (pageModel.elements != null && pageModel.elements.size() != 0) {
            mQueryPoint = pageModel.queryPoint;
            if (singEventListAdapter != null && singEventListAdapter.getData() != null) {
                if (mStartIndex == 0) {
                    singEventListAdapter.getData().clear();
                }
                singEventListAdapter.addData(pageModel.elements);
                singEventListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        } else {
            // Empty page: on refresh the list is cleared and the no-data image shows. On load-more
            // the index is rolled back, for example from 20 to 10, so the next load-more asks for
            // 20 again.
            if (mStartIndex == 0) {
                if (singEventListAdapter != null && singEventListAdapter.getData() != null) {
                    singEventListAdapter.getData().clear();
                    singEventListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                mStartIndex -= PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            }
        }
    }

    @Override
    public void getEventListError(int statusCode, String errorDescription) {
        // Errors also clear the guard and stop the animations, so the user can retry.
        DebugLog.debug("GET EVENT LIST ERROR : " + errorDescription);
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        // Rolls back the load-more step, for example from 10 to 0. At 0 the index stays 0, so a
        // failed refresh never goes negative.
        if (mStartIndex > 0) {
            mStartIndex -= PAGE_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }
        handErrorCode(rootView, statusCode, errorDescription);
    }

    /**
     * 设置 无数据图片标记状态
     */
    private void setNoDataImgStatus() {
        // The image shows only when the adapter holds zero rows, and it is hidden otherwise.
        if (singEventListAdapter != null && singEventListAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(singEventListAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void notifyChange(String key, Object from, Object data) {
        // == compares references, so the match holds when the sender passes this OBSERVER_KEY
        // constant itself. data must be a Bundle carrying the event id and sign-up flag.
        if (key == OBSERVER_KEY && data != null && singEventListAdapter != null && singEventListAdapter.getData() != null) {
            Bundle bundle = (Bundle) data;
            String eventId = bundle.getString(OBSERVER_BUNDLE_EVENT_ID_KEY);
            boolean eventSignUpStatus = bundle.getBoolean(OBSERVER_BUNDLE_EVENT_SIGN_UP_STATUS_KEY);
            // Updates only the first row whose activeId matches case-insensitively. A null or
            // unknown id matches nothing, but the list is still refreshed.
            for (SingActiveModel singActiveModel : (List<SingActiveModel>) singEventListAdapter.getData()) {
                if (singActiveModel.activeId.equalsIgnoreCase(eventId)) {
                    singActiveModel.isApplied = eventSignUpStatus;
                    break;
                }
            }
            singEventListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a dimens_5 top gap to every row except adapter position 0, which gives spacing between
     * rows but none above the first.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_5);
            }
        }

    }

}
