/*
 * A bottom-sheet share dialog that passes its share parameters to an injected SharePresenter and
 * reacts to its results. newInstance packs the parameters into arguments, onCreate unpacks them
 * into fields, and onViewCreated binds the views, then hands the parameters, the share list and
 * the close buttons to the presenter in that order. The presenter reports back through the
 * ShareDialogView methods: a close click dismisses, a successful API share notifies the optional
 * ShareCallBack, and an error goes to the base error handler. onDestroyView clears the views,
 * texts and callback.
 */
package com.belnonia.changka.ui.fragment.ShareDialogFragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.utils.DebugLog;

public class ShareDialogFragment extends MVPBaseDialogFragment<SharePresenter>
        implements ShareDialogContract.ShareDialogView {

    @BindView(R.id.close_btn)
    View closeBtn;
    @BindView(R.id.share_list)
    RecyclerView shareList;
    @BindView(R.id.cancel_btn)
    RelativeLayout cancelBtn;
    /**
     * Defaults below apply only when the fragment has no arguments at all.
     */
    private boolean isNeedCallApi = false;
    private int mCallApiType = -1;
    private String mShareId = "";
    private String mTitle = "";
    private String mDescription = "";
    private String mShareUrl = "";
    private String mPicUrl = "";
    private String mMusicPath = "";
    private int mShareFunction = -1;

    public final static int SHARE_API_TYPE_MUSIC_WORK = 0;
    public final static int SHARE_BOOKING = 1;
    public final static int SHARE_LIVE_SHOW = 2;


    public final static int SHARE_NORMAL_MUSIC = 0;

    public static String BUNDLE_KEY_TITLE = "title";
    public static String BUNDLE_KEY_DESCRIPTION = "description";
    public static String BUNDLE_KEY_SHARE_URL = "shareUrl";
    public static String BUNDLE_KEY_PIC_URL = "picUrl";
    public static String BUNDLE_KEY_MUSIC_PATH = "musicPath";
    public static String BUNDLE_KEY_SHARE_FUNCTION = "shareFunction";
    public static String BUNDLE_KEY_SHARE_NEED_CALL_API_KEY = "isShareNeedCallApi";
    public static String BUNDLE_KEY_SHARE_API_TYPE = "shareApiType";
    public static String BUNDLE_KEY_SHARE_ID = "shareId";

    private int orientation = -1;

    public interface ShareCallBack {
        void onShared();
    }

    /**
     * Optional, and notified only from apiShareSuccess.
     */
    private ShareCallBack mShareCallBack;

    public static ShareDialogFragment newInstance(boolean isShareNeedCallApi, int callApiType, String shareId, String shareTitle, String taskDescription,
                                                  String taskShareUrl, String taskPicUrl, String musicPath, int shareFunction) {

        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_SHARE_NEED_CALL_API_KEY, isShareNeedCallApi);
        bundle.putInt(BUNDLE_KEY_SHARE_API_TYPE, callApiType);
        bundle.putString(BUNDLE_KEY_SHARE_ID, shareId);
        bundle.putString(BUNDLE_KEY_TITLE, shareTitle);
        bundle.putString(BUNDLE_KEY_DESCRIPTION, taskDescription);
        bundle.putString(BUNDLE_KEY_SHARE_URL, taskShareUrl);
        bundle.putString(BUNDLE_KEY_PIC_URL, taskPicUrl);
        bundle.putString(BUNDLE_KEY_MUSIC_PATH, musicPath);
        bundle.putInt(BUNDLE_KEY_SHARE_FUNCTION, shareFunction);
        shareDialogFragment.setArguments(bundle);
        return shareDialogFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_SlideFromBottom;
    }

    @Override
    protected void setupFragmentComponent(NetworkProvider appComponent, FragmentModule fragmentModule) {
        // Fills the injected fields, including presenter, which onViewCreated uses.
        DaggerFragmentComponent.builder()
                .appComponent(appComponent)
                .fragmentModule(fragmentModule)
                .build()
                .inject(this);

    }

    @Override
    protected View setRootView(LayoutInflater inflater, ViewGroup container, Context context) {
        if (context != null) {
            // Without a context, orientation keeps its -1 default, which is not landscape.
            orientation = context.getResources().getConfiguration().orientation;
        }
        // Both branches inflate the same layout, so orientation does not change the result here.
        mRootView = orientation == Configuration.ORIENTATION_LANDSCAPE ? inflater.inflate(R.layout.fragment_share, container) : inflater.inflate(R.layout.fragment_share, container);

        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isNeedCallApi = bundle.getBoolean(BUNDLE_KEY_SHARE_NEED_CALL_API_KEY);
            // getInt returns 0 for a missing key, so a bundle without this entry gives type 0
            // (SHARE_API_TYPE_MUSIC_WORK), not the field default of -1.
            mCallApiType = bundle.getInt(BUNDLE_KEY_SHARE_API_TYPE);
            // Unlike the text fields below, this has no default, so a missing key gives null
            // instead of "".
            mShareId = bundle.getString(BUNDLE_KEY_SHARE_ID);
            mTitle = bundle.getString(BUNDLE_KEY_TITLE, "");
            mDescription = bundle.getString(BUNDLE_KEY_DESCRIPTION, "");
            mShareUrl = bundle.getString(BUNDLE_KEY_SHARE_URL, "");
            mPicUrl = bundle.getString(BUNDLE_KEY_PIC_URL, "");
            mMusicPath = bundle.getString(BUNDLE_KEY_MUSIC_PATH, "");
            // The explicit -1 keeps the same "unset" value as the field default when the key is
            // missing.
            mShareFunction = bundle.getInt(BUNDLE_KEY_SHARE_FUNCTION, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is discarded; the view returned is mRootView as last assigned in
        // setRootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bind has to come before the presenter calls, since they use the bound shareList,
        // closeBtn and cancelBtn.
        ButterKnife.bind(this, view);
        // Arguments are positional and must match the order the presenter expects.
        presenter.setShareParams(isNeedCallApi, mCallApiType, mShareId, mTitle, mDescription, mShareUrl, mPicUrl, mMusicPath, mShareFunction);
        presenter.setupMenu(shareList);
        presenter.bindCloseClicks(closeBtn, cancelBtn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeBtn = null;
        shareList = null;
        cancelBtn = null;
        // These fields are refilled only in onCreate, so a view recreated without a new onCreate
        // passes nulls to the presenter.
        mShareId = null;
        mTitle = null;
        mDescription = null;
        mShareUrl = null;
        mPicUrl = null;
        mMusicPath = null;
        // Clearing the callback means an API success reported after this point notifies nobody.
        mShareCallBack = null;
    }

    @Override
    public void onCloseButtonClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void apiShareSuccess() {
        if (mShareCallBack != null) {
            mShareCallBack.onShared();
        }
    }

    @Override
    public void apiShareError(int code, String msg) {
        // The code and message go to the base class handler; the message is also written to the
        // debug log.
        handErrorCode(code, msg);
        DebugLog.debug("SHARE ERROR : " + msg);
    }

    /**
     * Replaces any earlier callback; pass null to stop notifications.
     */
    public void setShareCallBack(ShareCallBack mShareCallBack) {
        this.mShareCallBack = mShareCallBack;
    }
}
