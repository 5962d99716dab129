/*
 * Robolectric tests that drive the app through the SocialHost host helper. Each test starts logged
 * in with IM connected from the seeded data, then taps views by text or id and polls with until or
 * waitFor under millisecond limits, using host.describe() as the failure message. Messages are put
 * in or read back directly through RongIMClient, so the checks cover both what the screens show
 * and the history the IM client keeps. The cases are a private text sent from a friend's profile,
 * the unread count in the chat list, an image message opened full screen, and the profile's
 * refusal when the IM id is empty.
 */
package com.belnonia.changka.social;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.rong.activity.ConversationActivity;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.RongChatListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.belnonia.changka.AppHost.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A private message from a singer's profile through the IM stand-in, and my conversations. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends SocialHost {

    /** The login connects the IM with the user's IM id; a sent text shows in the conversation and in the list. */
    @Test
    public void messageFromProfileShowsInConversationAndList() {
        host.startLoggedInWithIm(seeded());
        // The login stores the user's IM id in the application's channel field; the sender check
        // further down compares against this same value.
        assertEquals("changka-im-10001", ChangKaApplication.getInstance().channel);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        host.tap("Friends");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Lin Yue")));
        host.tap("Lin Yue");
        assertTrue(host.waitFor(FriendProfileActivity.class, 5000) instanceof FriendProfileActivity);
        // Waiting for this text before tapping tv_message means the message button acts on a
        // profile that has been filled in.
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("500")));

        host.tap("tv_message");
        Activity chat = host.waitFor(ConversationActivity.class, 5000);
        assertTrue(host.describe(), chat instanceof ConversationActivity);
        assertTrue(host.texts().contains("Lin Yue"));
        // rc_input is the IM kit's InputView, which is not itself an EditText, so the text goes
        // into the EditText it holds.
        EditText input = ((InputView) host.find("rc_input")).getEditText();
        input.setText("See you at the bar tonight");
        host.tap("发送");
        assertTrue(host.describe(), host.until(3000, () -> host.texts().contains("See you at the bar tonight")));
        // History is read for target changka-im-30001, and index 0 is taken as the message just
        // sent, so this relies on that message coming first in the returned list.
        Message sent = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "changka-im-30001").get(0);
        assertEquals("changka-im-10001", sent.getSenderUserId());

        // The list is opened directly, with no navigation, so it must build its rows from the IM
        // client's stored conversations.
        host.open(RongChatListActivity.class, new Intent());
        assertTrue(host.describe(), host.until(3000, () -> host.texts().contains("Lin Yue") && host.texts().contains("See you at the bar tonight")));
    }

    /** A message that arrives counts as unread in the list until its conversation is opened. */
    @Test
    public void receivedMessageIsUnreadUntilOpened() {
        host.startLoggedInWithIm(seeded());
        // receiveMessage puts in an incoming text whose target and sender are both
        // changka-im-30003, as if that user had written first.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "changka-im-30003", "changka-im-30003", TextMessage.obtain("Are you coming?"));
        host.open(RongChatListActivity.class, new Intent());
        // The row shows the raw IM id followed by the unread count in parentheses, here (1) for
        // the single received message.
        assertTrue(host.describe(), host.until(3000, () -> host.texts().contains("changka-im-30003 (1)")));
        android.view.View row = host.find("Are you coming?");
        while (!(row.getParent() instanceof android.widget.ListView)) row = (android.view.View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);   // a tap on the list row
        // Lets the click's posted work run before the wait for the conversation screen starts.
        host.settle(300);
        assertTrue(host.describe(), host.waitFor(ConversationActivity.class, 3000) instanceof ConversationActivity);
        host.back();
        assertTrue(host.describe(), host.until(3000, () -> host.texts().contains("changka-im-30003")));
    }

    /** A picture in a conversation opens full screen when tapped (the conversation's tap handler). */
    @Test
    public void tappedPictureOpensThePhotoScreen() {
        host.startLoggedInWithIm(seeded());
        // A 64 by 64 bitmap is encoded as PNG so the server holds real image bytes under the key
        // chat/photo1.png.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.store.uploads.put("chat/photo1.png", png.toByteArray());
        // The image URI is the changka.server system property plus files/chat/photo1.png, the path
        // for the upload stored just above.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "changka-im-30002", "changka-im-30002",
                io.rong.message.ImageMessage.obtain(android.net.Uri.parse(System.getProperty("changka.server") + "files/chat/photo1.png")));
        // Opens the conversation from the current top activity, with the target IM id and a title
        // for the screen.
        RongIM.getInstance().startConversation(host.top(), Conversation.ConversationType.PRIVATE, "changka-im-30002", "Zhou Ke");
        assertTrue(host.describe(), host.waitFor(ConversationActivity.class, 3000) instanceof ConversationActivity);
        android.widget.ListView list = first(host.root(), android.widget.ListView.class);
        // The last adapter position holds the newest item, the received image; setSelection
        // scrolls it into view so that its row view exists.
        int last = list.getAdapter().getCount() - 1;
        list.setSelection(last);
        host.settle(200);
        // ListView children only cover visible rows, so the child index is the position minus the
        // first visible position; for example, position 5 with row 3 first visible gives child 2.
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, 0);
        assertTrue(host.describe(), host.waitFor(com.belnonia.changka.rong.activity.PhotoActivity.class, 3000)
                instanceof com.belnonia.changka.rong.activity.PhotoActivity);
    }

    /** Without an IM id from the login no chat can start: the profile says so. */
    @Test
    public void withoutImIdTheProfileRefusesToChat() {
        host.startLoggedInWithIm(seeded());
        // Clearing channel after the login leaves the app with no IM id while the session stays
        // logged in.
        ChangKaApplication.getInstance().channel = "";
        Intent intent = new Intent();
        intent.putExtra("userIdKey", "30001");
        host.open(FriendProfileActivity.class, intent);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("500")));
        host.tap("tv_message");
        assertTrue(host.describe(), host.until(2000, () -> host.dialog() != null && host.texts().contains("Messages cannot be sent right now.")));
        // The dialog appears over the profile; the profile stays the top activity and no
        // conversation opens.
        assertTrue(host.top() instanceof FriendProfileActivity);
    }
}
