/*
 * Covers the start paths through WelcomeActivity: the three-page guide on a first open, and a
 * blocking update dialog when the server reports a newer version. It also covers denied
 * permissions, a device with only Wi-Fi, and login with a stored token that the server may reject.
 * The later tests call markFirstOpenDone or start logged in before opening WelcomeActivity. The
 * version test changes the server's config and puts the released version back in finally, even
 * when an assertion fails.
 */
package com.belnonia.changka.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.SelectLoginActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.fragment.LeaderPageFragment;
import com.belnonia.changka.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.string;
import static com.belnonia.changka.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: first-open guide, version check, login with the stored token. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends StartHost {

    @Test
    public void firstOpenShowsTheGuideOnceThenTheLoginChoice() {
        host.open(WelcomeActivity.class, null);
        LeaderPageFragment guide = host.fragment(LeaderPageFragment.class);
        assertNotNull("guide shows: " + host.describe(), guide);
        ViewPager pager = (ViewPager) guide.getView().findViewById(R.id.leader_viewPager);
        // The guide has three pages, and a click on the last page's view ends it.
        assertEquals(3, pager.getAdapter().getCount());
        List<View> pages = field(guide, "pageList");
        host.click(pages.get(2));
        assertTrue(host.describe(), host.waitFor(SelectLoginActivity.class, 10000) instanceof SelectLoginActivity);
        // The first-open flag is cleared by the guide, so the second open below shows no guide.
        assertFalse(new AppPrefs().getFirstOpen());

        host.open(WelcomeActivity.class, null);
        assertNull("no guide the second time", host.fragment(LeaderPageFragment.class));
    }

    @Test
    public void aNewerVersionOnlyOffersDownloadOrQuit() {
        // The released version is kept for the finally block; "9.9.9" is higher than the v1.0.8
        // that the login screen shows.
        String released = server.store.config.getAsJsonObject("version").get("version").getAsString();
        server.store.config.getAsJsonObject("version").addProperty("version", "9.9.9");
        try {
            new AppPrefs().markFirstOpenDone();
            host.open(WelcomeActivity.class, null);
            assertTrue(host.until(10000, () -> host.dialog() instanceof AlertDialog));
            AlertDialog dialog = (AlertDialog) host.dialog();
            assertTrue(host.texts().contains(string(R.string.apk_update_message)));
            assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            // The download and quit buttons exist and the neutral one is hidden, leaving only two
            // choices.
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
            // Back does not close the dialog, and the app stays on WelcomeActivity.
            host.back();
            assertTrue("not cancelable", dialog.isShowing());
            assertTrue(host.top() instanceof WelcomeActivity);
        } finally {
            server.store.config.getAsJsonObject("version").addProperty("version", released);
        }
    }

    /** Storage and location denied at the first start: the user is told, and the start goes on to the login choice. */
    @Test
    public void deniedPermissionsStillLeadToTheLoginChoice() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        new AppPrefs().markFirstOpenDone();
        host.open(WelcomeActivity.class, null);
        // The permissions are asked through PermissionHelper's own activity, which carries them in
        // its "permissions" extra.
        Activity ask = host.waitFor(PermissionHelper.PermissionActivity.class, 3000);
        assertTrue(host.describe(), ask instanceof PermissionHelper.PermissionActivity);
        String[] asked = ask.getIntent().getStringArrayExtra("permissions");
        int[] results = new int[asked.length];
        // Every asked permission is answered as denied, and the result is delivered by calling
        // onRequestPermissionsResult directly with request code 1.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(1, asked, results);
        assertTrue(host.until(3000, () -> string(R.string.apk_update_no_permission).equals(toast())));
        assertTrue(host.describe(), host.waitFor(SelectLoginActivity.class, 10000) instanceof SelectLoginActivity);
    }

    @Test
    public void aWifiOnlyTabletStartsToTheLoginChoice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network and a connected Wi-Fi; the start must still reach the login choice.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new AppPrefs().markFirstOpenDone();
        host.open(WelcomeActivity.class, null);
        assertTrue(host.describe(), host.waitFor(SelectLoginActivity.class, 10000) instanceof SelectLoginActivity);
    }

    @Test
    public void theStoredTokenLogsInAndARejectedOneLeadsToLogin() {
        Store.Account me = seeded();
        host.startLoggedIn(me);
        assertEquals(me.token, ChangKaApplication.getInstance().token);
        assertEquals(me.uid(), ChangKaApplication.getInstance().user.uid);

        AppPrefs prefs = new AppPrefs();
        // The token matches no account on the server, so the server rejects it and the app shows
        // the message for error code 1000.
        prefs.setAccessToken("revoked-token");
        host.open(WelcomeActivity.class, null);
        String expired = string(R.string.api_error_code_1000);
        assertTrue(host.describe(), host.until(10000, () -> host.texts().contains(expired)));
        assertFalse(host.top() instanceof MainTabActivity);
        // Tapping the dialog's login button leads to the login choice rather than the main tabs.
        host.tap(string(R.string.login));
        assertTrue(host.describe(), host.waitFor(SelectLoginActivity.class, 5000) instanceof SelectLoginActivity);
    }
}
