/*
 * Sends gifts in today's room 7001 and checks the room's gift column, the coin and ticket counts
 * on the server and in the app, the animated GIF view, and the diamond offer when coins fall
 * short. texts() reads only the gift column cached in giftLayout, because the gift dialog can sit
 * on top of the room, so pickGift must run first. The last test builds two rows from two other
 * accounts' purchases, and again in a GiftLayout filled by hand. It then fades both rows at once
 * through each manager's fade-out animator, reached by reflection.
 */
package com.belnonia.changka.live;

import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.GiftUtil.GiftLayout;
import com.belnonia.changka.utils.GiftUtil.NewGiftLayout;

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
        // The column is cached once, while the room is still on top, so later texts() calls keep
        // reading the room's column.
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
        // Heart costs two coins and adds two tickets to the room. With 100 coins and 40 tickets
        // before the send, the checks expect 98 and 42.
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
        // The ticket switcher is found from the gift column's root view, and its current child
        // must show the new total, for example 42 tickets.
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
        // Only the app's coin count is set to 5, below the Microphone's price, and the server's
        // count must stay unchanged.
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

    /** Two rows fading at once (a new gift while the timer fades another row) both leave the column. */
    @Test
    public void twoRowsFadingAtOnceBothLeave() throws Exception {
        enterLiveRoom();
        // A new account given 2 coins and the second seeded user each buy G004, which yields two
        // gift rows.
        Store.Account fan = newAccount("Fan");
        synchronized (server.store) {
            fan.user.addProperty("coin", 2);
        }
        call("GoodsStore/buy", "liveId=7001&goodsCode=G004&count=1&token=" + OTHER_TOKEN);
        call("GoodsStore/buy", "liveId=7001&goodsCode=G004&count=1&token=" + fan.token);
        final ViewGroup rows = (ViewGroup) host.find("gift_layout");
        assertTrue("two rows: " + host.describe(), host.until(5000, () -> rows.getChildCount() == 2));
        fadeTwoRows(rows, ((NewGiftLayout) rows).getGiftShowManager());
        // The play screen's gift column fades its rows the same way.
        final GiftLayout play = new GiftLayout(host.top());
        host.top().addContentView(play, new ViewGroup.LayoutParams(-1, -2));
        // Two distinct giftKey values, one per uid, make the column hold two rows.
        for (String uid : new String[] {"30001", "30002"}) {
            DanMuGiftModel gift = new DanMuGiftModel();
            gift.giftKey = uid + "_G004";
            play.getGiftShowManager().enqueue(gift);
        }
        play.start();
        assertTrue(host.until(5000, () -> play.getChildCount() == 2));
        fadeTwoRows(play, play.getGiftShowManager());
    }

    /** Fades the first row and, while it fades, the second, through the column's own fade-out animator. */
    private void fadeTwoRows(final ViewGroup rows, Object manager) throws Exception {
        View first = rows.getChildAt(0), second = rows.getChildAt(1);
        // The fadeOutAnimator field is read from the manager by name, and getMethod finds fadeOut
        // only if it is public.
        Object fade = AppHost.field(manager, "fadeOutAnimator");
        java.lang.reflect.Method fadeOut = fade.getClass().getMethod("fadeOut", View.class);
        // The second fade starts while the first is still running, which is the case where both
        // rows must still be removed.
        fadeOut.invoke(fade, first);
        fadeOut.invoke(fade, second);
        // The wait's result is ignored; the assertion that follows reports how many rows are left.
        host.until(3000, () -> rows.getChildCount() == 0);
        assertEquals("rows left", 0, rows.getChildCount());
    }

    private View giftLayout;

    /** The texts of the room's gift rows (the gift dialog may be on top of the room). */
    private java.util.List<String> texts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(giftLayout, out);
        return out;
    }

    /**
     * Walks the view tree depth first and adds the text of every TextView, including subclasses
     * such as Button. A null root matches neither check, so nothing is added.
     */
    private static void collect(View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
