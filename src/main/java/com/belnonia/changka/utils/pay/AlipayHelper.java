/*
 * Runs an Alipay payment on a new background thread, since payV2 waits for the payment result, and
 * reports the outcome through PayCallback.
 */
package com.belnonia.changka.utils.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belnonia.changka.alipay.AlipayResult;

import java.util.Map;

public class AlipayHelper {
  public static void pay(final Activity activity, final String payInfo, final PayCallback callback) {
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(payInfo, true);
        AlipayResult alipayResult = new AlipayResult(result);
        String resultStatus = alipayResult.getResultStatus();

        // Only the status "9000" counts as success; every other status, null included, calls
        // onFailure, and both callbacks run on the payment thread rather than the UI thread.
        if (TextUtils.equals(resultStatus, "9000")) {
          callback.onSuccess();
        } else {
          callback.onFailure();
        }
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  public interface PayCallback {
    void onSuccess();
    void onFailure();
  }
}
