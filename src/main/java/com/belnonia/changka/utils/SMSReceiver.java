/*
 * Broadcast receiver that rebuilds SMS messages from the intent's "pdus" extra, joins their bodies
 * in order, and passes the last six characters to SmsCodeListener. A missing intent, extras
 * bundle, pdus array or required format ends the receive silently.
 */
package com.belnonia.changka.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

public class SMSReceiver extends BroadcastReceiver {

    private SmsCodeListener listener;

    public SMSReceiver(SmsCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLog.debug("SMSReceiver");
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        // Each entry is the byte[] of one message part; a multipart SMS arrives as several parts,
        // joined in order below.
        Object[] object = (Object[]) bundle.get("pdus");
        SmsMessage[] sms;
        String format = null;
        if (object == null) {
            return;
        }

        format = intent.getStringExtra("format");
        DebugLog.debug("SMSReceiver format %s", format);
        sms = new SmsMessage[object.length];
        for (int i = 0; i < sms.length; i++) {
            byte[] b = (byte[]) object[i];
            // Where the format argument is supported, the two-argument createFromPdu is used, and
            // a missing format aborts the whole receive. Older versions use the single-argument
            // form.
            if (VersionUtils.isSmsFormatSupported()) {
                if (TextUtils.isEmpty(format)) {
                    return;
                }
                sms[i] = SmsMessage.createFromPdu(b, format);
            } else {
                sms[i] = SmsMessage.createFromPdu(b);
            }
        }

        if (sms == null) {
            return;
        }

        StringBuilder bodyText = new StringBuilder("");
        for (SmsMessage currentMessage : sms) {
            bodyText.append(currentMessage.getMessageBody());
        }
        if (listener != null && bodyText != null) {
            DebugLog.debug("SMSReceiver result %s", bodyText.toString());
            // the verification code is the last six characters of the message
            if (bodyText.length() >= 6) {
                // Example: a body ending in "code 482913" yields "482913". The characters are not
                // checked to be digits, so any trailing six characters are passed.
                String verifyCode = bodyText.substring(bodyText.length() - 6, bodyText.length());
                listener.onCodeReceived(verifyCode);
            }
        }
    }

    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }
}
