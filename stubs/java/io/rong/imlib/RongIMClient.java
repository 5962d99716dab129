// Stand-in for Rong IM's RongIMClient (the IM connection and message store). There is no IM
// server: connecting only checks that a token is given, and messages are kept in memory per
// conversation (type + target id) for the life of the process. Messages the user sends are stored
// at once and show in their conversation and the conversation list; receiveMessage stores a
// message from someone else and hands it to the OnReceiveMessageListener, as a push from the IM
// server would. Callbacks run on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> conversations = new LinkedHashMap<String, List<Message>>();
    private final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();
    private final Map<Integer, Message> messagesById = new HashMap<Integer, Message>();
    private final Map<String, String> titles = new HashMap<String, String>();
    private final List<Runnable> changeListeners = new ArrayList<Runnable>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    private OnReceiveMessageListener onReceiveMessageListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the store lives in memory and there is no server to reach. */
    public static void init(Context context) {
    }

    /** With a token the client is connected at once, the token standing for the user id. */
    public static void connect(final String token, final ConnectCallback callback) {
        final boolean valid = token != null && !token.trim().isEmpty();
        synchronized (INSTANCE) {
            if (valid) {
                INSTANCE.currentUserId = token;
                INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
        }
        if (callback == null) return;
        INSTANCE.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onSuccess(token);
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Disconnects and forgets this user's messages. */
    public void logout() {
        synchronized (this) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            currentUserId = null;
            conversations.clear();
            unreadCounts.clear();
            messagesById.clear();
            titles.clear();
        }
        notifyChanged();
    }

    public synchronized void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /** Stores a message the current user sends and returns it. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message;
        synchronized (this) {
            message = store(type, targetId, senderUserId != null ? senderUserId : currentUserId, content);
        }
        notifyChanged();
        return message;
    }

    /** Stores a message from another user (unread) and hands it to the receive listener. */
    public Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        final Message message;
        synchronized (this) {
            message = store(type, targetId, senderUserId, content);
            String key = key(type, targetId);
            Integer unread = unreadCounts.get(key);
            unreadCounts.put(key, unread == null ? 1 : unread + 1);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = onReceiveMessageListener;
                if (listener != null) listener.onReceived(message, 0);
            }
        });
        notifyChanged();
        return message;
    }

    /** The messages of one conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(key(type, targetId));
        return messages == null ? new ArrayList<Message>() : new ArrayList<Message>(messages);
    }

    /** The conversations of the given types (all when none are given), latest activity first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Map.Entry<String, List<Message>> entry : conversations.entrySet()) {
            List<Message> messages = entry.getValue();
            if (messages.isEmpty()) continue;
            Message latest = messages.get(messages.size() - 1);
            if (!isOneOf(latest.getConversationType(), types)) continue;
            Integer unread = unreadCounts.get(entry.getKey());
            String title = titles.get(entry.getKey());
            list.add(new Conversation(latest.getConversationType(), latest.getTargetId(),
                    title != null ? title : latest.getTargetId(), latest, unread == null ? 0 : unread));
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long diff = b.getLatestMessage().getSentTime() - a.getLatestMessage().getSentTime();
                if (diff != 0) return diff > 0 ? 1 : -1;
                return b.getLatestMessage().getMessageId() - a.getLatestMessage().getMessageId();
            }
        });
        return list;
    }

    /** Unread messages in conversations of the given types (all when none are given). */
    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Map.Entry<String, List<Message>> entry : conversations.entrySet()) {
            List<Message> messages = entry.getValue();
            Integer unread = unreadCounts.get(entry.getKey());
            if (unread != null && !messages.isEmpty() && isOneOf(messages.get(0).getConversationType(), types)) {
                total += unread;
            }
        }
        return total;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Integer removed;
        synchronized (this) {
            removed = unreadCounts.remove(key(type, targetId));
        }
        if (removed != null) notifyChanged();
    }

    /** The title the conversation list shows for a conversation (its target id until one is set). */
    public synchronized void setConversationTitle(Conversation.ConversationType type, String targetId, String title) {
        if (title != null && !title.isEmpty()) titles.put(key(type, targetId), title);
    }

    public synchronized Message getMessage(int messageId) {
        return messagesById.get(messageId);
    }

    /** Runs the listener on the main thread whenever a message is stored or read, or on logout. */
    public synchronized void addChangeListener(Runnable listener) {
        if (!changeListeners.contains(listener)) changeListeners.add(listener);
    }

    public synchronized void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private Message store(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = new Message(nextMessageId++, type, targetId, senderUserId, System.currentTimeMillis(), content);
        String key = key(type, targetId);
        List<Message> messages = conversations.remove(key);
        if (messages == null) messages = new ArrayList<Message>();
        messages.add(message);
        conversations.put(key, messages);
        messagesById.put(message.getMessageId(), message);
        return message;
    }

    private void notifyChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Runnable> listeners;
                synchronized (RongIMClient.this) {
                    listeners = new ArrayList<Runnable>(changeListeners);
                }
                for (Runnable listener : listeners) listener.run();
            }
        });
    }

    private static boolean isOneOf(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        if (types == null || types.length == 0) return true;
        for (Conversation.ConversationType candidate : types) {
            if (candidate == type) return true;
        }
        return false;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            NETWORK_UNAVAILABLE,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more received messages follow this one. */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onTokenIncorrect();

        /** Not raised by this stand-in: without an IM server nothing else can fail. */
        public void onError(ErrorCode errorCode) {
        }
    }
}
