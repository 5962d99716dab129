package com.belnonia.changka.rong;

import android.content.Context;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

public class RongChatLauncher {

    /**
     * 启动单聊界面
     * @param context       应用上下文
     * @param toUserInfo    聊天对象的用户信息
     * @param fromUserInfo  启动会话界面的用户信息
     */
    public static void startPrivateChatWithUser(Context context, UserInfo toUserInfo, UserInfo fromUserInfo){
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
            //toUserInfo is the chat target
            RongIM.getInstance().refreshUserInfoCache(toUserInfo);
            //fromUserInfo is the current user info
            RongIM.getInstance().setCurrentUserInfo(fromUserInfo);
            RongIM.getInstance().setMessageAttachedUserInfo(true);

            RongIM.getInstance().startPrivateChat(context, toUserInfo.getUserId(), toUserInfo.getName());
        }
    }

    /**
     * 启动客服聊天界面
     * @param context       应用上下文
     * @param fromUserInfo  启动会话界面的用户信息
     */
    public static void startCustomerServiceChat2(Context context, UserInfo fromUserInfo) {
        if(ChangKaApplication.getInstance() != null){
            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                    .nickName(ChangKaApplication.getInstance().user.uname)
                    .portraitUrl(ChangKaApplication.getInstance().user.headpic)
                    .userId(ChangKaApplication.getInstance().channel)
                    .build();

        /**
         * 启动客服聊天。
         *
         * @param kefuId   客服客户 id
         * @param title  客服左上角标题
         * @param customServiceInfo   描述当前用户信息的类。
         */
            if (RongIM.getInstance().getCurrentConnectionStatus()
                    .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {

                RongIM.getInstance().setCurrentUserInfo(fromUserInfo);
                RongIM.getInstance().setMessageAttachedUserInfo(true);

                RongIM.getInstance().startCustomerServiceChat(context,
                        "YOUR_KEFU_ID",
                        context.getResources().getString(R.string.customer_service_title), //left title
                        csInfo);
            }
        }
    }
}
