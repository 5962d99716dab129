package com.belnonia.changka.live;

import android.view.View;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sending a gift in the room; the gift row (or the big GIF) shows it. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends LiveHost {
    /** Opens the gift dialog from the room and taps the gift's cell. */
    private void pickGift(final String name) {
        if (giftLayout == null) giftLayout = host.find("gift_layout");
        host.tap("gift_img");
        assertTrue("gift dialog: " + host.describe(), host.until(3000, new Cond() {
            public boolean ok() {
                return host.texts().contains(name);
            }
        }));
        host.tap(name);
    }

    @Test
    public void aGiftIsBoughtAndSlidesInWithItsCount() {
        enterLiveRoom();
        int coins = account(TOKEN).user.get("coin").getAsInt();
        int ticket = rooms().live("7001").ticket;
        pickGift("Heart");
        host.tap("send_btn");
        assertTrue("gift row: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.top().getWindow() != null && texts().contains("Heart") && texts().contains("X1");
            }
        }));
        assertEquals(coins - 2, account(TOKEN).user.get("coin").getAsInt());
        assertEquals(coins - 2, ChangKaApplication.getInstance().user.coin);
        assertEquals(ticket + 2, rooms().live("7001").ticket);
        android.widget.TextSwitcher shown = (android.widget.TextSwitcher) giftLayout.getRootView().findViewById(R.id.ticket_switcher);
        assertEquals((ticket + 2) + " tickets", ((android.widget.TextView) shown.getCurrentView()).getText().toString());
        // The same gift again updates the row: X2.
        host.tap("send_btn");
        assertTrue("gift row counts: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return texts().contains("X2");
            }
        }));
    }

    @Test
    public void anAnimatedGiftPlaysInTheGifView() {
        enterLiveRoom();
        pickGift("Flower");
        host.tap("send_btn");
        host.back();
        assertTrue("gif plays: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.find("gif_img").getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void aGiftDearerThanTheCoinsOffersDiamonds() {
        enterLiveRoom();
        int coins = account(TOKEN).user.get("coin").getAsInt();
        ChangKaApplication.getInstance().user.coin = 5;
        pickGift("Microphone");
        host.tap("send_btn");
        assertTrue("diamond offer: " + host.describe(), host.until(3000, new Cond() {
            public boolean ok() {
                return host.texts().contains(host.top().getString(R.string.go_to_buy_diamond));
            }
        }));
        assertEquals(coins, account(TOKEN).user.get("coin").getAsInt());
    }

    private View giftLayout;

    /** The texts of the room's gift rows (the gift dialog may be on top of the room). */
    private java.util.List<String> texts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(giftLayout, out);
        return out;
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
