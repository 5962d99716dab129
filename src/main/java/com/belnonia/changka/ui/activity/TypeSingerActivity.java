/*
 * Shows a two-column grid of singer and song categories, offers a keyword search, and opens a
 * dialog fragment for whatever the user picks. The routing values from the launching intent
 * (assign mode, PK id, MV flag, sing-event type) are read once in onCreate and passed unchanged
 * into every fragment it opens. The presenter is built with this activity as its view and reports
 * back through getSingerListSuccess or getSingerListError, which fill the adapter and toggle the
 * no-data image. The activity registers with ObserverManager under OBSERVER_KEY so other code can
 * close it, and onDestroy unregisters it and releases the subscriptions, views and adapter.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SingerTypeModel;
import com.belnonia.changka.presenter.StoppablePresenter;
import com.belnonia.changka.presenter.impl.SingerTypePresenterImpl;
import com.belnonia.changka.ui.adapter.SingerCategoryAdapter;
import com.belnonia.changka.ui.fragment.SearchSongFragment;
import com.belnonia.changka.ui.fragment.SingerListFragment;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observer;

/**
 * 歌手分类
 */
public class TypeSingerActivity extends BaseActivity implements SingerListView, SingerCategoryAdapter.OnCategoryClickListener, ObserverManager.IObserver {
    //整体外布局
    private View rootView;
    //布局填充
    private LayoutInflater inflater;
    //顶部状态按钮控制栏
    private View mTopBar;
    //搜索控制栏
    private View mSearchBar;
    //歌手类别适配器
    private SingerCategoryAdapter singerCategoryAdapter;
    //标题头文字
    private TextView titleTextView;
    //返回按钮文字
    private TextView leftText;
    //右侧按钮
    private Button rightButton;
    //返回按钮
    private Button leftButton;
    //搜索框
    private EditText searchEditText;
    //搜索按钮
    private Button searchBtn;
    //布局管理器，展示网格状布局
    private GridLayoutManager gridLayoutManager;
    //列表展示
    private RecyclerView rvCategoryList;
    //背景控制层
    private CoordinatorLayout backgroundLayout;
    //无数据图片
    private ImageView noDataImg;

    //观察者模式关键字
    public static final String OBSERVER_KEY = "typeSingerObserverKey";

    //观察者模式捆绑关键字
    public static final String OBSERVER_BUNDLE_CLOSE_KEY = "typeSingerBundleCloseKey";

    //特殊分配关键字
    public static final String BUNDLE_SPECIAL_ASSIGN_KEY = "bundleSpecialAssignKey";
    //特殊分配PKID关键字
    public static final String BUNDLE_ASSIGN_PK_ID_KEY = "bundleSpecialAssignPkIdKey";
    //特殊分配是否MV关键字
    public static final String BUNDLE_ASSIGN_PK_IS_MV_KEY = "bundleSpecialAssignIsMv";
    //是否定向点唱视频音频属性关键字
    public static final String BUNDLE_ASSIGN_SING_EVENT_TYPE_KEY = "bundleSingEventTypeKey";

    //无效分配
    public static final int NO_ASSIGN = 0;
    //指定PK
    public static final int ASSIGN_PK_SOMEONE = 1;
    //定向点唱
    public static final int SING_EVENT = 2;

    //接收到的路由界面事件
    private int mSpecialAssign = -1;
    //接收到的路由界面分配的PKID
    private String mAssignPkId = "";
    //接收到的路由界面分配的ISMV
    private boolean mIsAssignPKMV = false;

    //定向点唱
    //定向点唱分配为音频
    public static final int SING_EVENT_ASSIGN_AUDIO = 1;
    //定向点唱分配为视频
    public static final int SING_EVENT_ASSIGN_VIDEO = 2;
    //定向点唱分配为未带分配发生
    public static final int SING_EVENT_NO_ASSIGN = SING_EVENT_ASSIGN_AUDIO - 1;
    //未赋值状态
    public static final int SING_EVENT_NO_EVENT_DEFAULT_VALUE = -1;
    //是否定向点唱状态
    private int mIsSingEventAssignType = SING_EVENT_NO_EVENT_DEFAULT_VALUE;


    /**
     * 接口配置
     */
    private StoppablePresenter presenter;

    /**
     * 静态跳转界面方法
     */
    public static void startTypeSingerActivity(Activity context, int special_assign, String pkId, boolean isMV, int isSingEvent) {
        // Packs the four routing values into one bundle under the same keys onCreate reads back; a
        // null pkId is stored as null, so mAssignPkId can end up null instead of its empty
        // default.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, TypeSingerActivity.class);
        bundle.putInt(BUNDLE_SPECIAL_ASSIGN_KEY, special_assign);
        bundle.putString(BUNDLE_ASSIGN_PK_ID_KEY, pkId);
        bundle.putBoolean(BUNDLE_ASSIGN_PK_IS_MV_KEY, isMV);
        bundle.putInt(BUNDLE_ASSIGN_SING_EVENT_TYPE_KEY, isSingEvent);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 是否申请沉浸式状态栏
     * 需要沉浸式就申请此方法返回 值 “true”
     *
     * @return “true” , “false”
     */
    @Override
    protected boolean isApplyStatusBarColor() {
        // Returning true asks the base activity to tint the status bar with the colour from
        // setStatusBarColor.
        return true;
    }

    /**
     * 申请沉浸式的颜色值
     *
     * @return 颜色值
     */
    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**
     * Builds the screen in a fixed order: read the routing extras, subscribe to close
     * notifications, create the presenter, inflate and wire the views, and only then ask the
     * presenter to load, so the adapter is already attached when results arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(null != intent) {
            Bundle bundle = intent.getExtras();
            if(null != bundle) {
                // When a bundle exists but a key is missing, getInt yields 0, so mSpecialAssign
                // becomes NO_ASSIGN and mIsSingEventAssignType becomes SING_EVENT_NO_ASSIGN; the
                // -1 defaults survive only when the intent carries no extras at all.
                mSpecialAssign = bundle.getInt(BUNDLE_SPECIAL_ASSIGN_KEY);
                mAssignPkId = bundle.getString(BUNDLE_ASSIGN_PK_ID_KEY);
                mIsAssignPKMV = bundle.getBoolean(BUNDLE_ASSIGN_PK_IS_MV_KEY);
                mIsSingEventAssignType = bundle.getInt(BUNDLE_ASSIGN_SING_EVENT_TYPE_KEY);
            }
        }
        //观察者订阅
        ObserverManager.getInstance().addObserver(OBSERVER_KEY, this);

        presenter = new SingerTypePresenterImpl(this);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and set as the content view; the later
        // findViewById calls on the activity itself for backgroundLayout and the list work only
        // because setContentView has already run.
        rootView = inflater.inflate(R.layout.activity_type_singer, null);
        setContentView(rootView);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        mTopBar = rootView.findViewById(R.id.topBar);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getText(R.string.order_song_title));
        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);
        mSearchBar = rootView.findViewById(R.id.searchBar);
        backgroundLayout = (CoordinatorLayout) findViewById(R.id.backgroundLayout);

        searchEditText = (EditText) mSearchBar.findViewById(R.id.searchEdit);
        searchEditText.setHint(getString(R.string.search_hint));
        searchBtn = (Button) mSearchBar.findViewById(R.id.searchBtn);

        // throttleFirst lets only the first click in each 500 ms window through, e.g. taps at 0,
        // 200 and 600 ms run the search at 0 and 600 ms. Adding the subscription to the composite
        // lets onDestroy drop it.
        addCompositeSubscription(
                RxView.clicks(searchBtn)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Observer<Void>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                // onCompleted here is this observer's own empty method, so calling
                                // it neither ends the click stream nor unsubscribes; later clicks
                                // still arrive.
                                if (searchEditText == null) {
                                    onCompleted();
                                    return;
                                }
                                String keyword = searchEditText.getText().toString();
                                // Only an empty keyword shows the toast; a keyword made of spaces
                                // is non-empty and is searched as is.
                                if(keyword.length()!=0)
                                {
                                    // Keyword searches pass 1 as the second argument, while
                                    // onMusicCategoryItemClick passes 3 with a category type; the
                                    // routing fields follow unchanged.
                                    SearchSongFragment.newInstance(keyword, 1, mSpecialAssign, mAssignPkId, mIsAssignPKMV, mIsSingEventAssignType).show(getSupportFragmentManager(), "dialog");
                                }else{
                                   ToastUtils.showToast(getString(R.string.search_toast));
                                }
                                onCompleted();
                            }

                        })
        );

        singerCategoryAdapter = new SingerCategoryAdapter(this, this);
        // Two spans per row: title items and singer-category items take both spans, every other
        // item takes one, e.g. a title followed by four plain items lays out as one full row and
        // two rows of two.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(singerCategoryAdapter != null && singerCategoryAdapter.categories != null) {
                    return singerCategoryAdapter.categories.get(position).isTitle?2:(singerCategoryAdapter.categories.get(position).isCategorySinger ? 2 : 1);
                }
                else {
                    return 0;
                }
            }
        });
        rvCategoryList = (RecyclerView) findViewById(R.id.rv_singer_category_list);
        rvCategoryList.setLayoutManager(gridLayoutManager);
        rvCategoryList.setAdapter(singerCategoryAdapter);
        // Turns off the overscroll glow at the list edges.
        rvCategoryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if(presenter != null) {
            presenter.loadMusicTypes();
        }
    }

    /**
     * 界面退出 资源回收
     */
    @Override
    protected void onDestroy() {
        // Tears down in the reverse of onCreate: the click subscription, the observer registration
        // so ObserverManager stops holding this activity, the presenter, then the views and
        // adapter. A success callback arriving afterwards hits the null checks on
        // singerCategoryAdapter and does nothing.
        super.onDestroy();
        removeCompositeSubscription();
        ObserverManager.getInstance().removeObserver(OBSERVER_KEY);
        presenter = null;
        inflater = null;
        ViewUtils.recycle(rootView);
        ViewUtils.recycle(mTopBar);
        ViewUtils.recycle(mSearchBar);
        ViewUtils.recycle(titleTextView);
        ViewUtils.recycle(leftText);
        ViewUtils.recycle(leftButton);
        ViewUtils.recycle(rightButton);
        ViewUtils.recycle(searchEditText);
        ViewUtils.recycle(searchBtn);
        ViewUtils.recycle(rvCategoryList);
        ViewUtils.recycle(noDataImg);

        // The adapter is released before its reference is dropped, since nothing can reach it
        // afterwards.
        if(singerCategoryAdapter != null) {
            singerCategoryAdapter.release();
        }
        singerCategoryAdapter = null;
    }

    /**
     * 成功获取类别列表
     *
     * @param dataList 类别列表
     */
    @Override
    public void getSingerListSuccess(ArrayList<SingerTypeModel> dataList) {
        // New entries are appended to the existing list rather than replacing it, so a second
        // successful load would show every category twice.
        if(singerCategoryAdapter != null && singerCategoryAdapter.categories != null) {
            singerCategoryAdapter.categories.addAll(dataList);
            singerCategoryAdapter.notifyDataSetChanged();
        }
        // Runs even when the adapter is gone; setNoDataImgStatus then returns early.
        setNoDataImgStatus();
    }

    /**
     * 获取类别失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误码对应提示语
     */
    @Override
    public void getSingerListError(int errorCode, String errorMessage) {
        DebugLog.debug("GET SINGER LIST ERROR : %s", errorMessage);
        // Hands the code and message to the base class's handErrorCode with backgroundLayout as
        // the view to show them on, then shows the no-data image if nothing has been loaded yet.
        handErrorCode(backgroundLayout, errorCode, errorMessage);
        setNoDataImgStatus();
    }

    /**
     * 歌手分类响应
     */
    @Override
    public void onSingerCategoryItemClick(SingerTypeModel singerTypeModel, int position) {
        // A singer category opens SingerListFragment keyed by the model's type; both fragment
        // kinds are shown under the same "dialog" tag.
        SingerListFragment.newInstance(singerTypeModel.type, mSpecialAssign, mAssignPkId, mIsAssignPKMV, mIsSingEventAssignType).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 歌曲分类响应
     */
    @Override
    public void onMusicCategoryItemClick(SingerTypeModel singerTypeModel, int position) {
        // A music category reuses SearchSongFragment with the category type in place of a keyword.
        SearchSongFragment.newInstance(singerTypeModel.type, 3, mSpecialAssign, mAssignPkId, mIsAssignPKMV, mIsSingEventAssignType).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 观察者回调，收到关闭标志时结束界面
     */
    @Override
    public void notifyChange(String key, Object updateData, Object callBack) {
        // The key is matched ignoring case and updateData is not used; callBack must be a Bundle,
        // and one without the close key reads false, so only an explicit true closes the screen.
        if (key.equalsIgnoreCase(OBSERVER_KEY)) {
            if (callBack == null) {
                return;
            }
            Bundle bundle = (Bundle) callBack;
            if (bundle.getBoolean(OBSERVER_BUNDLE_CLOSE_KEY)) {
                finish();
            }
        }
    }

    /**
     * 无数据提示
     */
    private void setNoDataImgStatus() {
        // The image is shown only while the list is empty, e.g. after an error with nothing
        // loaded, and hidden once any entry exists, e.g. after a load of five categories.
        if (singerCategoryAdapter == null || singerCategoryAdapter.categories == null || noDataImg == null) {
            return;
        }
        noDataImg.setVisibility(singerCategoryAdapter.categories.size() == 0 ? View.VISIBLE : View.GONE);
    }

}
