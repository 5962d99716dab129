/*
 * Drives a share dialog. It builds a fixed four-entry horizontal menu of share targets. When an
 * entry is tapped, it checks that the target app is installed, optionally reports the share to the
 * server, then starts one of four per-channel launchers in the style chosen by shareMode.
 * setShareParams must store the share details before a tap, because the click handler reads them
 * at tap time. The sharePending flag is shared between that handler and the server callback, and
 * detachView releases the launchers and clears the text fields, after which taps launch nothing.
 * Close buttons are wired separately through bindCloseClicks.
 */
package com.belnonia.changka.ui.fragment.ShareDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ShareMenuModel;
import com.belnonia.changka.api.WorkApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogContract.ShareDialogBaseView;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogContract.ShareDialogView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyShare.impl.ChannelShareProxy;
import com.belnonia.changka.utils.ThirdPartyShare.impl.QQShareLauncher;
import com.belnonia.changka.utils.ThirdPartyShare.impl.QQZoneShare;
import com.belnonia.changka.utils.ThirdPartyShare.impl.ShareProxy;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiXinShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiXinTimelineShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiboShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiboShareLauncher;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SharePresenter extends ViewBoundPresenter<ShareDialogView> implements ShareDialogBaseView {
    /**
     * Gates the server report: shareSource is consulted only when this is true, and false skips
     * the report step entirely.
     */
    private boolean hasShareSource;
    /**
     * Only value 0 triggers a server report; the default -1 matches no case, so nothing is
     * reported until setShareParams supplies 0.
     */
    private int shareSource = -1;
    /**
     * Sent to the server as the work id argument when reporting; for source 0, an empty or null
     * title blocks both the report and the share.
     */
    private String shareTitle = "";
    private String shareLink = "";
    private String shareImageUrl = "";
    private String shareDesc = "";
    /**
     * Passed to every launcher call, in every mode.
     */
    private String shareExtra = "";
    /**
     * Used only in mode 0, and only by the two channel proxies for shareType 0 and 1.
     */
    private String shareTag = "";
    /**
     * Selects the launcher call style: 0 uses shareWithExtra, shareByWeibo and shareByQQ; 1 uses
     * share, shareByWeiboFriends and shareByQQZone; 2 uses shareAlternate, shareByWeiboAll and
     * shareByQQFavorite; the default -1 launches nothing.
     */
    private int shareMode = -1;
    /**
     * True from the moment a report is sent until its result or error arrives; while true, further
     * taps for source 0 return without sharing.
     */
    private boolean sharePending = false;
    /**
     * Kept only so detachView can drop it.
     */
    private BaseRecyclerAdapter menuAdapter;
    /**
     * The four launchers are built in the constructor and released and nulled in detachView; the
     * click handler null-checks each one before use.
     */
    private ChannelShareProxy wechatShare;
    private ShareProxy wechatMomentsShare;
    private WeiboShareLauncher weiboShare;
    private QQShareLauncher qqZoneShare;

    @Inject
    public SharePresenter(Activity activity) {
        // The activity goes into the inherited field, which the menu adapter, the install check
        // and the toast text all read.
        super(activity);
        this.activity = activity;
        // Each launcher gets a callback that only logs, so a share's outcome never reaches the
        // view; only the server report drives apiShareSuccess or apiShareError.
        wechatShare = new ChannelShareProxy(activity, WeiXinTimelineShareImpl.class, new ShareCallback() {
            @Override
            public void onSuccess(Object infos) {
                DebugLog.debug("ShareShare: Weixin Sucess");
            }

            @Override
            public void onFailure(Object errInfos) {
                DebugLog.debug("ShareShare: Weixin fail");
            }
        });
        wechatMomentsShare = new ShareProxy(activity, WeiXinShareImpl.class, new ShareCallback() {
            @Override
            public void onSuccess(Object infos) {
                DebugLog.debug("ShareShare: WeixinFriend Sucess");
            }

            @Override
            public void onFailure(Object errInfos) {
                DebugLog.debug("ShareShare: WeixinFriend fail");
            }
        });
        weiboShare = new WeiboShareLauncher(activity, WeiboShareImpl.class, new ShareCallback() {
            @Override
            public void onSuccess(Object infos) {
                DebugLog.debug("ShareShare: Weibo Sucess");
            }

            @Override
            public void onFailure(Object errInfos) {
                DebugLog.debug("ShareShare: Weibo fail");
            }
        });
        qqZoneShare = new QQShareLauncher(activity, QQZoneShare.class, new ShareCallback() {
            @Override
            public void onSuccess(Object infos) {
                DebugLog.debug("ShareShare: QQZone Sucess");
            }

            @Override
            public void onFailure(Object errInfos) {
                DebugLog.debug("ShareShare: QQZone fail");
            }
        });
    }

    /**
     * Can be called again later, since a tap reads these fields when it happens; extraTitle lands
     * in shareExtra and extraSubTitle in shareTag.
     */
    public void setShareParams(boolean hasShareSource, int source, String shareTitle, String url, String shareImageUrl, String desc, String extraTitle, String extraSubTitle, int mode) {
        this.hasShareSource = hasShareSource;
        this.shareSource = source;
        this.shareTitle = shareTitle;
        this.shareLink = url;
        this.shareImageUrl = shareImageUrl;
        this.shareDesc = desc;
        this.shareExtra = extraTitle;
        this.shareTag = extraSubTitle;
        this.shareMode = mode;
    }

    /**
     * Attaches a horizontal, non-reversed list of the entries from buildShareMenu; each row shows
     * its icon and label and gets a click listener that runs the whole share flow.
     */
    public void setupMenu(RecyclerView menuView) {
        menuAdapter = new BaseRecyclerAdapter<ShareMenuModel>(null, R.layout.share_item, buildShareMenu(), activity) {
            @Override
            public void bindView(SparseArrayViewHolder viewHolder, final ShareMenuModel model, int position) {
                RelativeLayout layout = viewHolder.findView(R.id.content_layout);
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) layout.getLayoutParams();
                layout.setLayoutParams(layoutParams);
                viewHolder.setImageResource(R.id.content_img, model.iconResource);
                viewHolder.setText(R.id.content_text, model.shareText);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps shareType to a package name to look for and the tip shown when it
                        // is missing; types 0 and 1 share one package, as do 3 and 4. An unknown
                        // type or a null activity leaves isInstalled false and tip empty, so the
                        // tap only passes an empty tip to ToastUtils.
                        boolean isInstalled = false;
                        String tip = "";
                        switch (model.shareType) {
                            case 0:
                            case 1:
                                if (activity != null) {
                                    isInstalled = isAppInstalled(activity, "com.tencent.mm");
                                    tip = activity.getResources().getString(R.string.please_install_wechat);
                                }
                                break;
                            case 2:
                                if (activity != null) {
                                    isInstalled = isAppInstalled(activity, "com.sina.weibo");
                                    tip = activity.getResources().getString(R.string.please_install_weibo);
                                }
                                break;
                            case 3:
                            case 4:
                                if (activity != null) {
                                    isInstalled = isAppInstalled(activity, "com.tencent.mobileqq");
                                    tip = activity.getResources().getString(R.string.please_install_qq);
                                }
                                break;
                            default:

                                break;
                        }
                        // A missing app stops here, with no server report and no share launch.
                        if (!isInstalled) {
                            ToastUtils.showToast(tip);
                        } else {
                            if (hasShareSource) {
                                switch (shareSource) {
                                    case 0:
                                        // For source 0 the report is a prerequisite: if one is
                                        // already in flight or the title is empty, the tap returns
                                        // without launching anything. Example: two quick taps on
                                        // one entry; the first sends the report and sets
                                        // sharePending, and the second returns until the server
                                        // answers.
                                        if (!sharePending && !TextUtils.isEmpty(shareTitle)) {
                                            // Channel code sent to the server: types 0 and 1 give
                                            // tabSecond, 2 gives tabThird, 3 and 4 give tabFourth,
                                            // and anything else keeps tabFirst.
                                            int shareChannel = ServerConfig.tabFirst;
                                            switch (model.shareType) {
                                                case 0:
                                                case 1:
                                                    shareChannel = ServerConfig.tabSecond;
                                                    break;
                                                case 2:
                                                    shareChannel = ServerConfig.tabThird;
                                                    break;
                                                case 3:
                                                case 4:
                                                    shareChannel = ServerConfig.tabFourth;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // The report runs asynchronously; the share below
                                            // starts right away without waiting for its result.
                                            shareToServer(shareTitle, shareChannel);
                                            // Set after the request starts. Its callbacks are
                                            // delivered through the main-thread scheduler, where
                                            // this click handler is also running, so they run only
                                            // after this line.
                                            sharePending = true;
                                        } else {
                                            return;
                                        }
                                        break;
                                    default:

                                        break;
                                }
                            }
                            // shareMode picks the call style and shareType picks the launcher. For
                            // example, mode 1 with type 2 calls weiboShare.shareByWeiboFriends.
                            // Type 3 has no branch in any mode, so it launches nothing.
                            switch (shareMode) {
                                case 0:
                                    switch (model.shareType) {
                                        case 0:
                                            if (wechatShare != null) {
                                                wechatShare.shareWithExtra(shareLink, shareImageUrl, shareDesc, shareExtra, shareTag);
                                            }
                                            break;
                                        case 1:
                                            if (wechatMomentsShare != null) {
                                                wechatMomentsShare.shareWithExtra(shareLink, shareImageUrl, shareDesc, shareExtra, shareTag);
                                            }
                                            break;
                                        case 2:
                                            if (weiboShare != null) {
                                                weiboShare.shareByWeibo(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                        case 4:
                                            if (qqZoneShare != null) {
                                                qqZoneShare.shareByQQ(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (model.shareType) {
                                        case 0:
                                            if (wechatShare != null) {
                                                wechatShare.share(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                        case 1:
                                            if (wechatMomentsShare != null) {
                                                wechatMomentsShare.share(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                        case 2:
                                            if (weiboShare != null) {
                                                weiboShare.shareByWeiboFriends(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                        case 4:
                                            if (qqZoneShare != null) {
                                                qqZoneShare.shareByQQZone(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (model.shareType) {
                                        case 0:
                                            if (wechatShare != null) {
                                                wechatShare.shareAlternate(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                        case 1:
                                            if (wechatMomentsShare != null) {
                                                wechatMomentsShare.shareAlternate(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                        case 2:
                                            if (weiboShare != null) {
                                                weiboShare.shareByWeiboAll(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                        case 4:
                                            if (qqZoneShare != null) {
                                                qqZoneShare.shareByQQFavorite(shareLink, shareImageUrl, shareDesc, shareExtra);
                                            }
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        };
        menuView.setAdapter(menuAdapter);
        menuView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindCloseClicks(final View... views) {
        final View topCloseView = views[0];
        if (topCloseView != null) {
            // Clicks pass through a 500 ms throttle, and the subscription is registered with
            // addSubscription so the base presenter holds it. Each click that gets through is
            // forwarded to the view together with the button that was pressed.
            addSubscription(debounce(topCloseView).subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view != null) {
                        view.onCloseButtonClick(topCloseView);
                        // Calls this observer's own empty onCompleted, so it does not end the
                        // subscription.
                        onCompleted();
                    }
                }
            }));
        }
        final View bottomCloseView = views[1];
        if (bottomCloseView != null) {
            addSubscription(debounce(bottomCloseView).subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view != null) {
                        view.onCloseButtonClick(bottomCloseView);
                        onCompleted();
                    }
                }
            }));
        }
    }

    /**
     * Builds a fresh WorkApi client on each call and posts the share with the inherited appId,
     * clientVersion, accountToken and platform. The request runs on the io scheduler, and results
     * come back on the main thread.
     */
    public void shareToServer(String workId, int shareChannel) {
        WorkApi workApi = new ServiceProvider().createService(WorkApi.class, ServerConfig.workControllerUrl);
        addSubscription(workApi.shareWork(workId, shareChannel, this.appId, this.clientVersion, this.accountToken, this.platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure clears sharePending so the user can tap again, and the view
                        // receives code -1 with the exception message.
                        sharePending = false;
                        e.printStackTrace();
                        if (view != null) {
                            view.apiShareError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleShareResult((ResponseBaseModel) o);
                    }

                    // Clears sharePending before the view check, so a detached view cannot leave
                    // the flag stuck. Then it reports isSuccess to the view as apiShareSuccess, or
                    // as apiShareError with the server's returnCode and message.
                    public void handleShareResult(ResponseBaseModel responseModel) {
                        sharePending = false;
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (responseModel.isSuccess()) {
                            view.apiShareSuccess();
                        } else {
                            view.apiShareError(responseModel.returnCode, responseModel.message);
                        }
                        onCompleted();
                    }
                }));
    }

    @Override
    public void detachView() {
        super.detachView();
        menuAdapter = null;
        shareTitle = null;
        shareLink = null;
        shareImageUrl = null;
        shareDesc = null;
        shareExtra = null;
        shareTag = null;
        if (qqZoneShare != null) {
            qqZoneShare.release();
        }
        qqZoneShare = null;
        if (weiboShare != null) {
            weiboShare.release();
        }
        weiboShare = null;
        if (wechatShare != null) {
            wechatShare.release();
        }
        wechatShare = null;
        if (wechatMomentsShare != null) {
            wechatMomentsShare.release();
        }
        wechatMomentsShare = null;
    }

    /**
     * Builds four entries in display order with shareType 4, 0, 1, 2, each with its icon and
     * label. Position and shareType differ, so tap handling has to go by model.shareType, not by
     * adapter position.
     */
    private ArrayList<ShareMenuModel> buildShareMenu() {
        ArrayList<ShareMenuModel> menuModels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ShareMenuModel menuModel = new ShareMenuModel();
            switch (i) {
                case 0:
                    menuModel.iconResource = R.mipmap.quanq_live07_qq;
                    menuModel.shareType = 4;
                    menuModel.shareText = "QQ 空间";
                    break;
                case 1:
                    menuModel.iconResource = R.mipmap.quanq_live07_wx;
                    menuModel.shareType = 0;
                    menuModel.shareText = "微信";
                    break;
                case 2:
                    menuModel.iconResource = R.mipmap.ququanq_live07_pyq;
                    menuModel.shareType = 1;
                    menuModel.shareText = "朋友圈";
                    break;
                case 3:
                    menuModel.iconResource = R.mipmap.quanq_live07_wb;
                    menuModel.shareType = 2;
                    menuModel.shareText = "微博";
                    break;
                default:

                    break;
            }
            menuModels.add(menuModel);
        }
        return menuModels;
    }

    /**
     * Used for both close buttons, so changing the 500 ms window here changes both.
     */
    private Observable debounce(View view) {
        return throttleClicks(view, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns false for a null context or an empty name. Otherwise it scans the whole
     * installed-package list, comparing names case-insensitively, and returns true on the first
     * match. A null list is treated as not installed.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
