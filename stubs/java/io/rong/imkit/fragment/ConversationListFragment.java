// Stand-in for Rong IMKit's ConversationListFragment: the conversations of the in-memory
// RongIMClient stand-in, latest first (title, last message, unread count). The URI given to
// setUri names the conversation types shown as its query parameter names (all types without one).
// Tapping a conversation opens it through RongIM.startConversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private ConversationAdapter adapter;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), titleOf(conversation));
            }
        });
        return listView;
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

    private Conversation.ConversationType[] shownTypes() {
        List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
        if (uri != null && uri.getQueryParameterNames() != null) {
            for (String name : uri.getQueryParameterNames()) {
                Conversation.ConversationType type = Conversation.ConversationType.fromName(name);
                if (type != null) types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[types.size()]);
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(RongIMClient.getInstance().getConversationList(shownTypes()));
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private static String titleOf(Conversation conversation) {
        UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                && user != null && user.getName() != null && !user.getName().isEmpty()) {
            return user.getName();
        }
        return conversation.getConversationTitle();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : MessageRows.twoLineRow(getActivity());
            Conversation conversation = conversations.get(position);
            String title = titleOf(conversation);
            // The unread count goes into the title as text, so 3 unread messages in a conversation
            // titled Team show as "Team (3)", where IMKit draws a separate badge.
            if (conversation.getUnreadMessageCount() > 0) title += " (" + conversation.getUnreadMessageCount() + ")";
            MessageRows.bind(row, title, MessageRows.describe(conversation.getLatestMessage().getContent()));
            return row;
        }
    }
}
