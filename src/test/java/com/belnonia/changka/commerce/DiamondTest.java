package com.belnonia.changka.commerce;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.belnonia.changka.ui.fragment.GiftFragmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Buying diamonds from the gift dialog's recharge row. The order is created; Alipay answers
 * unpaid and the balance stays. When WeChat (played by the test) reports a paid order that the platform
 * also reported paid, the balance is read again from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondTest extends CommerceHost {
    @Test
    public void buyingDiamondsUnpaidLeavesTheBalance() {
        NewPlayMusicActivity play = openTopWork();
        // The seeded user's coin count on the server is the balance that the dialog shows.
        int coins = seeded().user.get("coin").getAsInt();
        host.click(field(play, "sendGiftLayout"));
        GiftFragmentDialog gifts = field(play, "giftFragmentDialog");
        host.click(((View) field(gifts, "rootView")).findViewById(R.id.ll_to_recharge));
        DiamondPayDialogFragment shop = null;
        // The recharge dialog has no field on the player, so it is found among the activity's
        // fragments.
        for (Fragment f : play.getSupportFragmentManager().getFragments()) if (f instanceof DiamondPayDialogFragment) shop = (DiamondPayDialogFragment) f;
        View page = shop.getView();
        RecyclerView packages = page.findViewById(R.id.diamond_pay);
        assertTrue(host.until(5000, () -> packages.getAdapter().getItemCount() == 3));
        assertEquals(String.valueOf(coins), ((TextView) page.findViewById(R.id.diamond_sum)).getText().toString());
        // A snapshot of the diamond order numbers, so the order made by this purchase can be told
        // apart from earlier ones.
        List<String> before = orders();

        host.click(page.findViewById(R.id.alipayBtn));
        host.click(row(packages, 0));   // 60 diamonds
        assertTrue(host.describe(), host.until(5000, () -> dialogText().equals("Could not get the order info.")));
        List<String> after = orders();
        assertEquals(before.size() + 1, after.size());
        // The new order is taken as the last of orders(); its ref names the 60-diamond package.
        CommerceState.Order order = commerce().orders.get(after.get(after.size() - 1));
        assertEquals("D060", order.ref);
        assertFalse(order.paid);
        assertEquals(coins, seeded().user.get("coin").getAsInt());
        assertEquals(String.valueOf(coins), ((TextView) page.findViewById(R.id.diamond_sum)).getText().toString());
        host.back();

        // The settle lets the failure dialog close before the WeChat button is tapped.
        host.settle(600);
        host.click(page.findViewById(R.id.weixinBtn));
        host.click(row(packages, 0));
        assertTrue(host.until(5000, () -> orders().size() == after.size() + 1));
        // The platform's paid notice comes before WeChat's success code 0, so the app finds the
        // order paid when it reads the balance again.
        platformPaid(orders().get(orders().size() - 1));
        host.weChatAnswers(0);
        assertTrue(host.until(5000, () -> ((TextView) page.findViewById(R.id.diamond_sum)).getText().toString().equals(String.valueOf(coins + 60))));
    }

    /**
     * Lists the order numbers of every diamond order, read under the store's lock.
     */
    private static List<String> orders() {
        List<String> out = new ArrayList<>();
        synchronized (server.store) {
            for (CommerceState.Order o : commerce().orders.values()) if (o.type == CommerceState.ORDER_DIAMONDS) out.add(o.orderNo);
        }
        return out;
    }
}
