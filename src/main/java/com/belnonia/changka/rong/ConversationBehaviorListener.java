/*
 * Sends two kinds of taps from the RongIM conversation screen to app activities and returns true
 * only when it has started one. A portrait tap takes the uid from the chat user id and opens the
 * friend profile. An image-message tap hands the whole Message to PhotoActivity as an Intent
 * extra. Any other tap returns false and opens nothing.
 */
package com.belnonia.changka.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belnonia.changka.rong.activity.PhotoActivity;
import com.belnonia.changka.ui.activity.FriendProfileActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

/**
 * Taps in the conversation screen: a portrait opens that user's profile (the chat id ends in the
 * uid after its last '-'), an image message opens PhotoActivity.
 */
public class ConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        // The cast to Activity below needs an Activity context, and the uid parsing needs a
        // non-null id; in any other case false is returned.
        if (!(context instanceof Activity) || user == null || user.getUserId() == null) {
            return false;
        }
        String chatId = user.getUserId();
        // Example: "a-b-1024" has its last '-' at index 3, so the uid is "1024"; an id with no '-'
        // gives -1 + 1 = 0 and the whole id is kept.
        String uid = chatId.substring(chatId.lastIndexOf('-') + 1);
        // A null portrait URI is passed as an empty string, so the profile screen never receives
        // null for it.
        FriendProfileActivity.startFriendProfileActivity((Activity) context, uid, user.getName(),
                user.getPortraitUri() == null ? "" : user.getPortraitUri().toString(), 0, null);
        return true;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Only ImageMessage content is handled here; a null message or any other content type
        // returns false.
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            return false;
        }
        Intent intent = new Intent(context, PhotoActivity.class);
        // The Message itself is the extra, so PhotoActivity reads it back under BUNDLE_MESSAGE.
        intent.putExtra(PhotoActivity.BUNDLE_MESSAGE, message);
        context.startActivity(intent);
        return true;
    }
}
