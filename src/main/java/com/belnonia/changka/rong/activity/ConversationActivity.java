package com.belnonia.changka.rong.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.rong.ConversationBehaviorListener;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ViewUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.model.UserInfo;

/**
 * 会话界面。
 * <p/>
 */
public class ConversationActivity extends FragmentActivity {

    private ConversationFragment mConversationFragment;
    private Fragment mMessageInputFragment;
    private String targetId = "", groupName = "";

    private TextView titleText,leftText,detailText;
    private InputView ivRcInput;
    private Button rightBtn, leftBtn;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_chat);

        mConversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        mMessageInputFragment = mConversationFragment.getChildFragmentManager().findFragmentById(android.R.id.toggle);
        ivRcInput = (InputView) (mMessageInputFragment.getActivity().findViewById(R.id.rc_input));
        Intent intent = getIntent();
        if (intent != null) {
            View topBar = (View) findViewById(R.id.topBar);
            titleText = (TextView) topBar.findViewById(R.id.titleText);
            titleText.setTextColor(getResources().getColor(R.color.text_yellow));
            titleText.setTypeface(Typeface.DEFAULT_BOLD);

            leftText = (TextView) topBar.findViewById(R.id.leftText);
            leftText.setText(getResources().getString(R.string.back));
            leftText.setTypeface(Typeface.DEFAULT_BOLD);
            leftText.setTextColor(getResources().getColor(R.color.text_yellow));
            leftText.setVisibility(View.VISIBLE);
            leftBtn = (Button) topBar.findViewById(R.id.leftBtn);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            RongIM.getInstance().setCurrentUserInfo(new UserInfo(ChangKaApplication.getInstance().channel,
                    ChangKaApplication.getInstance().user.uname,
                    Uri.parse(ChangKaApplication.getInstance().user.headpic)));
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            RongIM.setConversationBehaviorListener(new ConversationBehaviorListener());

            setTopBarView(intent);

            if (VersionUtils.needsRuntimePermissions()) {
                PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGetSuccess() {

                    }

                    @Override
                    public void onPermissionGetFail(String[] permissions) {
                        ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, ConversationActivity.this.getResources().getString(R.string.app_tip),
                                ConversationActivity.this.getResources().getString(R.string.no_permission_camera), ConversationActivity.this.getResources().getString(R.string.confirm));
                        FragmentTransaction transaction = ConversationActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.add(showInfoDialog, "");
                        transaction.commitAllowingStateLoss();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }

            /** 通知列表刷新数据 **/
            Bundle bundle = new Bundle();
            bundle.putInt("updateEventKey", 1);
            ObserverManager.getInstance().notify("daChangKaObserverKey", ConversationActivity.this, bundle);
        }
    }

    private void setTopBarView(Intent intent) {
        String title = intent.getData().getQueryParameter("title");
        targetId = intent.getData().getQueryParameter("targetId");
        groupName = title;
        if (!TextUtils.isEmpty(title) && titleText != null) {
            titleText.setText(title);
        }
        String type = intent.getData().getLastPathSegment();
        if (detailText != null && !TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("private")) {
                detailText.setVisibility(View.GONE);
            } else {
                detailText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.releaseView(leftText);
        ViewUtils.releaseView(leftBtn);
        ViewUtils.releaseView(titleText);
        ViewUtils.releaseView(detailText);
        mConversationFragment = null;
        mMessageInputFragment = null;
        ViewUtils.releaseView(ivRcInput);
        targetId = null;
        groupName = null;
    }
}
