/*
 * Feeds a ListView with chat messages from the list held by the RoomSocketManager singleton,
 * taking RoomSocketManager.chatListLock around each read because that list is shared. SYSTEM
 * messages and all other messages use separate row layouts. getView() inflates a row only when the
 * ListView offers no recycled one and caches the row's text views in a holder stored as its tag.
 * recycle() drops the Context and the holders.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.socket.room.RoomSocketManager;

public class ChatListAdapter extends BaseAdapter {

    private Context context;

    private SystemItemHolder systemHolder;
    private NormalItemHolder normalHolder;

    public ChatListAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType() returns, 0 and 1, so the ListView hands back
        // only rows built with the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        synchronized (RoomSocketManager.chatListLock){
            // Example: a SYSTEM message gives 0 and is drawn with chat_system_item; every other
            // type gives 1 and chat_normal_item.
            return RoomSocketManager.getInstance().getChatList().get(position).getMessageType() == ChatData.MessageType.SYSTEM?0:1;
        }
    }

    @Override
    public int getCount() {
        synchronized (RoomSocketManager.chatListLock){
            // A null list counts as empty, so the ListView asks for no rows at all.
            return RoomSocketManager.getInstance().getChatList()==null?0:RoomSocketManager.getInstance().getChatList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (RoomSocketManager.chatListLock){
            return RoomSocketManager.getInstance().getChatList()==null?null:RoomSocketManager.getInstance().getChatList().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatData data;
        synchronized (RoomSocketManager.chatListLock){
            data = RoomSocketManager.getInstance().getChatList().get(position);
        }
        int type = getItemViewType(position);

        if(convertView==null){
            switch (type){
                case 0:
                    systemHolder = new SystemItemHolder();
                    convertView = View.inflate(context, R.layout.chat_system_item,null);
                    systemHolder.userNameText = (TextView)convertView.findViewById(R.id.user_name_text);
                    systemHolder.contentText  = (TextView)convertView.findViewById(R.id.content_text);
                    convertView.setTag(systemHolder);
                    break;
                default:
                    normalHolder = new NormalItemHolder();
                    convertView = View.inflate(context, R.layout.chat_normal_item,null);
                    normalHolder.userNameText = (TextView)convertView.findViewById(R.id.user_name_text);
                    normalHolder.contentText  = (TextView)convertView.findViewById(R.id.content_text);
                    convertView.setTag(normalHolder);
                    break;
            }
        }

        // The row is filled through whichever holder class sits in its tag; that matches the
        // message's type because the ListView passes back only rows of the same view type.
        if(convertView.getTag() instanceof  SystemItemHolder){
            systemHolder = (SystemItemHolder)convertView.getTag();
            systemHolder.userNameText.setText(data.getUserName());
            systemHolder.contentText.setText(data.getContent());
        }
        else if(convertView.getTag() instanceof  NormalItemHolder){
            normalHolder = (NormalItemHolder)convertView.getTag();
            normalHolder.userNameText.setText(data.getUserName());
            normalHolder.contentText.setText(data.getContent());
        }

        return convertView;
    }

    /**
     * Call only once the adapter is finished with; after this no new rows can be inflated because
     * the Context is gone.
     */
    public void recycle(){
        context      = null;
        normalHolder = null;
        systemHolder = null;
    }

    private final class SystemItemHolder{
        TextView userNameText;
        TextView contentText;
    }

    private final class NormalItemHolder{
        TextView userNameText;
        TextView contentText;
    }

}
