/*
 * Shares a link card to QQ or Qzone from a short-lived activity and reports the outcome under the
 * key "QQ_SHARE_OBSERVER_KEY" through ObserverManager. startQQShareActivity packs the content into
 * extras. onCreate reads them back, creates the Tencent instance and the shared listener, and
 * calls share on a first start only. The QQ SDK result then comes back through onActivityResult,
 * which hands it to the listener, and each outcome notifies true or false and finishes the
 * activity.
 */
package com.belnonia.changka.utils.ThirdPartyShare.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.Constants.ThirdPartyConstant;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.extras.ShareExtras;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareActivity extends AppCompatActivity {

    /**
     * Values for shareType; any other value makes share send nothing.
     */
    public static final int QQ_SHARE = 0;
    public static final int QQ_ZONE_SHARE = 1;

    /**
     * Stays -1 when the intent carries no extras, so no share happens; a bundle without a type
     * defaults to QQ_SHARE instead.
     */
    private int shareType = -1;
    private String mTitle = "";
    private String mDescription = "";
    private String mShareUrl = "";
    private String mPicUrl = "";

    private Tencent mTencent;
    private IUiListener shareIUiListener;

    /**
     * Every argument travels as an extra under a ShareExtras key; shareType should be QQ_SHARE or
     * QQ_ZONE_SHARE.
     */
    public static void startQQShareActivity(Context context, String title, String description,
                                            String shareUrl, String picUrl, int shareType) {
        Intent intent = new Intent();
        intent.setClass(context, QQShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ShareExtras.titleKey, title);
        bundle.putString(ShareExtras.descriptionKey, description);
        bundle.putString(ShareExtras.shareUrlKey, shareUrl);
        bundle.putString(ShareExtras.picUrlKey, picUrl);
        bundle.putInt(ShareExtras.shareTypeKey, shareType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getString with a default also replaces an explicit null value, so a
                // caller passing a null title or URL still yields "" here and share never puts
                // null into params.
                shareType = bundle.getInt(ShareExtras.shareTypeKey, QQ_SHARE);
                mTitle = bundle.getString(ShareExtras.titleKey, "");
                mDescription = bundle.getString(ShareExtras.descriptionKey, "");
                mShareUrl = bundle.getString(ShareExtras.shareUrlKey, "");
                mPicUrl = bundle.getString(ShareExtras.picUrlKey, "");

                mTencent = Tencent.createInstance(ThirdPartyConstant.QQ_APP_ID, this);
                // One listener serves both targets: only onComplete reports true, while errors and
                // cancellations report false, and each path closes the activity.
                shareIUiListener = new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ObserverManager.getInstance().notify("QQ_SHARE_OBSERVER_KEY", this, true);
                        QQShareActivity.this.finish();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        DebugLog.debug("QQ SHARE UI ERROR : " + uiError.errorMessage);
                        ObserverManager.getInstance().notify("QQ_SHARE_OBSERVER_KEY", this, false);
                        QQShareActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                        ObserverManager.getInstance().notify("QQ_SHARE_OBSERVER_KEY", this, false);
                        QQShareActivity.this.finish();
                    }
                };
                // After a restart the share has gone to QQ already; its result comes to
                // onActivityResult.
                if (savedInstanceState == null) {
                    share();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, such as the user backing out of QQ, skips the SDK parsing and counts as
        // a failed share.
        if (resultCode == Activity.RESULT_OK) {
            Tencent.handleResultData(data, shareIUiListener);
        } else {
            ObserverManager.getInstance().notify("QQ_SHARE_OBSERVER_KEY", this, false);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTitle = null;
        mDescription = null;
        mShareUrl = null;
        mPicUrl = null;
        shareIUiListener = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 分享接口
     */
    private void share() {
        Bundle params = new Bundle();
        // Both targets send the same title, summary and target URL; QQ takes a single imageUrl
        // string while Qzone takes it as a one-element list under the same key.
        if (shareType == QQ_SHARE) {
            params.putInt("req_type", 1);
            params.putString("title", mTitle);
            params.putString("summary", mDescription);
            params.putString("targetUrl", mShareUrl);
            params.putString("imageUrl", mPicUrl);
            if (mTencent != null) {
                mTencent.shareToQQ(QQShareActivity.this, params, shareIUiListener);
            }
        } else if (shareType == QQ_ZONE_SHARE) {
            params.putInt("req_type", 1);
            params.putString("title", mTitle);
            params.putString("summary", mDescription);
            params.putString("targetUrl", mShareUrl);
            ArrayList<String> list = new ArrayList<>();
            list.add(mPicUrl);
            params.putStringArrayList("imageUrl", list);
            if (mTencent != null) {
                mTencent.shareToQzone(QQShareActivity.this, params, shareIUiListener);
            }
        }
    }
}
