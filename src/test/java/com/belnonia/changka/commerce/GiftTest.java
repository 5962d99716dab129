package com.belnonia.changka.commerce;

import android.view.View;
import android.widget.GridView;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.belnonia.changka.ui.fragment.GiftFragmentDialog;
import com.belnonia.changka.ui.view.GridViewPager.GridViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.belnonia.changka.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A gift on a work from the player's gift button (8 gifts a page): with enough coins it is
 * bought and the balance drops; with too few the code offers to buy diamonds.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends CommerceHost {
    @Test
    public void sendsAGiftWithEnoughCoinsAndOffersDiamondsWithTooFew() {
        synchronized (server.store) {
            seeded().user.addProperty("coin", 15);
        }
        NewPlayMusicActivity play = openTopWork();
        host.click(field(play, "sendGiftLayout"));
        GiftFragmentDialog gifts = field(play, "giftFragmentDialog");
        View root = field(gifts, "rootView");
        GridView page = gridPage(root);
        assertEquals(4, page.getAdapter().getCount());

        choose(page, 1);   // the microphone, 10 coins
        host.click(root.findViewById(com.belnonia.changka.R.id.send_gift_text));
        assertTrue(host.until(5000, () -> seeded().user.get("coin").getAsInt() == 5));
        assertTrue(host.until(5000, () -> ChangKaApplication.getInstance().user.coin == 5));

        // The gift dialog closes once the gift is sent; the gift button opens it again.
        assertTrue(host.until(3000, () -> !gifts.isAdded()));
        host.settle(600);
        host.click(field(play, "sendGiftLayout"));
        View again = field(gifts, "rootView");
        choose(gridPage(again), 2);   // the crown, 100 coins
        host.click(again.findViewById(com.belnonia.changka.R.id.send_gift_text));
        assertTrue(host.describe(), host.texts().contains("Not enough diamonds. Buy some now?"));
        host.tap("OK");
        assertTrue(play.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DiamondPayDialogFragment));
        assertEquals(5, seeded().user.get("coin").getAsInt());
    }

    /** Opened again after a gift was sent, the dialog has no gift chosen: sending only asks for one. */
    @Test
    public void reopenedGiftDialogSendsNothingUntilAGiftIsChosen() {
        synchronized (server.store) {
            seeded().user.addProperty("coin", 25);
        }
        NewPlayMusicActivity play = openTopWork();
        host.click(field(play, "sendGiftLayout"));
        GiftFragmentDialog gifts = field(play, "giftFragmentDialog");
        View root = field(gifts, "rootView");
        choose(gridPage(root), 1);   // the microphone, 10 coins
        host.click(root.findViewById(com.belnonia.changka.R.id.send_gift_text));
        assertTrue(host.until(5000, () -> seeded().user.get("coin").getAsInt() == 15));
        assertTrue(host.until(3000, () -> !gifts.isAdded()));
        host.settle(600);

        host.click(field(play, "sendGiftLayout"));
        View again = field(gifts, "rootView");
        host.click(again.findViewById(com.belnonia.changka.R.id.send_gift_text));
        host.settle(1000);
        assertEquals("Please choose a gift first.", ShadowToast.getTextOfLatestToast());
        assertEquals(15, seeded().user.get("coin").getAsInt());
    }

    private static GridView gridPage(View dialogRoot) {
        return (GridView) ((GridViewPager) dialogRoot.findViewById(com.belnonia.changka.R.id.gift_gide_pager)).getChildAt(0);
    }

    private void choose(GridView page, int position) {
        page.performItemClick(page.getAdapter().getView(position, null, page), position, position);
        host.settle(100);
    }
}
