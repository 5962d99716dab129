// Stand-in for Rong IMKit's ConversationFragment: the messages of one conversation (oldest
// first) and an InputView to send text, over the in-memory RongIMClient stand-in. It reads the
// conversation from its activity's intent data (rong://<package>/conversation/<type>?targetId=...).
// The input area is the container android.R.id.toggle, which holds a child fragment, as the app
// expects; the InputView in it carries the id the app names "rc_input" (looked up by name).
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId = "";
    private final List<Message> messages = new ArrayList<Message>();
    private ListView listView;
    private MessageAdapter adapter;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readConversation();
        if (getChildFragmentManager().findFragmentById(android.R.id.toggle) == null) {
            getChildFragmentManager().beginTransaction().add(android.R.id.toggle, new InputFragment()).commitNow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) listener.onMessageClick(getActivity(), view, messages.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        FrameLayout inputArea = new FrameLayout(getActivity());
        inputArea.setId(android.R.id.toggle);
        InputView inputView = new InputView(getActivity());
        int inputId = getResources().getIdentifier("rc_input", "id", getActivity().getPackageName());
        if (inputId != 0) inputView.setId(inputId);
        inputView.setOnSendListener(new InputView.OnSendListener() {
            @Override
            public void onSend(String text) {
                RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text));
                refresh();
            }
        });
        inputArea.addView(inputView);
        root.addView(inputArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeListener(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeChangeListener(refresher);
    }

    private void readConversation() {
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null) return;
        Conversation.ConversationType type = Conversation.ConversationType.fromName(data.getLastPathSegment());
        if (type != null) conversationType = type;
        String target = data.getQueryParameter("targetId");
        if (target != null) targetId = target;
    }

    private void refresh() {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        messages.clear();
        messages.addAll(RongIMClient.getInstance().getHistoryMessages(conversationType, targetId));
        if (adapter != null) adapter.notifyDataSetChanged();
        if (listView != null && !messages.isEmpty()) listView.setSelection(messages.size() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : MessageRows.twoLineRow(getActivity());
            final Message message = messages.get(position);
            MessageRows.bind(row, MessageRows.nameOf(message.getSenderUserId(), message.getContent()),
                    MessageRows.describe(message.getContent()));
            // Rows are plain text, so the bold sender name takes the place of the portrait IMKit
            // draws. Tapping that name raises onUserPortraitClick with the cached user, or else
            // the user info attached to the message.
            row.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener == null) return;
                    String senderId = message.getSenderUserId();
                    io.rong.imlib.model.UserInfo user = RongIM.getInstance().getUserInfo(senderId);
                    if (user == null) user = message.getContent() != null ? message.getContent().getUserInfo() : null;
                    listener.onUserPortraitClick(getActivity(), conversationType, user);
                }
            });
            return row;
        }
    }

    /** The input part of the conversation; its view is the input area the parent builds. */
    public static class InputFragment extends Fragment {
    }
}
