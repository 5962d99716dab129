/*
 * Shows a settings dialog where the user turns nearby-person search and phone-number search on or
 * off, and can log out. The user model comes in through the fragment arguments. Its uid is used to
 * load the server settings through SettingPresenter, which reports back through the
 * AppSettingCallback methods. Confirmed search values go into ProfilePrefs and the checkboxes, and
 * a failed change puts the checkboxes back. Logout clears the push alias, IM session, cached data
 * and music playback, then restarts at WelcomeActivity. isLogoutProcessing is shared between the
 * cache-clearing handler and the back-key listener.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belnonia.changka.R;
import com.belnonia.changka.data2.ProfilePrefs;
import com.belnonia.changka.model.AppSettingResponseModel;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.presenter.impl.SettingPresenter;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.activity.MyProfileActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.utils.CacheClearTask;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;

import io.rong.imkit.RongIM;

import java.util.Set;

import rx.subscriptions.CompositeSubscription;

/**
 * 设置
 */
public class SettingFragment extends BaseDialogFragment implements View.OnClickListener, AppSettingCallback {


    /**
     * Argument key that newInstance writes and onCreate reads, so both must use this same
     * constant.
     */
    private static final String BUNDLEKEY_USER_MODEL = "BUNDLEKEY_USER_MODEL";

    public static final String TAG_SETTING_FRAGMENT = "TAG_SETTING_FRAGMENT";

    private View rootView;
    private RelativeLayout topBarLayout;
    private RelativeLayout noNearPersonSearchLayout,mobileSearchLayout,questionLayout,versionLayout,logoutLayout;
    private CompositeSubscription compositeSubscription;
    private CheckBox  ckbtnNoNearPersionSearch, ckbtnMobileSearch;
    private Button btnFinish,btnRight;
    private TextView leftText;
    private ImageView ivRight;
    private TextView tvTitle;
    private TextView tvVersion;
    private ShowInfoDialog logoutDialog;//登出提示

    /**
     * Stays null when no arguments or no parcel were supplied, and in that case no server settings
     * are requested.
     */
    private ChangKaUserModel mChangKaUserModel;
    /**
     * Nulled in onDestroy, so click handlers recreate it on demand before using it.
     */
    private SettingPresenter settingPresenter;

    /**
     * The model travels in the arguments Bundle, which Android keeps when it recreates the
     * fragment, so onCreate can read it again.
     */
    public static SettingFragment newInstance(ChangKaUserModel changKaUserModel) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLEKEY_USER_MODEL, changKaUserModel);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return rootView;
    }

    /**
     * Set to true just before the cache-clearing task starts, and set back to false when its
     * handler receives a message.
     */
    private boolean isLogoutProcessing = false;//是否正在处理登出操作

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mChangKaUserModel = args.getParcelable(BUNDLEKEY_USER_MODEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the dialog framework, which
        // attaches it itself.
        rootView = inflater.inflate(R.layout.fagment_profile_setting, container, false);
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.setting_topBar);

        btnFinish = (Button) topBarLayout.findViewById(R.id.leftBtn);
        btnRight = (Button) topBarLayout.findViewById(R.id.rightBtn);

        leftText = (TextView) topBarLayout.findViewById(R.id.leftText);
        ivRight = (ImageView) topBarLayout.findViewById(R.id.rightImg);
        tvTitle = (TextView) topBarLayout.findViewById(R.id.titleText);

        tvTitle.setText(getString(R.string.setting_title));
        tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        noNearPersonSearchLayout = (RelativeLayout)rootView.findViewById(R.id.no_near_person_search_layout);

        ckbtnNoNearPersionSearch = (CheckBox)rootView.findViewById(R.id.ckbtn_no_near_person_search);
        mobileSearchLayout = (RelativeLayout)rootView.findViewById(R.id.mobile_search_layout);
        ckbtnMobileSearch  = (CheckBox)rootView.findViewById(R.id.ckbtn_mobile_search);
        questionLayout  = (RelativeLayout)rootView.findViewById(R.id.question_answer_layout);
        versionLayout = (RelativeLayout)rootView.findViewById(R.id.version_update_layout);
        tvVersion = (TextView)rootView.findViewById(R.id.tv_version_number) ;
        tvVersion.setText("1.0.8");
        logoutLayout = (RelativeLayout)rootView.findViewById(R.id.logout_layout);
        // The checkboxes first show the locally stored values. A later getAppSettingSuccess
        // overwrites both the prefs and the checkboxes with the server's values.
        ProfilePrefs profilePrefs = new ProfilePrefs();
        ckbtnMobileSearch.setChecked(profilePrefs.getAllowMobileSearch());
        ckbtnMobileSearch.setTag(profilePrefs.getAllowMobileSearch());
        ckbtnNoNearPersionSearch.setChecked(profilePrefs.getAllowNearSearch());
        ckbtnNoNearPersionSearch.setTag( profilePrefs.getAllowNearSearch());
        // Only the two checkboxes, the three row layouts and the left button get this fragment as
        // their click listener.
        ckbtnNoNearPersionSearch.setOnClickListener(this);
        ckbtnMobileSearch.setOnClickListener(this);
        questionLayout.setOnClickListener(this);

        versionLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        btnFinish.setOnClickListener(this);
        // The fragment passes itself as the callback, so presenter results arrive in the
        // AppSettingCallback methods below.
        settingPresenter = new SettingPresenter(this);
        //获取app设置信息
        if (mChangKaUserModel!=null) {
            settingPresenter.loadAppSetting(mChangKaUserModel.uid);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The listener is installed on every resume and replaces the earlier one. Returning true
        // swallows the back key while logout runs. Returning false lets the dialog handle back as
        // usual and close.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The repeat-count check reacts only to the first key-down event, so holding back
                // shows the toast once rather than repeatedly.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (isLogoutProcessing){//退出处理过程中，不过响应返回键
                        ToastUtils.showToast(getString(R.string.setting_logout_processing));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ViewUtils.releaseViews(topBarLayout,noNearPersonSearchLayout,mobileSearchLayout,questionLayout
                            , versionLayout,logoutLayout,ckbtnNoNearPersionSearch,ckbtnMobileSearch,
                            btnFinish,btnRight,leftText,ivRight,tvTitle,tvVersion);
        if (settingPresenter != null){
            settingPresenter.releaseView();
            settingPresenter = null;
        }

        // dismissAllowingStateLoss is used because onDestroy can run after the state has been
        // saved, and a plain dismiss would then throw IllegalStateException.
        if (logoutDialog != null){
            logoutDialog.dismissAllowingStateLoss();
        }
        logoutDialog = null;

        if (compositeSubscription != null){
            compositeSubscription.clear();
            compositeSubscription = null;
        }

        mChangKaUserModel = null;

    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles its state before the click listener runs, so isChecked here already
        // returns the newly chosen value.
        boolean mAllowNearPersonSearch  = false;
        boolean mAllowMobileSearch =  false;
        ProfilePrefs prefs = null;
        if (v.getId() == R.id.ckbtn_no_near_person_search || v.getId() == R.id.ckbtn_mobile_search
                ||  v.getId() == R.id.question_answer_layout){
            prefs = new ProfilePrefs();
        }

        switch (v.getId()) {
            case R.id.leftBtn:
                dismiss();
                break;
            case R.id.ckbtn_no_near_person_search://允许附近的人搜到你
            case R.id.ckbtn_mobile_search://允许手机号搜到你
                 // Both current states are sent together with every change. For example, with
                 // nearby on and mobile off, tapping mobile sends (true, true, 0).
                 mAllowNearPersonSearch = ckbtnNoNearPersionSearch.isChecked();
                 mAllowMobileSearch = ckbtnMobileSearch.isChecked();
                //请求修改搜索状态
                 if(settingPresenter == null){
                     settingPresenter = new SettingPresenter(this);
                 }
                 // 1: nearby-person search changed, 0: mobile search changed
                 int ckSearchType = v.getId() == R.id.ckbtn_no_near_person_search ? 1 : 0;

                 settingPresenter.changeSearchStatus(mAllowNearPersonSearch,mAllowMobileSearch,ckSearchType);

                break;
            // Any earlier confirmation dialog is dismissed first, so only one logout prompt is on
            // screen at a time.
            case R.id.logout_layout:
                if (logoutDialog != null){
                    logoutDialog.dismissAllowingStateLoss();
                }
                logoutDialog = null;
                logoutDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, false, getResources().getString(R.string.app_tip), getResources().getString(R.string.setting_logout_warning), getResources().getString(R.string.confirm));
                logoutDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                    @Override
                    public void onCancelClick() {
                        if (logoutDialog != null){
                            logoutDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onConfirmClick() {
                        if (settingPresenter == null){
                            settingPresenter = new SettingPresenter(SettingFragment.this);
                        }
                        // The dialog closes right away without waiting for the logout result,
                        // which arrives later through logoutSuccess or logoutError.
                        settingPresenter.logout();
                        if (logoutDialog != null){
                            logoutDialog.dismissAllowingStateLoss();
                        }

                    }
                });
                // Using the child fragment manager ties the prompt to this fragment's lifecycle,
                // not the activity's.
                logoutDialog.show(getChildFragmentManager(),"");
                break;

        }
    }


    @Override
    public void getAppSettingSuccess(AppSettingResponseModel responseModel) {
         // The server's values become the local truth and are written to the prefs and the
         // checkboxes.
         changeSearchStatus(responseModel.nearbySearchEnable,responseModel.phoneSearchEnable);
    }

    @Override
    public void getAppSettingError(int errorCode, String msg) {
           handErrorCode(errorCode,msg);
           DebugLog.debug(String.format("App Setting Error %s",msg));
    }

    @Override
    public void changeSearchStatusSuccess(boolean allowSearchPersonNearby, boolean allowSearchMobile) {
          DebugLog.debug(String.format("Search People  %b  , Search Phone %b ",allowSearchPersonNearby,allowSearchMobile));
          changeSearchStatus(allowSearchPersonNearby,allowSearchMobile);
    }

    @Override
    public void changeSearchStatusError(int errorCode, String msg, boolean previousNearby, boolean previousMobile) {
         DebugLog.debug(String.format("Change Search Status %s",msg));
        if (ckbtnMobileSearch != null) {
            ckbtnMobileSearch.setChecked(previousMobile);
        }
        if (ckbtnNoNearPersionSearch != null) {
            ckbtnNoNearPersionSearch.setChecked(previousNearby);
        }
         handErrorCode(errorCode,msg);
    }

    @Override
    public void logoutSuccess() {
        JPushInterface.setAlias(getContext(),"",new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        RongIM.getInstance().logout();
        clearAppData();
        FragmentActivity parentActivity = getActivity();
        // The player service is stopped and the playlist released only when the host is
        // MyProfileActivity. Other hosts keep playback running.
        if (parentActivity != null && parentActivity instanceof MyProfileActivity){
            MyProfileActivity profileActivity = (MyProfileActivity)parentActivity;
            if (profileActivity.getPlayerService() != null){
                profileActivity.getPlayerService().pause();
                profileActivity.getPlayerService().hideNotification();
                profileActivity.stopService(new Intent(profileActivity, PlayerService.class));
            }

            MusicPlaylistManager.getInstance().release();
        }
    }

    @Override
    public void logoutError(int errorCode, String msg) {
        // A failed server logout still runs the full local logout, so the user is signed out on
        // this device either way.
        DebugLog.debug(String.format("Logout Error %s",msg));
        logoutSuccess();
    }


    /**
     * Writes the prefs first, then mirrors the values into the checkboxes. The null checks mean
     * the values are still saved when the views are absent.
     */
    private void changeSearchStatus(boolean searchNearPersion,boolean searchMobile){
        ProfilePrefs p = new ProfilePrefs();
        p.setAllowNearSearch(searchNearPersion);
        p.setAllowMobileSearch(searchMobile);
        if (ckbtnMobileSearch != null) {
            ckbtnMobileSearch.setChecked(searchMobile);
        }
        if (ckbtnNoNearPersionSearch != null) {
            ckbtnNoNearPersionSearch.setChecked(searchNearPersion);
        }
    }


    private void clearAppData() {
        // The no-argument Handler binds to the looper of the thread that calls clearAppData, so
        // handleMessage and the delayed restart both run on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isLogoutProcessing = false;
                ToastUtils.showToast(getString(R.string.setting_logout_sucess));

                // The restart waits 500 ms after the success toast. isAdded is checked again
                // because the fragment may have been detached during the delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            Activity fragmentActivity = SettingFragment.this.getActivity();
                            if (fragmentActivity!= null &&!fragmentActivity.isFinishing()){
                                Intent intent = new Intent();
                                intent.setClass(fragmentActivity, WelcomeActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so back cannot return to logged-in screens. finish() also
                                // ends the current activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                fragmentActivity.finish();
                            }
                        }
                    }
                }, 500);
            }
        };
        // The flag is set before execute, so the back key is blocked for the whole time the cache
        // is being cleared.
        isLogoutProcessing = true;
        CacheClearTask cacheClearTask = new CacheClearTask(handler);
        cacheClearTask.execute();

    }
}
