/*
 * Shows the login chooser screen: a full-screen background video that loops, entries for phone,
 * WeChat, QQ and Weibo login, and a link to the privacy policy. Each third-party entry checks on
 * an IO thread whether the matching client app is installed. Back on the main thread, it either
 * starts that platform's ThirdPartyLoginManager or shows an install prompt. The managers' profile
 * callbacks pass user data to the LoginPresenter, and the view callbacks near the end react to
 * login and gift-list results, ending in MainTabActivity. onDestroy releases the presenter,
 * subscriptions, views, video and managers, and the null checks in the callbacks depend on that
 * teardown.
 */
package com.belnonia.changka.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.presenter.impl.LoginPresenter;
import com.belnonia.changka.ui.fragment.OtherLoginFragment.OtherLoginDialogFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.LoginInitializer;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.ILoginCallBack;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.QQInfoModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.QQTokenModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinInfoModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinTokenModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiboUserModel;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.QQLogin;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ThirdPartyLoginManager;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.WeiXinLogin;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.WeiboLogin;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 这里是选择登录的界面
 */

public class SelectLoginActivity extends BaseActivity implements GiftLoginView {
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate through
     * SelectLoginActivity_ViewBinding, which fails at bind time if any of these ids is missing
     * from the layout.
     */
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.phoneLoginLayout)
    RelativeLayout phoneLoginLayout;
    @BindView(R.id.ripplePhoneView)
    View ripplePhoneView;
    @BindView(R.id.wechatLoginLayout)
    RelativeLayout wechatLoginLayout;
    @BindView(R.id.rippleWechatView)
    View rippleWechatView;
    @BindView(R.id.qqLoginLayout)
    RelativeLayout qqLoginLayout;
    @BindView(R.id.rippleQQView)
    View rippleQQView;
    @BindView(R.id.otherLoginTitleText)
    TextView otherLoginTitleText;
    @BindView(R.id.ruleTitleText)
    TextView ruleTitleText;
    @BindView(R.id.versionText)
    TextView versionText;
    /**
     * Playback queue for the background video; onCreate adds exactly one URI, and onDestroy sets
     * the list to null, so every reader checks for null first.
     */
    private ArrayList<Uri> videoList = new ArrayList<>();
    /**
     * Index into videoList that playVideo loads; the completion listener resets it to 0, so with a
     * single entry the same clip replays.
     */
    private int playIndex = 0;

    /**
     * Created in onCreate and set to null in onDestroy after releaseView; each callback that calls
     * it checks for null first.
     */
    private LoginPresenter presenter;
    /**
     * Created in thirdPartyLoginSuccess for a login result and released in onDestroy.
     */
    private LoginInitializer mLoginFlowUtil;
    /**
     * One manager per platform, built by the register methods during onCreate, started by
     * thirdPartyLogin on click, given results in onActivityResult and cleared in onDestroy.
     */
    private ThirdPartyLoginManager weiXinLogin;
    private ThirdPartyLoginManager qqLogin;
    private ThirdPartyLoginManager weiboLogin;

    /**
     * Filled by the QQ token callback; the QQ profile callback registers only when this is
     * non-empty, so the token has to arrive before the profile.
     */
    private String qqOpenId = "";

    @Override
    protected boolean isApplyStatusBarColor() {
        return false;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login);

        // Must run after setContentView so the binding can find the views, and before any bound
        // field is used below.
        ButterKnife.bind(this);

        // The ripple backgrounds are set only when VersionUtils reports that runtime permissions
        // apply; otherwise the views keep whatever background the layout gives them.
        if (VersionUtils.isNeedRuntimePermission()) {
            ripplePhoneView.setBackgroundResource(R.drawable.login_ripple_selector);
            rippleWechatView.setBackgroundResource(R.drawable.login_ripple_selector);
            rippleQQView.setBackgroundResource(R.drawable.login_ripple_selector);
        }

        // Built before any click subscription exists, so the login callbacks find it set.
        presenter = new LoginPresenter(this);

        // Stretches the video to the full display size in pixels; the cast assumes the parent is a
        // PercentRelativeLayout and throws ClassCastException otherwise.
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels;
        videoView.setLayoutParams(params);

        // The managers are created before the click handlers below can reach them; each call site
        // still guards against null.
        registerWeibo();
        registerWeiXin();
        registerQQ();

        versionText.setText("v1.0.8");

        // Html.fromHtml renders the second string underlined after the first; tapping the text
        // opens PrivacyPolicyActivity with argument 0.
        ruleTitleText.setText(Html.fromHtml(getResources().getString(R.string.rule_title) + " <u> " + getResources().getString(R.string.rule_title_content) + " </u> "));
        ruleTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.startPrivacyPolicyActivity(SelectLoginActivity.this, 0);
            }
        });

        // Other-login entry: the observeOn(Schedulers.io()) placed just before flatMap decides its
        // thread, so the package check for com.sina.weibo runs off the main thread, and the final
        // observeOn brings the result back to the main thread for the dialogs.
        addCompositeSubscription(setViewClick(otherLoginTitleText)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Void, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Void aVoid) {
                        return Observable.just(isInstalledApp(SelectLoginActivity.this, "com.sina.weibo"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleInstallResult(aBoolean);

                        onCompleted();
                    }

                    // When Weibo is installed, shows a dialog that slides in from the bottom;
                    // clicking any item, whatever its position, dismisses the dialog and starts
                    // Weibo login. Otherwise it shows a fading dialog asking the user to install
                    // Weibo.
                    private void handleInstallResult(Boolean installed) {
                        if (installed) {
                            OtherLoginDialogFragment dialog = OtherLoginDialogFragment.newInstance(R.style.Dialog_Animation_SlideFromBottom);
                            dialog.show(getSupportFragmentManager(), "");
                            dialog.setOtherLoginItemClick(new OtherLoginDialogFragment.OtherLoginItemListener() {
                                @Override
                                public void onItemClick(OtherLoginDialogFragment dialogFragment, int position) {
                                    // dismissAllowingStateLoss lets the dismiss go through even if
                                    // the activity state has already been saved.
                                    dialogFragment.dismissAllowingStateLoss();

                                    if (weiboLogin != null) {
                                        weiboLogin.thirdPartyLogin();
                                    }
                                }
                            });
                        } else {
                            //未安装提示
                            ShowInfoDialog infoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.please_install_weibo), getResources().getString(R.string.confirm));
                            infoDialog.show(getSupportFragmentManager(), "");
                        }
                    }
                }));

        // WeChat entry: the same install check runs on IO, here for com.tencent.mm; the installed
        // case goes straight to the WeChat manager with no dialog in between.
        addCompositeSubscription(setViewClick(wechatLoginLayout)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Void, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Void aVoid) {
                        return Observable.just(isInstalledApp(SelectLoginActivity.this, "com.tencent.mm"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleInstallResult(aBoolean);

                        onCompleted();
                    }

                    private void handleInstallResult(Boolean installed) {
                        if (installed) {
                            if (weiXinLogin != null) {
                                weiXinLogin.thirdPartyLogin();
                            }
                        } else {
                            //未安装提示
                            ShowInfoDialog infoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.please_install_wechat), getResources().getString(R.string.confirm));
                            infoDialog.show(getSupportFragmentManager(), "");
                        }
                    }
                })
        );

        // QQ entry: the same pattern, checking com.tencent.mobileqq before starting the QQ manager
        // or showing the QQ install prompt.
        addCompositeSubscription(setViewClick(qqLoginLayout)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Void, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Void aVoid) {
                        return Observable.just(isInstalledApp(SelectLoginActivity.this, "com.tencent.mobileqq"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleInstallResult(aBoolean);

                        onCompleted();
                    }

                    private void handleInstallResult(Boolean installed) {
                        if (installed) {
                            if (qqLogin != null) {
                                qqLogin.thirdPartyLogin();
                            }
                        } else {
                            //未安装提示
                            ShowInfoDialog infoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.please_install_qq), getResources().getString(R.string.confirm));
                            infoDialog.show(getSupportFragmentManager(), "");
                        }
                    }
                })
        );

        // Phone entry: no install check. When VersionUtils asks for SMS permission, RECEIVE_SMS
        // and READ_SMS are requested, and MobileLoginActivity opens whether or not they are
        // granted. BUNDLE_KEY_IS_SMS_PERMISSION_GET carries the outcome, for example false after a
        // denial.
        addCompositeSubscription(setViewClick(phoneLoginLayout)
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
                        handlePhoneLogin(aVoid);

                        onCompleted();
                    }

                    private void handlePhoneLogin(Void aVoid) {
                        if (VersionUtils.isNeedSmsPermission()) {
                            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionGetSuccess() {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("BUNDLE_KEY_IS_SMS_PERMISSION_GET", true);
                                    startActivity(SelectLoginActivity.this, MobileLoginActivity.class, null, bundle, true);
                                }

                                @Override
                                public void onPermissionGetFail(String[] requestPermission) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("BUNDLE_KEY_IS_SMS_PERMISSION_GET", false);
                                    startActivity(SelectLoginActivity.this, MobileLoginActivity.class, null, bundle, true);
                                }
                            }, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
                        } else {
                            // On this path no bundle is passed, so MobileLoginActivity receives no
                            // permission flag at all.
                            startActivity(SelectLoginActivity.this, MobileLoginActivity.class, true);
                        }
                    }
                }));

        //播放视频
        Uri uri1 = Uri.parse("android.resource://" + getPackageName() + "/2131165194");

        videoList.add(uri1);
        // VideoView calls this once preparation finishes, so playback starts only after each
        // setVideoURI has finished loading.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        //播放完成回调
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoList != null) {
                    playIndex = 0;
                    playVideo();
                }
            }
        });
        //设置视频路径
        videoView.setVideoURI(videoList.get(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始播放视频
        if (videoView != null && !videoView.isPlaying()) {
            playVideo();
        }
        // Paired with onPageEnd in onPause, under the same page name, for the analytics page
        // timing.
        MobclickAgent.onPageStart("SelectLogin_第三方登入");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null) {
            // stopPlayback releases the player, which is why onResume has to set the URI again
            // instead of just resuming.
            videoView.stopPlayback();
        }

        MobclickAgent.onPageEnd("SelectLogin_第三方登入");
    }

    /**
     * Offers the result to each manager in turn; because the if bodies are empty, all three are
     * asked whatever the earlier ones return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqLogin != null && qqLogin.onActivityResult(requestCode, resultCode, data)) {
        }
        if (weiXinLogin != null && weiXinLogin.onActivityResult(requestCode, resultCode, data)) {
        }
        if (weiboLogin != null && weiboLogin.onActivityResult(requestCode, resultCode, data)) {
        }
    }

    /**
     * The presenter and managers are nulled after release. Login callbacks check
     * presenter for null, so a result arriving after this point does not reach the
     * presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.releaseView();
        }
        presenter = null;

        // Drops the subscriptions that onCreate registered through addCompositeSubscription.
        removeCompositeSubscription();

        ViewUtils.releaseViews(phoneLoginLayout,
                ripplePhoneView,
                wechatLoginLayout,
                rippleWechatView,
                qqLoginLayout,
                rippleQQView,
                otherLoginTitleText,
                ruleTitleText,
                versionText);

        if (videoView != null) {
            videoView.stopPlayback();
        }

        // Setting these to null makes playVideo, onResume and the completion listener skip their
        // work after destroy.
        videoView = null;
        videoList = null;

        if (mLoginFlowUtil != null) {
            mLoginFlowUtil.release();
        }
        mLoginFlowUtil = null;

        if (weiboLogin != null) {
            weiboLogin.clearResource();
        }
        weiboLogin = null;

        if (weiXinLogin != null) {
            weiXinLogin.clearResource();
        }
        weiXinLogin = null;

        if (qqLogin != null) {
            qqLogin.clearResource();
        }
        qqLogin = null;

        qqOpenId = null;
    }

    @Override
    public void thirdPartyLoginSuccess(int type, LoginModel loginModel) {
        // type picks the analytics event: 1 is WeChat, 2 is QQ, 3 is Weibo; any other value sends
        // no event.
        switch (type) {
            case 1:
                MobclickAgent.onEvent(this, "Wechat_Login");
                break;
            case 2:
                MobclickAgent.onEvent(this, "QQ_Login");
                break;
            case 3:
                MobclickAgent.onEvent(this, "Weibo_Login");
                break;
            default:
                break;
        }

        // LoginInitializer processes loginModel. Only on its success is the gift list loaded with
        // loginModel.token; a failure is only logged, and the user stays on this screen.
        mLoginFlowUtil = new LoginInitializer(this, loginModel, new LoginInitializer.LoginCallback() {
            @Override
            public void onSuccess() {
                if (presenter != null) {
                    presenter.loadGiftList(loginModel.token);
                }
            }

            @Override
            public void onFailure(String msg) {
                DebugLog.debug("Save fail : " + msg);
            }
        });
    }

    @Override
    public void thirdPartyLoginFail(int errorCode, String msg) {
        // Logged first, then handErrorCode gets the coordinatorLayout as the place to show the
        // error.
        DebugLog.debug("Third PartyLogin Fail " + msg);
        handErrorCode(coordinatorLayout, errorCode, msg);
    }

    /**
     * Both gift-list outcomes open MainTabActivity, so a failed load does not block entry to the
     * app.
     */
    @Override
    public void getGiftListSuccess(ArrayList<GoodsModel> goodsModelArrayList) {
        startActivity(this, MainTabActivity.class, true);
    }

    @Override
    public void getGiftListError(int errorCode, String msg) {
        startActivity(this, MainTabActivity.class, true);
    }

    /**
     * Loads the clip at playIndex only when the view and list exist, the list is non-empty and the
     * index is in range, for example index 0 with one entry. The prepared listener then starts it.
     */
    private void playVideo() {
        if (videoView != null && videoList != null && videoList.size() != 0) {
            if (playIndex < videoList.size()) {
                videoView.setVideoURI(videoList.get(playIndex));
            }
        }
    }

    /**
     * Weibo: the profile callback maps gender case-insensitively, with "n" to 0, "m" to 1 and
     * anything else to 2 (for example "f" gives 2). It then logs in with the name, the profile
     * image URL and the id. The token and error callbacks only cast their values.
     */
    private void registerWeibo() {
        weiboLogin = new ThirdPartyLoginManager(this, WeiboLogin.class, new ILoginCallBack() {
            @Override
            public void onTokenCallBack(Object success) {
                Oauth2AccessToken oauth2AccessToken = (Oauth2AccessToken) success;
            }

            @Override
            public void onInfoCallBack(Object success) {
                WeiboUserModel weiboUserModel = (WeiboUserModel) success;
                int gender = weiboUserModel.gender.equalsIgnoreCase("n") ? 0 : weiboUserModel.gender.equalsIgnoreCase("m") ? 1 : 2;
                if (presenter != null) {
                    presenter.loginWithWeibo(weiboUserModel.name, weiboUserModel.profile_image_url, gender, weiboUserModel.id);
                }
            }

            @Override
            public void onInfoErrorCallBack(Object info) {
                String error = (String) info;
            }
        });
    }

    private void registerWeiXin() {
        weiXinLogin = new ThirdPartyLoginManager(this, WeiXinLogin.class, new ILoginCallBack() {
            @Override
            public void onTokenCallBack(Object success) {
                WeiXinTokenModel tokenModel = (WeiXinTokenModel) success;
            }

            @Override
            public void onInfoCallBack(Object success) {
                WeiXinInfoModel weiXinInfoModel = (WeiXinInfoModel) success;
                String avatar = "";
                if (weiXinInfoModel.headimgurl != null) {
                    avatar = weiXinInfoModel.headimgurl.replaceAll("\\\\", "");
                }

                if (presenter != null) {
                    presenter.loginWithQQ(weiXinInfoModel.nickname, avatar, weiXinInfoModel.sex, weiXinInfoModel.unionid);
                }
            }

            @Override
            public void onInfoErrorCallBack(Object info) {
                String error = (String) info;
            }
        });
    }

    /**
     * QQ: the token callback stores openid. The profile callback maps gender "男" to 1, "女" to 2
     * and anything else to 0, then registers with the nickname, figureurl_qq_2 and the stored
     * openid. This is skipped when no openid has arrived yet.
     */
    private void registerQQ() {
        qqLogin = new ThirdPartyLoginManager(this, QQLogin.class, new ILoginCallBack() {
            @Override
            public void onTokenCallBack(Object success) {
                QQTokenModel qqTokenModel = (QQTokenModel) success;
                qqOpenId = qqTokenModel.openid;
            }

            @Override
            public void onInfoCallBack(Object success) {
                QQInfoModel qqInfoModel = (QQInfoModel) success;
                int gender = qqInfoModel.gender.equalsIgnoreCase("男") ? 1 : qqInfoModel.gender.equalsIgnoreCase("女") ? 2 : 0;
                if (presenter != null && qqOpenId.length() != 0) {
                    presenter.registerWithQQ(qqInfoModel.nickname, qqInfoModel.figureurl_qq_2, gender, qqOpenId);
                }
            }

            @Override
            public void onInfoErrorCallBack(Object info) {
                String error = (String) info;
            }
        });

    }
}
