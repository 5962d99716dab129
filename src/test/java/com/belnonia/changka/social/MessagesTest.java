/*
 * Robolectric tests of the message centre and of chat notifications, each starting the app logged
 * in with the seeded data. The host shows system messages and comment messages by fragment name,
 * while received gifts open in MyReceiveGiftListActivity. Results are checked on screen and in the
 * stub's notification store. The notification test feeds a chat message into RongIMClient and
 * reads the posted notification through Robolectric's shadows. It then opens the notification's
 * saved intent twice: once with a running task faked in ActivityManager, and once with none.
 */
package com.belnonia.changka.social;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.MyReceiveGiftListActivity;
import com.belnonia.changka.ui.activity.NotificationActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.fragment.SystemMessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre (system messages, comment messages, received gifts) and a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends SocialHost {

    /** System messages list newest first; deleting one removes it on the server and from the list. */
    @Test
    public void systemMessagesListAndDelete() throws Exception {
        host.startLoggedInWithIm(seeded());
        host.show("SystemMessageFragment");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Welcome to the app, start singing today!")));
        assertTrue(host.texts().contains("The spring singing contest is open for sign-up."));
        // The server's count before the delete, for the check that exactly one message goes.
        int before = social().notifications.get("10001").size();

        RecyclerView list = (RecyclerView) host.find("system_msg_recyclerview");
        // Deletes the message in row 0, the newest, through its iv_delete icon.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        assertTrue(host.until(5000, () -> social().notifications.get("10001").size() == before - 1));
        // The welcome message, the one in row 0, must also leave the list.
        assertTrue(host.describe(), host.until(3000, () -> !host.texts().contains("Welcome to the app, start singing today!")));
        assertEquals("Message deleted.", ShadowToast.getTextOfLatestToast());
    }

    /** Comments on my works, and on works of whom I follow; the gifts I received. */
    @Test
    public void commentMessagesAndReceivedGifts() throws Exception {
        host.startLoggedInWithIm(seeded());
        // With "false" the list must show Lovely voice from Lin Yue but not Great harmony; with
        // "true" Great harmony appears.
        host.show("NotifyMessageContentFragment", "false");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Lovely voice!")));
        assertTrue(host.texts().contains("Lin Yue") && !host.texts().contains("Great harmony"));
        host.show("NotifyMessageContentFragment", "true");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Great harmony")));

        host.open(MyReceiveGiftListActivity.class, new Intent());
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Lily") && host.texts().contains("Tom")));
    }

    /** A chat message posts a notification; tapping it while the app runs only closes; otherwise the app starts. */
    @Test
    public void tappedNotificationOpensTheApp() throws Exception {
        host.startLoggedInWithIm(seeded());
        TextMessage text = TextMessage.obtain("Hello from Lin Yue");
        // The sender info gives the notification its title, Lin Yue.
        text.setUserInfo(new UserInfo("changka-im-30001", "Lin Yue", Uri.parse("")));
        // Delivers the message as if it had come from the IM server in a private chat.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "changka-im-30001", "changka-im-30001", text);
        host.settle(300);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by the id 2016, and its title must be the sender's name.
        Notification n = shadowOf(nm).getNotification(2016);
        assertEquals("Lin Yue", shadowOf(n).getContentTitle().toString());
        // The intent saved in the notification's PendingIntent is what a tap would start.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tapped.getComponent().getClassName());

        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A faked running task whose base is MainTabActivity makes the app appear to be running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        int screens = host.stack.size();
        host.open(NotificationActivity.class, new Intent(tapped));
        assertTrue(host.describe(), host.top() instanceof MainTabActivity);
        // With the app running, NotificationActivity closes itself and the screen stack keeps its
        // size.
        assertEquals(screens, host.stack.size());

        // With no running tasks, the app appears stopped.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        host.open(NotificationActivity.class, new Intent(tapped));
        assertTrue(host.describe(), host.stack.stream().noneMatch(c -> c.get() instanceof NotificationActivity));
        // The notification screen must be gone and the app must have started, either through
        // WelcomeActivity or as new screens on the stack.
        assertTrue(host.describe(), host.stack.stream().anyMatch(c -> c.get() instanceof WelcomeActivity)
                || host.stack.size() > screens);
    }
}
