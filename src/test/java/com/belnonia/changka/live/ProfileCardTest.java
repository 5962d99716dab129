/*
 * Opens profile cards from inside live room 7001 and checks what each card's buttons do. The
 * host's card follows the host: the test checks the relation in the stub server's follow store and
 * that the room's like button hides. A viewer's card is reached through openViewerCard, which
 * needs a second viewer joined first. Its mention button types the name into the chat field and
 * its private message button starts a conversation activity.
 */
package com.belnonia.changka.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.R;
import com.belnonia.changka.stubserver.FollowController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A profile card from the room: follow, @mention, private message. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardTest extends LiveHost {
    @Test
    public void theHostsCardShowsTheProfileAndFollows() throws Exception {
        // Removes any follow of host 30001 first, so the follow tap starts from a known state.
        call("followController/unfollow", "targetUid=30001&token=" + TOKEN);
        enterLiveRoom();
        // The reference is taken before the card opens. The button is visible while the host is
        // not followed and must turn GONE after following.
        final View like = host.find("like_btn");
        assertEquals(View.VISIBLE, like.getVisibility());
        host.tap("host_head_img");
        assertTrue("host card: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("Lead singer of the house band");
            }
        }));
        host.tap("follow_btn");
        assertTrue("followed", host.until(5000, new Cond() {
            public boolean ok() {
                // Both conditions must hold within 5 s: user 10001 follows 30001 on the server,
                // and the like button is hidden.
                return FollowController.isFollowing(server.store, "10001", "30001") && like.getVisibility() == View.GONE;
            }
        }));
    }

    @Test
    public void aViewersCardMentionsThemAndOpensAPrivateChat() throws Exception {
        // A second account joins, so the viewer row holds two avatars, one of them uid 30002.
        call("Live/join", "liveId=7001&token=" + OTHER_TOKEN);
        enterLiveRoom();
        final EditText input = (EditText) host.find("chat_edit");
        openViewerCard();
        host.tap("at_function_btn");
        assertTrue("mention typed: " + host.describe(), host.until(3000, new Cond() {
            public boolean ok() {
                // The mention is the name with a leading @ and a trailing space. The chat field
                // must also be on screen.
                return "@Zhou Ke ".equals(input.getText().toString()) && input.isShown();
            }
        }));
        // The private message action is taken from a newly opened card.
        openViewerCard();
        host.tap("private_message_btn");
        Activity chat = host.waitFor(com.belnonia.changka.rong.activity.ConversationActivity.class, 5000);
        assertTrue("private chat opens: " + host.describe(), chat instanceof com.belnonia.changka.rong.activity.ConversationActivity);
    }

    /** Taps Zhou Ke's avatar in the viewer row and waits for his card. */
    private void openViewerCard() {
        final RecyclerView viewers = (RecyclerView) host.find("viewer_list");
        assertTrue("viewer row", host.until(5000, new Cond() {
            public boolean ok() {
                // Waits for exactly two rows: the user and the joined viewer.
                return viewers.getChildCount() == 2;
            }
        }));
        // Matches the viewer by uid in the adapter's data rather than by screen position, then
        // clicks that position's row.
        java.util.List<?> data = ((com.belnonia.changka.ui.adapter.BaseRecyclerAdapter<?>) viewers.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if ("30002".equals(((com.belnonia.changka.model.SimpleUserModel) data.get(i)).uid)) {
                // The click goes to item_layout inside the row, not to the row's root view.
                viewers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_layout).performClick();
            }
        }
        assertTrue("viewer card: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("Front row every night");
            }
        }));
    }
}
