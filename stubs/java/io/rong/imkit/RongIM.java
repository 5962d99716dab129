// Stand-in for Rong IM's RongIM (IMKit entry point) over the in-memory RongIMClient stand-in:
// connection state, the current user and the user-info cache, the listeners the app registers,
// and opening a conversation screen. A conversation opens as the activity that handles
// ACTION_VIEW of rong://<package>/conversation/<type>?targetId=...&title=... (the app's
// ConversationActivity, which embeds ConversationFragment).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener conversationBehaviorListener;

    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private OnReceiveUnreadCountChangedListener unreadCountListener;
    private Conversation.ConversationType[] unreadCountTypes = new Conversation.ConversationType[0];
    private int lastUnreadCount;

    private final Runnable unreadCountWatcher = new Runnable() {
        @Override
        public void run() {
            int count = RongIMClient.getInstance().getTotalUnreadCount(unreadCountTypes);
            // Only a rise of the total is reported here, while Rong IMKit also calls
            // onMessageIncreased when the count falls, such as after messages are read.
            boolean increased = count > lastUnreadCount;
            lastUnreadCount = count;
            if (increased && unreadCountListener != null) unreadCountListener.onMessageIncreased(count);
        }
    };

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        synchronized (this) {
            currentUserInfo = null;
            userInfoCache.clear();
            lastUnreadCount = 0;
        }
        RongIMClient.getInstance().logout();
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * Only the current user or a cached entry is returned, otherwise null, while Rong IMKit also
     * asks its registered user-info provider for an uncached id.
     */
    public synchronized UserInfo getUserInfo(String userId) {
        if (currentUserInfo != null && currentUserInfo.getUserId() != null && currentUserInfo.getUserId().equals(userId)) {
            return currentUserInfo;
        }
        return userInfoCache.get(userId);
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /** When on, each message sent carries the current user's info. */
    public synchronized void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    /** The listener hears the total unread count of these conversation types whenever it grows. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadCountListener = listener;
        unreadCountTypes = types == null ? new Conversation.ConversationType[0] : types;
        lastUnreadCount = RongIMClient.getInstance().getTotalUnreadCount(unreadCountTypes);
        RongIMClient.getInstance().addChangeListener(unreadCountWatcher);
    }

    /** Sends (stores) a message from the current user. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        // The message is stored and handed back at once, while Rong IMKit's sendMessage reports
        // success or failure through a callback instead.
        UserInfo sender;
        boolean attach;
        synchronized (this) {
            sender = currentUserInfo;
            attach = messageAttachedUserInfo;
        }
        if (attach && sender != null && content.getUserInfo() == null) content.setUserInfo(sender);
        String senderId = sender != null ? sender.getUserId() : RongIMClient.getInstance().getCurrentUserId();
        return RongIMClient.getInstance().sendMessage(type, targetId, senderId, content);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        // The info argument is ignored here and a plain conversation opens, while Rong IMKit
        // passes it on to start the customer-service session.
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RongIMClient.getInstance().setConversationTitle(type, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    /** Taps in a conversation screen; return true when handled. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);
    }
}
