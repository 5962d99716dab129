/*
 * Sets the application's device id as the push alias and retries until the push service reports
 * success. setAliasIfNeeded waits in 10-second steps while the id is empty, then calls setAlias
 * with this object as the callback. On a failed result, gotResult posts the same runnable again
 * after 2 seconds, at most five times. On success it stores the registered flag and clears the
 * stored preferences, the handler and the runnable.
 */
package com.belnonia.changka.jpush;

import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;

import java.util.Set;

public class AliasRetryCallback implements TagAliasCallback {
    private AppPrefs aliasStore;
    private final int maxRetries = 5;
    /**
     * This counts failed results only, so the 10-second waits for an empty device id do not use it
     * up and carry on with no limit.
     */
    private int retryCount = 0;
    private Handler handler = new Handler();
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            setAliasIfNeeded();
        }
    };
    public void setAliasIfNeeded() {
        // A new AppPrefs is made on every pass, and gotResult relies on it being non-null to treat
        // a result as this object's own success.
        aliasStore = new AppPrefs();
        if(ChangKaApplication.getInstance().deviceId == null ||
                ChangKaApplication.getInstance().deviceId.length() == 0) {
            handler.postDelayed(retryRunnable, 10000);
            return;
        }

        // The stored flag skips the alias call after an earlier success has written it.
        if(!aliasStore.getRegisterJPush()) {
            JPushInterface.setAlias(ChangKaApplication.getInstance(), ChangKaApplication.getInstance().deviceId, this);
        }
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {
        // A result code of 0 counts as success; aliasStore is non-null only after setAliasIfNeeded
        // has run.
        if (i == 0 && aliasStore != null) {
            aliasStore.setRegisterJPush(true);
            aliasStore = null;
            if(retryRunnable != null) {
                handler.removeCallbacks(retryRunnable);
            }
            handler = null;
            retryRunnable = null;
        } else {
            // Example: after five failures retryCount is 5, so a sixth failure posts nothing more.
            if(retryCount < maxRetries) {
                handler.postDelayed(retryRunnable, 2000);
                retryCount++;
            }
        }
    }
}
