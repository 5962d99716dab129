/*
 * Exercises MainTabActivity's bottom tabs, the daily sign-in dialog, and binding a phone before
 * booking a store. Tabs are clicked through the activity's private fields, read with field. The
 * helper tab asserts that the fragment a click should show is present and visible. The sign-in
 * test starts with a user whose server record has sign set and checks the next sign-in time kept
 * in prefs. The binding test sends the code the stub server recorded and checks that the phone
 * reaches the server, the app and prefs.
 */
package com.belnonia.changka.start;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.VGearCalendarActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.fragment.AutoSignInDialog;
import com.belnonia.changka.ui.fragment.DaChangKaFragment;
import com.belnonia.changka.ui.fragment.FindFragment.FindFragment;
import com.belnonia.changka.ui.fragment.MoreFragment;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankFragment;
import com.belnonia.changka.ui.fragment.VerifyPhoneFragment;
import com.belnonia.changka.ui.layout.VerifyPhoneLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.string;
import static com.belnonia.changka.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main tabs, the daily sign-in notice, binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends StartHost {

    /**
     * name is a private field of MainTabActivity holding the tab's view; a missing fragment and a
     * hidden one fail the same assertion.
     */
    private void tab(MainTabActivity tabs, String name, Class<? extends Fragment> shown) {
        host.click(field(tabs, name));
        Fragment f = host.fragment(shown);
        assertTrue(name + " shows " + shown.getSimpleName(), f != null && f.isVisible());
    }

    @Test
    public void eachTabShowsItsScreen() {
        MainTabActivity tabs = host.startLoggedIn(seeded());
        // The sing tab's fragment is visible before any tab is clicked.
        assertTrue(host.fragment(DaChangKaFragment.class).isVisible());
        tab(tabs, "friendLayout", FindFragment.class);
        tab(tabs, "rankLayout", NewHeroRankFragment.class);
        tab(tabs, "moreLayout", MoreFragment.class);
        tab(tabs, "tabSingBtn", DaChangKaFragment.class);
        // After returning to the sing tab, the More fragment is still found but is no longer
        // visible.
        assertTrue(!host.fragment(MoreFragment.class).isVisible());
        // Unlike the other tabs, chatLayout opens an activity instead of switching fragments.
        host.click(field(tabs, "chatLayout"));
        assertTrue(host.describe(), host.waitFor(VGearCalendarActivity.class, 5000) instanceof VGearCalendarActivity);
    }

    @Test
    public void theSignInNoticeShowsOnceADay() {
        Store.Account a = newAccount("Signer");
        a.user.addProperty("sign", true);
        host.startLoggedIn(a);
        AutoSignInDialog notice = host.fragment(AutoSignInDialog.class);
        assertNotNull(host.describe(), notice);
        assertTrue(host.texts().contains(string(R.string.auto_sign_in_content)));
        host.click(field(notice, "okBtn"));
        // Confirming sets the next sign-in time more than 23 hours ahead, which is why the restart
        // below must not show the notice again.
        assertTrue(new AppPrefs().getUserSignInNextTime() > System.currentTimeMillis() + 23 * 3600 * 1000L);

        // Starting again from WelcomeActivity with the stored session reaches the main tabs
        // without a new login.
        host.open(WelcomeActivity.class, null);
        host.waitFor(MainTabActivity.class, 10000);
        host.settle(300);
        assertNull("not again today", host.fragment(AutoSignInDialog.class));
    }

    @Test
    public void aUserWithoutPhoneBindsOneBeforeBooking() {
        Store.Account a = newAccount("NoPhone");
        MainTabActivity tabs = host.startLoggedIn(a);
        host.click(field(tabs, "moreLayout"));
        RecyclerView stores = (RecyclerView) host.find("storeRecyclerView");
        // Both the adapter's items and laid-out children are awaited, since clicking getChildAt(0)
        // needs a view, not only data.
        assertTrue(host.describe(), host.until(5000, () -> stores.getAdapter().getItemCount() > 0 && stores.getChildCount() > 0));
        host.click(stores.getChildAt(0));
        VerifyPhoneFragment verify = host.fragment(VerifyPhoneFragment.class);
        assertNotNull(host.describe(), verify);
        // field reads the fragment's private layout to reach its phone and code fields and its
        // buttons.
        VerifyPhoneLayout layout = field(verify, "mVerifyPhoneLayout");

        String phone = "13700005678";
        layout.phoneEditText.setText(phone);
        // settle after each setText lets the layout react to the text before the next click.
        host.settle(100);
        host.click(layout.sendCodeButton);
        assertTrue(host.until(5000, () -> server.store.vcodes.containsKey(phone)));
        layout.passwordEditText.setText(server.store.vcodes.get(phone)[0]);
        host.settle(100);
        host.click(layout.confirmText);
        assertTrue(host.describe(), host.until(5000, () -> string(R.string.bind_phone_success).equals(toast())));
        // Binding is checked in three places: the server's account, the app's user and prefs. The
        // verify fragment must also be gone afterwards.
        assertEquals(phone, a.user.get("phone").getAsString());
        assertEquals(phone, ChangKaApplication.getInstance().user.phone);
        assertEquals(phone, new AppPrefs().getUserPhone());
        assertNull(host.fragment(VerifyPhoneFragment.class));
    }
}
