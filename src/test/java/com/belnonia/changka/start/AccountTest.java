/*
 * Checks account flows in the running app: the settings screen's two search switches and logout,
 * completing the basic-info screen, and how an opened or a received push is handled. The settings
 * test seeds values on a new Store.Account before starting with it. It then reads changes back
 * from that same account object, so the server's state and the checkboxes are compared directly.
 * The push tests run the main looper and read Robolectric's record of requested activity starts
 * through asked, rather than the host's stack.
 */
package com.belnonia.changka.start;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.MyProfileActivity;
import com.belnonia.changka.ui.activity.NotificationActivity;
import com.belnonia.changka.ui.activity.RegisterBasicInfoActivity;
import com.belnonia.changka.ui.activity.SelectLoginActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.fragment.SettingFragment;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belnonia.changka.AppHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of one's profile and logout, the basic-info screen, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StartHost {

    @Test
    public void settingsLoadAndChangeTheSearchSwitchesAndLogOut() {
        Store.Account a = newAccount("Settler");
        // The two settings start opposite each other, nearby off and phone on, so the wait below
        // checks each box against its own value.
        a.settings.addProperty("nearbySearchEnable", false);
        a.settings.addProperty("phoneSearchEnable", true);
        host.startLoggedIn(a);
        host.open(MyProfileActivity.class, null);
        host.tap(string(R.string.setting_title));
        assertNotNull(host.describe(), host.fragment(SettingFragment.class));
        CheckBox nearby = (CheckBox) host.find("ckbtn_no_near_person_search");
        CheckBox mobile = (CheckBox) host.find("ckbtn_mobile_search");
        assertTrue(host.until(5000, () -> !nearby.isChecked() && mobile.isChecked()));

        host.tap("ckbtn_mobile_search");
        // The change in the account's stored setting shows the tap's request reached the server,
        // not only the checkbox.
        assertTrue(host.until(5000, () -> !a.settings.get("phoneSearchEnable").getAsBoolean()));
        assertFalse(mobile.isChecked());

        server.store.dropToken(a.token);      // the server now refuses the change: the box goes back
        host.tap("ckbtn_no_near_person_search");
        // Nothing should change here, so there is no condition to wait on; settle lets the refused
        // request come back before the box and the stored value are both checked to still be
        // false.
        host.settle(1000);
        assertFalse(nearby.isChecked());
        assertFalse(a.settings.get("nearbySearchEnable").getAsBoolean());
        // The token is put back so that logout below runs with a valid session.
        server.store.tokens.put(a.token, a);

        host.tap("logout_layout");
        host.tap(string(R.string.confirm));
        // back to the start (WelcomeActivity), which, with no session left, goes on to the login choice
        assertTrue(host.describe(), host.waitFor(SelectLoginActivity.class, 10000) instanceof SelectLoginActivity);
        // Logout is checked in four places: the server session, the token in prefs, the app's
        // token and the IM connection.
        assertNull("the server ended the session", server.store.byToken(a.token));
        assertEquals("", new AppPrefs().getAccessToken());
        assertEquals("", ChangKaApplication.getInstance().token);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void basicInfoCompletesIntoTheMainTabs() {
        host.startLoggedIn(seeded());
        host.open(RegisterBasicInfoActivity.class, null);
        assertTrue(host.texts().contains(string(R.string.complete)));
        host.tap("rightBtn");
        assertTrue(host.describe(), host.waitFor(MainTabActivity.class, 5000) instanceof MainTabActivity);
        // stack holds activity references read with get(); the last one must no longer be the
        // basic-info screen.
        assertFalse(host.stack.get(host.stack.size() - 1).get() instanceof RegisterBasicInfoActivity);
    }

    @Test
    public void anOpenedPushStartsTheAppOrShowsTheNotifications() {
        // With no activity running, an opened push asks for WelcomeActivity; the same push while
        // the app runs asks for NotificationActivity, and the stack stays at one activity.
        host.push("{\"notifyType\":1}");
        assertEquals(WelcomeActivity.class.getName(), asked());
        assertTrue(host.describe(), host.waitFor(WelcomeActivity.class, 3000) instanceof WelcomeActivity);

        host.push("{\"notifyType\":1}");
        assertEquals(NotificationActivity.class.getName(), asked());
        host.settle(300);
        assertEquals("the running app is not started again", 1, host.stack.size());
    }

    @Test
    public void aReceivedPushWithoutTheCustomExtraIsIgnored() {
        ChangKaApplication app = ChangKaApplication.getInstance();
        int before = app.loginState;
        // The broadcast carries only the alert text and no custom extra; idle delivers it, and an
        // unchanged loginState shows the receiver acted on nothing.
        app.sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.ALERT", "A new message"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, app.loginState);
    }

    /** The activity the app asks the system to start next (the host has not started it yet). */
    private static String asked() {
        // Idling runs queued main-thread work first so a start posted from it is recorded; peek
        // leaves the intent in place, so a later call sees it again unless a newer start was
        // requested.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
