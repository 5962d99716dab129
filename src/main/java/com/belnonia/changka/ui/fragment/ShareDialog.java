/*
 * Shows a non-scrolling grid of five share targets and, when one is tapped, passes the stored
 * title, description, link, picture and music path to the matching third-party launcher.
 * newInstance packs the arguments into a Bundle, and onCreate reads them back. onCreateView then
 * builds the layout, the grid adapter, the five launchers and a SharePresenter, and onDestroyView
 * releases and clears them. The share-function argument selects which method each launcher is
 * called with. For music works, a tap can first report the share through SharePresenter. The
 * presenter answers through shareSuccess or shareError, which clear the in-flight flag, and a
 * success also notifies the optional listener.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ShareMenuModel;
import com.belnonia.changka.presenter.impl.SharePresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.ShareItem;
import com.belnonia.changka.ui.layout.ShareDialogLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyShare.impl.ChannelShareProxy;
import com.belnonia.changka.utils.ThirdPartyShare.impl.QQSessionShare;
import com.belnonia.changka.utils.ThirdPartyShare.impl.QQShareLauncher;
import com.belnonia.changka.utils.ThirdPartyShare.impl.QQZoneShare;
import com.belnonia.changka.utils.ThirdPartyShare.impl.ShareProxy;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiXinShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiXinTimelineShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiboShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiboShareLauncher;
import com.evlavan.views.FreeTextButton;

import java.util.ArrayList;

/**
 * Implements ShareCallback so the SharePresenter created in onCreateView can report the API result
 * back through shareSuccess and shareError.
 */
public class ShareDialog extends BaseDialogFragment implements ShareCallback {
    public static String BUNDLE_KEY_TITLE = "title";
    public static String BUNDLE_KEY_DESCRIPTION = "description";
    public static String BUNDLE_KEY_SHARE_URL = "shareUrl";
    public static String BUNDLE_KEY_PIC_URL = "picUrl";
    public static String BUNDLE_KEY_MUSIC_PATH = "musicPath";
    public static String BUNDLE_KEY_SHARE_FUNCTION = "shareFunction";
    public static String BUNDLE_KEY_SHARE_NEED_CALL_API_KEY = "isShareNeedCallApi";
    public static String BUNDLE_KEY_SHARE_API_TYPE = "shareApiType";
    public static String BUNDLE_KEY_SHARE_ID = "shareId";
    /**
     * Values for BUNDLE_KEY_SHARE_FUNCTION that choose which method family each launcher is called
     * with on a tap. Any other value matches no case, so nothing is shared.
     */
    public static final int SHARE_NORMAL_MUSIC = 0;
    public static final int SHARE_BOOKING = 1;
    public static final int SHARE_LIVE_SHOW = 2;
    /**
     * The only API type the tap handler acts on. With any other type and the API flag set, the tap
     * skips the report but still shares.
     */
    public static final int SHARE_API_TYPE_MUSIC_WORK = 0;

    private ShareDialogLayout mShareDialogLayout;
    private RecyclerView menuRecyclerView;
    private BaseRecyclerAdapter shareMenuAdapter;
    private QQShareLauncher qqShare;
    private QQShareLauncher qqZoneShare;
    private WeiboShareLauncher weiboShare;
    /**
     * Built in onCreateView with WeiXinShareImpl and used for menu entry 1.
     */
    private ShareProxy weixinFreindCircleShare;
    /**
     * Built in onCreateView with WeiXinTimelineShareImpl and used for menu entry 0.
     */
    private ChannelShareProxy weixinShare;
    private OnShareSuccessListener mShareCallBack;
    private SharePresenter presenter;

    private String mTitle = "";
    private String mDescription = "";
    private String mShareUrl = "";
    private String mPicUrl = "";
    private String mMusicPath = "";
    /**
     * Stays -1 when no arguments were given, and then no share branch of the tap handler matches.
     */
    private int mShareFunction = -1;
    private FreeTextButton cancelBtn;
    private boolean isNeedCallApi = false;
    private int mCallApiType = -1;
    private String mShareId = "";
    /**
     * Set right after presenter.share is requested and cleared only by shareSuccess or shareError.
     * While it is true, a tap on a music-work dialog returns before any third-party share runs, so
     * repeated taps cannot stack API calls.
     */
    private boolean isApiCalling = false;

    /**
     * Stores every value in the fragment arguments instead of in fields, so onCreate can restore
     * them when the fragment is recreated. For example, newInstance(true,
     * SHARE_API_TYPE_MUSIC_WORK, id, ..., SHARE_NORMAL_MUSIC) reports each tap to the API and then
     * uses the launchers' plain share methods.
     */
    public static ShareDialog newInstance(boolean isNeedCallApi, int apiType, String shareId,
                                          String title, String description, String shareUrl,
                                          String picUrl, String musicPath, int shareFunction) {
        ShareDialog instance = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_SHARE_NEED_CALL_API_KEY, isNeedCallApi);
        bundle.putInt(BUNDLE_KEY_SHARE_API_TYPE, apiType);
        bundle.putString(BUNDLE_KEY_SHARE_ID, shareId);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_DESCRIPTION, description);
        bundle.putString(BUNDLE_KEY_SHARE_URL, shareUrl);
        bundle.putString(BUNDLE_KEY_PIC_URL, picUrl);
        bundle.putString(BUNDLE_KEY_MUSIC_PATH, musicPath);
        bundle.putInt(BUNDLE_KEY_SHARE_FUNCTION, shareFunction);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int setTheme() {
        return R.style.TransparentDialog;
    }

    @Override
    protected View setRootView() {
        return mShareDialogLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the fade animation on the dialog window. This runs after super so the dialog and
        // its window already exist.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_Fade;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle bundle = getArguments();
        // With no arguments every field keeps its default: empty strings, no API call and function
        // -1, so taps share nothing.
        if (bundle == null) {
            return;
        }
        isNeedCallApi = bundle.getBoolean(BUNDLE_KEY_SHARE_NEED_CALL_API_KEY);
        mCallApiType = bundle.getInt(BUNDLE_KEY_SHARE_API_TYPE);
        // Read without a default, so this can be null. The isEmpty check in the tap handler treats
        // null and empty alike and skips the tap.
        mShareId = bundle.getString(BUNDLE_KEY_SHARE_ID);
        mTitle = bundle.getString(BUNDLE_KEY_TITLE, "");
        mDescription = bundle.getString(BUNDLE_KEY_DESCRIPTION, "");
        mShareUrl = bundle.getString(BUNDLE_KEY_SHARE_URL, "");
        mPicUrl = bundle.getString(BUNDLE_KEY_PIC_URL, "");
        mMusicPath = bundle.getString(BUNDLE_KEY_MUSIC_PATH, "");
        mShareFunction = bundle.getInt(BUNDLE_KEY_SHARE_FUNCTION, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created with this dialog as its callback, so results arrive in shareSuccess or
        // shareError.
        presenter = new SharePresenter(this);
        mShareDialogLayout = new ShareDialogLayout(getActivity());
        cancelBtn = mShareDialogLayout.cancelButton;
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter gets the five entries from intiShareMenu. Each bound item gets its icon,
        // label and a click handler that reads the dialog's fields when it is clicked, not when it
        // is bound.
        shareMenuAdapter = new BaseRecyclerAdapter<ShareMenuModel>(ShareItem.class, -1, intiShareMenu(), getActivity()) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final ShareMenuModel data, int position) {
                ImageView icon = ((ShareItem) holder.itemView).icon;
                int resource = -1;
                // The icon is picked from shareType using the same mapping as intiShareMenu. The
                // entry's iconResource is not read here.
                switch (data.shareType) {
                    case 0:
                        resource = R.mipmap.bofang_fenxiang_weixin;
                        break;
                    case 1:
                        resource = R.mipmap.bofang_fenxiang_pengyouquan;
                        break;
                    case 2:
                        resource = R.mipmap.bofang_fenxiang_weibo;
                        break;
                    case 3:
                        resource = R.mipmap.bofang_fenxiang_qq;
                        break;
                    case 4:
                        resource = R.mipmap.bofang_fenxiang_kongjian;
                        break;
                }
                icon.setImageResource(resource);
                ((ShareItem) holder.itemView).label.setText(data.shareText);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The API step runs before the share. Its early returns leave the whole
                        // click handler, so an empty share id, a missing presenter or a call still
                        // in flight also stop the third-party share.
                        if (isNeedCallApi) {
                            switch (mCallApiType) {
                                case SHARE_API_TYPE_MUSIC_WORK:
                                    if (isApiCalling) return;
                                    if (presenter == null) return;
                                    if (TextUtils.isEmpty(mShareId)) return;
                                    // Maps the tapped target to a ServerConfig tab value. For
                                    // example, Weibo (type 2) sends tabThird, both WeChat entries
                                    // (0 and 1) send tabSecond, both QQ entries (3 and 4) send
                                    // tabFourth, and any other type keeps tabFirst.
                                    int currentTab = ServerConfig.tabFirst;
                                    switch (data.shareType) {
                                        case 0:
                                        case 1:
                                            currentTab = ServerConfig.tabSecond;
                                            break;
                                        case 2:
                                            currentTab = ServerConfig.tabThird;
                                            break;
                                        case 3:
                                        case 4:
                                            currentTab = ServerConfig.tabFourth;
                                            break;
                                    }
                                    presenter.share(mShareId, currentTab);
                                    isApiCalling = true;
                                    break;
                            }
                        }
                        // Each share function calls a different method on the same launcher. For
                        // example, SHARE_BOOKING with type 3 calls qqShare.shareByQQZone, and
                        // SHARE_LIVE_SHOW with the same type calls qqShare.shareByQQFavorite. The
                        // null checks skip the tap when the launchers are not built or have
                        // already been released.
                        switch (mShareFunction) {
                            case SHARE_NORMAL_MUSIC:
                                switch (data.shareType) {
                                    case 0:
                                        if (weixinShare != null) {
                                            // Only the SHARE_NORMAL_MUSIC branch passes
                                            // mMusicPath, and only to the two WeChat launchers.
                                            weixinShare.shareWithExtra(mTitle, mDescription, mShareUrl, mPicUrl, mMusicPath);
                                        }
                                        break;
                                    case 1:
                                        if (weixinFreindCircleShare != null) {
                                            weixinFreindCircleShare.shareWithExtra(mTitle, mDescription, mShareUrl, mPicUrl, mMusicPath);
                                        }
                                        break;
                                    case 2:
                                        if (weiboShare != null) {
                                            weiboShare.shareByWeibo(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 3:
                                        if (qqShare != null) {
                                            qqShare.shareByQQ(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 4:
                                        if (qqZoneShare != null) {
                                            qqZoneShare.shareByQQ(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                }
                                break;
                            case SHARE_BOOKING:
                                switch (data.shareType) {
                                    case 0:
                                        if (weixinShare != null) {
                                            weixinShare.share(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 1:
                                        if (weixinFreindCircleShare != null) {
                                            weixinFreindCircleShare.share(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 2:
                                        if (weiboShare != null) {
                                            weiboShare.shareByWeiboFriends(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 3:
                                        if (qqShare != null) {
                                            qqShare.shareByQQZone(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 4:
                                        if (qqZoneShare != null) {
                                            qqZoneShare.shareByQQZone(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                }
                                break;
                            case SHARE_LIVE_SHOW:
                                switch (data.shareType) {
                                    case 0:
                                        if (weixinShare != null) {
                                            weixinShare.shareAlternate(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 1:
                                        if (weixinFreindCircleShare != null) {
                                            weixinFreindCircleShare.shareAlternate(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 2:
                                        if (weiboShare != null) {
                                            weiboShare.shareByWeiboAll(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 3:
                                        if (qqShare != null) {
                                            qqShare.shareByQQFavorite(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                    case 4:
                                        if (qqZoneShare != null) {
                                            qqZoneShare.shareByQQFavorite(mTitle, mDescription, mShareUrl, mPicUrl);
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                });
            }
        };
        menuRecyclerView = mShareDialogLayout.shareList;
        menuRecyclerView.setAdapter(shareMenuAdapter);
        // Three columns lay the five entries out as a row of three and a row of two. Both scroll
        // directions are turned off so the grid never scrolls inside the dialog.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        menuRecyclerView.setLayoutManager(manager);
        // The launchers are built after the adapter. That is harmless, because clicks read these
        // fields at tap time and check them for null. Their callbacks only log the outcome and do
        // not touch isApiCalling or the success listener.
        weixinShare = new ChannelShareProxy(getActivity(), WeiXinTimelineShareImpl.class, new com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback() {
            @Override
            public void onSuccess(Object data) {
                DebugLog.debug("ShareShare: Weixin Sucess");
            }

            @Override
            public void onFailure(Object errMsg) {
                DebugLog.debug("ShareShare: Weixin fail");
            }
        });
        weixinFreindCircleShare = new ShareProxy(getActivity(), WeiXinShareImpl.class, new com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback() {
            @Override
            public void onSuccess(Object data) {
                DebugLog.debug("ShareShare: WeixinFriend Sucess");
            }

            @Override
            public void onFailure(Object errMsg) {
                DebugLog.debug("ShareShare: WeixinFriend fail");
            }
        });
        weiboShare = new WeiboShareLauncher(getActivity(), WeiboShareImpl.class, new com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback() {
            @Override
            public void onSuccess(Object data) {
                DebugLog.debug("ShareShare: Weibo Sucess");
            }

            @Override
            public void onFailure(Object errMsg) {
                DebugLog.debug("ShareShare: Weibo fail");
            }
        });
        qqShare = new QQShareLauncher(getActivity(), QQSessionShare.class, new com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback() {
            @Override
            public void onSuccess(Object data) {
                DebugLog.debug("ShareShare: QQ Sucess");
            }

            @Override
            public void onFailure(Object errMsg) {
                DebugLog.debug("ShareShare: QQ fail");
            }
        });
        qqZoneShare = new QQShareLauncher(getActivity(), QQZoneShare.class, new com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback() {
            @Override
            public void onSuccess(Object data) {
                DebugLog.debug("ShareShare: QQZone Sucess");
            }

            @Override
            public void onFailure(Object errMsg) {
                DebugLog.debug("ShareShare: QQZone fail");
            }
        });
        return mShareDialogLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields the views and taps use, then releases each object before dropping its
        // reference. The null checks cover a view that was never fully created.
        mTitle = null;
        mDescription = null;
        mShareUrl = null;
        mPicUrl = null;
        if (mShareDialogLayout != null) {
            mShareDialogLayout.releaseViews();
        }
        mShareDialogLayout = null;
        ViewUtils.clearViews(cancelBtn);
        ViewUtils.clearViews(menuRecyclerView);
        if (shareMenuAdapter != null) {
            shareMenuAdapter.release();
        }
        shareMenuAdapter = null;
        if (weixinShare != null) {
            weixinShare.release();
        }
        weixinShare = null;
        if (weixinFreindCircleShare != null) {
            weixinFreindCircleShare.release();
        }
        weixinFreindCircleShare = null;
        if (weiboShare != null) {
            weiboShare.release();
        }
        weiboShare = null;
        if (qqShare != null) {
            qqShare.release();
        }
        qqShare = null;
        if (qqZoneShare != null) {
            qqZoneShare.release();
        }
        qqZoneShare = null;
    }

    /**
     * Builds five entries whose list index equals their shareType, 0 to 4. That shareType is what
     * the icon switch and both tap switches in onCreateView dispatch on.
     */
    private ArrayList<ShareMenuModel> intiShareMenu() {
        ArrayList<ShareMenuModel> shareLists = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ShareMenuModel menuModel = new ShareMenuModel();
            switch (i) {
                case 0:
                    menuModel.iconResource = R.mipmap.bofang_fenxiang_weixin;
                    menuModel.shareType = 0;
                    menuModel.shareText = getString(R.string.share_to_wechat);
                    break;
                case 1:
                    menuModel.iconResource = R.mipmap.bofang_fenxiang_pengyouquan;
                    menuModel.shareType = 1;
                    menuModel.shareText = getString(R.string.share_to_moments);
                    break;
                case 2:
                    menuModel.iconResource = R.mipmap.bofang_fenxiang_weibo;
                    menuModel.shareType = 2;
                    menuModel.shareText = getString(R.string.share_to_weibo);
                    break;
                case 3:
                    menuModel.iconResource = R.mipmap.bofang_fenxiang_qq;
                    menuModel.shareType = 3;
                    menuModel.shareText = getString(R.string.share_to_qq);
                    break;
                case 4:
                    menuModel.iconResource = R.mipmap.bofang_fenxiang_kongjian;
                    menuModel.shareType = 4;
                    menuModel.shareText = getString(R.string.share_to_qzone);
                    break;
            }
            shareLists.add(menuModel);
        }
        return shareLists;
    }

    /**
     * Clears the in-flight flag so later taps can report again, then notifies the listener if one
     * is set.
     */
    @Override
    public void shareSuccess() {
        isApiCalling = false;
        if (mShareCallBack != null) {
            mShareCallBack.onShareSuccess();
        }
    }

    /**
     * Only clears the flag and logs the message. The success listener is not told about failures.
     */
    @Override
    public void shareError(int errorCode, String msg) {
        isApiCalling = false;
        DebugLog.debug("SHARE ERROR : " + msg);
    }

    /**
     * The listener is read only when a result arrives, so it can be set before or after the dialog
     * is shown. Passing null turns notification off.
     */
    public void setShareCallBackListener(OnShareSuccessListener shareCallback) {
        mShareCallBack = shareCallback;
    }

    public interface OnShareSuccessListener {
        public void onShareSuccess();
    }
}
