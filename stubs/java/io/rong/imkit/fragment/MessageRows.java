// Part of the Rong IMKit stand-in (no counterpart in the real SDK): the plain text rows the
// conversation and conversation-list fragments show.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

final class MessageRows {
    private MessageRows() {
    }

    /** What a message says, as one line of text. */
    static String describe(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof ImageMessage) return "[图片]";
        if (content instanceof VoiceMessage) return "[语音]";
        if (content instanceof RichContentMessage) return ((RichContentMessage) content).getContent();
        if (content instanceof InformationNotificationMessage) return ((InformationNotificationMessage) content).getMessage();
        return "";
    }

    /** The display name of a user: cached user info, else info attached to the message, else the id. */
    static String nameOf(String userId, MessageContent content) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        if (info == null && content != null) info = content.getUserInfo();
        if (info != null && info.getName() != null && !info.getName().isEmpty()) return info.getName();
        return userId == null ? "" : userId;
    }

    /** A row of two lines: a bold title and the text under it. */
    static LinearLayout twoLineRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(title);
        TextView text = new TextView(context);
        text.setTextColor(Color.LTGRAY);
        row.addView(text);
        return row;
    }

    static void bind(LinearLayout row, String title, String text) {
        ((TextView) row.getChildAt(0)).setText(title);
        ((TextView) row.getChildAt(1)).setText(text);
    }
}
