package com.belnonia.changka.commerce;

import com.belnonia.changka.ui.activity.MyReceiveGiftListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.count;
import static org.junit.Assert.assertTrue;

/** The gifts others sent to my works (nothing in the app opens the list: the host starts it). */
@RunWith(RobolectricTestRunner.class)
public class ReceivedGiftsTest extends CommerceHost {
    @Test
    public void listsTheGiftsSentToMyWorks() {
        host.loggedIn(loginAnswer(seeded()));
        host.open(MyReceiveGiftListActivity.class, null);
        assertTrue(host.describe(), host.until(5000, () -> count(host.find("giftRecyclerView")) >= 3));
        assertTrue(host.describe(), host.texts().contains("Lily"));
        assertTrue(host.describe(), host.texts().contains("Microphone"));
    }
}
