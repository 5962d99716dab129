/*
 * Receives WeChat's payment result through the SDK and broadcasts its error code. The Bundle goes
 * through ObserverManager to each of the three screens listening under their own keys, and then
 * the activity finishes. Both a fresh start and a re-delivered intent go through handleIntent,
 * which calls back onResp.
 */
package com.belnonia.changka.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnonia.changka.ui.activity.BookingActivity;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.belnonia.changka.ui.fragment.PaymentVIewFragment;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with the result of a payment. The error code goes, as
 * Bundle{"BUNDLEKEY_WEIXIN_ERRORCODE": errCode}, to the screens that wait for it under their keys.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String BUNDLEKEY_WEIXIN_ERRORCODE = "BUNDLEKEY_WEIXIN_ERRORCODE";

    /**
     * Every key here gets the same Bundle. Adding a screen that waits for the pay result means
     * adding its key here.
     */
    private static final String[] PAY_RESPONSE_KEYS = {
            BookingActivity.WEIXIN_PAY_RESPONSE_KEY,
            PaymentVIewFragment.PAY_VIEW_WEIXIN_PAY_RESPONSE_KEY,
            DiamondPayDialogFragment.DIAMOND_PAY_RESPONSE_KEY};

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // An intent that the SDK cannot handle leaves nothing to wait for, so the activity closes
        // at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent rather than the one that first started
        // the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, and any other kind is dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLEKEY_WEIXIN_ERRORCODE, resp.errCode);
            for (String key : PAY_RESPONSE_KEYS) {
                ObserverManager.getInstance().notify(key, this, bundle);
            }
        }
        // The activity finishes whatever the response type, so it never stays on screen.
        finish();
    }
}
