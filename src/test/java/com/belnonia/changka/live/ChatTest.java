/*
 * Checks the live room's chat: a plain line, a paid bullet, and a bullet refused for lack of
 * coins, each sent in today's room 7001 entered through LiveHost. Each test first waits for the
 * room's single socket connection. It then compares the account's coins on the server before and
 * after, and for the paid bullet also the app's own user.
 */
package com.belnonia.changka.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.R;

import com.belnonia.changka.app.ChangKaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sending a chat line or a paid bullet from the room. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends LiveHost {
    private void waitForSocket() {
        assertTrue(host.until(5000, new Cond() {
            public boolean ok() {
                // Exactly one connection is required, not merely at least one.
                return socketsIn("7001").size() == 1;
            }
        }));
    }

    @Test
    public void aChatLineIsSentAndComesBackInTheChat() {
        enterLiveRoom();
        waitForSocket();
        int coins = account(TOKEN).user.get("coin").getAsInt();
        host.tap("chat_img");
        host.type("chat_edit", "Hello band");
        host.tap("send_message_btn");
        assertTrue("line shows: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("Hello band") && host.texts().contains("Xiao Ming");
            }
        }));
        // A plain line costs nothing, so the server's coin count is unchanged.
        assertEquals(coins, account(TOKEN).user.get("coin").getAsInt());
    }

    @Test
    public void aPaidBulletCostsACoinAndFliesAcrossTheBand() {
        enterLiveRoom();
        waitForSocket();
        int coins = account(TOKEN).user.get("coin").getAsInt();
        // The bullet crosses the one-lane band in 15 s of the room's clock and is then removed.
        final List<String> flown = new ArrayList<>();
        ((RelativeLayout) host.find("danmu_one_layout")).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
            }

            // The bullet view is removed once it has crossed the band, so its text and final
            // translation are recorded at that moment. On a 480-pixel-wide screen the entry reads
            // Encore@-480.0.
            public void onChildViewRemoved(View parent, View child) {
                flown.add(((TextView) child.findViewById(R.id.danmu_content_text)).getText() + "@" + child.getTranslationX());
            }
        });
        host.tap("chat_img");
        host.tap("bullet_checkbox");
        host.type("chat_edit", "Encore");
        host.tap("send_message_btn");
        assertTrue("bullet flew: " + flown, host.until(5000, new Cond() {
            public boolean ok() {
                // The expected entry ends at minus the screen width, which places the bullet fully
                // past the left edge.
                return flown.contains("Encore@" + (-parentWidth()));
            }
        }));
        assertTrue("the bullet is also a chat line", host.until(3000, new Cond() {
            public boolean ok() {
                return host.texts().contains("Encore");
            }
        }));
        // One coin is taken on the server and mirrored in the app's user.
        assertEquals(coins - 1, account(TOKEN).user.get("coin").getAsInt());
        assertEquals(coins - 1, ChangKaApplication.getInstance().user.coin);
    }

    private float parentWidth() {
        return host.top().getResources().getDisplayMetrics().widthPixels;
    }

    @Test
    public void aBulletWithoutCoinsOffersDiamonds() {
        enterLiveRoom();
        waitForSocket();
        int coins = account(TOKEN).user.get("coin").getAsInt();
        // Only the app's local coin count is zeroed. The server's count stays as it was and must
        // still be unchanged after the offer appears.
        ChangKaApplication.getInstance().user.coin = 0;
        host.tap("chat_img");
        host.tap("bullet_checkbox");
        host.type("chat_edit", "Encore");
        host.tap("send_message_btn");
        assertTrue("diamond offer: " + host.describe(), host.until(3000, new Cond() {
            public boolean ok() {
                return host.texts().contains(host.top().getString(com.belnonia.changka.R.string.go_to_buy_diamond));
            }
        }));
        assertEquals(coins, account(TOKEN).user.get("coin").getAsInt());
    }
}
