/*
 * Turns payment parameters into a WeChat PayReq and sends it through the WeChat SDK. The
 * constructor creates the API object and registers the app id, buildPayReq fills one reused PayReq
 * from the given map, and sendPayReq hands a request to the SDK. release nulls the fields, after
 * which the helper must not be used again.
 */
package com.belnonia.changka.utils.pay;

import android.app.Activity;
import android.util.Log;

import com.belnonia.changka.utils.DebugLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeChatPayHelper {
  private IWXAPI wxApi;
  /**
   * One request object reused by every buildPayReq call, so each call overwrites the fields of the
   * request returned before.
   */
  private PayReq payReq;
  private StringBuffer signLog;

  private Map<String,String> extras = null;
  private String prepayInfo = "";

  public WeChatPayHelper(Activity activity) {
    wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
    payReq = new PayReq();
    signLog = new StringBuffer();
  }

  public PayReq buildPayReq(HashMap<String, String> params) {
    if (params == null || params.size() == 0) {
      return null;
    }

    // Values are copied as given, and a missing key leaves that field null.
    payReq.appId = params.get("appid");
    payReq.partnerId = params.get("partnerid");
    payReq.prepayId = params.get("prepayid");
    payReq.packageValue = params.get("package");
    payReq.nonceStr = params.get("noncestr");
    payReq.timeStamp = params.get("timestamp");

    List<NameValuePair> signParams = new LinkedList<NameValuePair>();
    signParams.add(new BasicNameValuePair("appid", payReq.appId));
    signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
    signParams.add(new BasicNameValuePair("package", payReq.packageValue));
    signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
    signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
    signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

    // The sign is taken from the map rather than computed here; signParams is only written to the
    // log.
    payReq.sign = params.get("sign");

    signLog.append("sign\n" + payReq.sign + "\n\n");
    Log.e("orion", signParams.toString());

    return payReq;
  }

  public void sendPayReq(PayReq payReq) {
    // Registers the app id again before sending, and logs both returned flags.
    boolean reg = wxApi.registerApp("YOUR_WECHAT_APP_ID");
    boolean req = wxApi.sendReq(payReq);
    DebugLog.buildMessage("sendPayReq %b", reg);
    DebugLog.buildMessage("sendPayReq %b", req);
  }

  public void release() {
    if (this.extras != null) {
      this.extras.clear();
      this.extras = null;
    }
    this.signLog = null;
    this.payReq = null;
    this.wxApi = null;
    this.prepayInfo = null;
  }
}
