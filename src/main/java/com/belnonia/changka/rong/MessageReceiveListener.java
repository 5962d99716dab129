package com.belnonia.changka.rong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.activity.NotificationActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class MessageReceiveListener implements RongIMClient.OnReceiveMessageListener{
    private static final String TAG = MessageReceiveListener.class.getSimpleName();

    @Override
    public boolean onReceived(Message message, int i) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG, "onReceived-TextMessage:"+textMessage.getContent());
        }
        else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onReceived-ImageMessage:"+imageMessage.getRemoteUri());
        }
        else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onReceived-voiceMessage:"+voiceMessage.getUri().toString());
        }
        else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onReceived-RichContentMessage:"+richContentMessage.getContent());
        }
        else if(messageContent instanceof InformationNotificationMessage) {
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            Log.d(TAG, "onReceived-informationNotificationMessage:"+informationNotificationMessage.getMessage());
        }
        else {
            Log.d(TAG, "onReceived-其他消息，自己来判断处理");
        }
        boolean isReceive = false;

        if(messageContent != null && messageContent.getUserInfo() != null){
            isReceive = true;

            String name = messageContent.getUserInfo().getName();
            if(name == null || name.length() == 0){
                name = ChangKaApplication.getInstance().getResources().getString(R.string.rong_new_message_no_name);
            }
            Intent intent = new Intent();
            intent.setClass(ChangKaApplication.getInstance(), NotificationActivity.class);
            PendingIntent pendingIntent =PendingIntent.getActivity(ChangKaApplication.getInstance(),
                    0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // 通知栏消息
            showNotification(name, ChangKaApplication.getInstance().getResources().getString(R.string.rong_new_message), true, pendingIntent);

            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
                UserInfo userInfo = new UserInfo(messageContent.getUserInfo().getUserId(),
                        messageContent.getUserInfo().getName(),
                        messageContent.getUserInfo().getPortraitUri());
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }



        return isReceive;
    }

    public void registerListener(){
        RongIM.getInstance().setOnReceiveMessageListener(this);
    }

    //弹出通知框
    public void showNotification(String title, String content, boolean autoCancel, PendingIntent pendingIntent) {
        // 获得 NotificationManager 实例
        NotificationManager nm = (NotificationManager) ChangKaApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ChangKaApplication.getInstance())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(autoCancel)
                .setDefaults(Notification.DEFAULT_ALL);

        if(content.length()>10){
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(content);
            builder.setStyle(bigTextStyle);
        }

        builder.setContentIntent(pendingIntent);

        nm.cancel(2016);
        nm.notify(2016, builder.build());
    }
}
