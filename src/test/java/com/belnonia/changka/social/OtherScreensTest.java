/*
 * Robolectric tests for screens outside the main flows: the terms page reached from the login
 * choice, the web page screen, the location chooser and three developer test screens. Most tests
 * start logged in with the seeded data; the terms test starts from WelcomeActivity without a
 * login. pick() reaches into LocationChooseActivity's popup by reflection and clicks a grid cell
 * by name. It is called for province, city and county in turn.
 */
package com.belnonia.changka.social;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.ui.activity.LocationChooseActivity;
import com.belnonia.changka.ui.activity.PrivacyPolicyActivity;
import com.belnonia.changka.ui.activity.SelectLoginActivity;
import com.belnonia.changka.ui.activity.TestApiActivity;
import com.belnonia.changka.ui.activity.TestMapActivity;
import com.belnonia.changka.ui.activity.TestThirdPartyLoginActivity;
import com.belnonia.changka.ui.activity.WebViewActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms page, a web page, choosing a location, and the developer test screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends SocialHost {

    /** Logged out, the start shows the login choice; its terms link opens the terms of use. */
    @Test
    public void termsOfUseFromTheLoginScreen() {
        // First opening is marked done before WelcomeActivity starts; without a login, the start
        // must lead to SelectLoginActivity.
        new AppPrefs().markFirstOpenDone();
        host.open(WelcomeActivity.class, null);
        // 15000 ms is allowed for the welcome screen to move on.
        assertTrue(host.describe(), host.waitFor(SelectLoginActivity.class, 15000) instanceof SelectLoginActivity);
        host.tap("ruleTitleText");
        assertTrue(host.describe(), host.waitFor(PrivacyPolicyActivity.class, 3000) instanceof PrivacyPolicyActivity);
        String terms = ((TextView) host.find("tv_privacy_policy")).getText().toString();
        // The text is the failure message, so a wrong page shows what was loaded.
        assertTrue(terms, terms.contains("ChangKa Terms of Use") && terms.contains("5. Privacy."));
        // leftBtn leaves the terms page and returns to the login choice.
        host.tap("leftBtn");
        assertTrue(host.describe(), host.top() instanceof SelectLoginActivity);
    }

    /** The web page screen loads the address it is given. */
    @Test
    public void webPageLoadsItsAddress() {
        host.startLoggedInWithIm(seeded());
        // The address is the changka.server system property followed by a file path.
        String url = System.getProperty("changka.server") + "files/README.txt";
        Intent intent = new Intent();
        intent.putExtra(WebViewActivity.BUNDLE_KEY_TITLE, "Read me");
        intent.putExtra(WebViewActivity.BUNDLE_KEY_URL, url);
        host.open(WebViewActivity.class, intent);
        // The WebView's shadow records the last URL loaded, which must be the one passed in the
        // intent.
        assertEquals(url, shadowOf((android.webkit.WebView) host.find("webview")).getLastLoadedUrl());
    }

    /** Province, city and county are picked from the city database; confirm returns them. */
    @Test
    public void chooseALocation() {
        host.startLoggedInWithIm(seeded());
        Activity chooser = host.open(LocationChooseActivity.class, new Intent());
        // Opens the popup whose grid pick() reads.
        host.tap("location_info_layout");
        pick("Guangdong");
        pick("Shenzhen");
        pick("Futian");
        // The three picks are joined with hyphens in the label.
        assertEquals("Guangdong-Shenzhen-Futian", ((TextView) host.find("tv_location_info")).getText().toString());
        host.tap("btn_confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The same joined text is returned under KEY_LOCATION, with RESULT_OK.
        assertEquals("Guangdong-Shenzhen-Futian", shadowOf(chooser).getResultIntent().getStringExtra(LocationChooseActivity.KEY_LOCATION));
    }

    /** The developer screens run when the host starts them: location found, QQ sign-in attempted without the QQ app. */
    @Test
    public void developerTestScreensRun() {
        host.startLoggedInWithIm(seeded());
        // The API test screen only has to open without finishing.
        assertFalse(host.open(TestApiActivity.class, new Intent()).isFinishing());
        host.open(TestMapActivity.class, new Intent());
        // The map screen logs under the SamTest tag; a line starting with "Lat : " means a
        // location was found.
        assertTrue(host.until(3000, () -> ShadowLog.getLogsForTag("SamTest").stream().anyMatch(l -> l.msg.startsWith("Lat : "))));
        Activity login = host.open(TestThirdPartyLoginActivity.class, new Intent());
        ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).performClick();
        host.settle(500);
        // Without the QQ app, the screen stays on top and open.
        assertTrue(host.describe(), host.top() == login && !login.isFinishing());
    }

    /** A tap on a name of the chooser's grid (the popup the screen shows). */
    private void pick(String name) {
        GridView grid;
        try {
            // locationPopupView is private, so it is read by reflection from the top activity.
            java.lang.reflect.Field f = LocationChooseActivity.class.getDeclaredField("locationPopupView");
            f.setAccessible(true);
            grid = (GridView) ((com.belnonia.changka.ui.view.LocationChooserPopupView) f.get(host.top())).contentView
                    .findViewById(com.belnonia.changka.R.id.id_grid_view);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked error, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                // A view for cell i is built from the adapter and passed to the click, with i as
                // both position and id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                host.settle(200);
                return;
            }
        }
        // A name that is not in the grid fails the test here.
        throw new IllegalStateException("no " + name + " in the chooser");
    }
}
