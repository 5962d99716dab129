/*
 * Walks the login choice screen and the phone login against the stub server. openLoginChoice marks
 * the first open done, so WelcomeActivity skips the guide and goes on to SelectLoginActivity. The
 * phone test reads the code the server stored for the number, sends a wrong code and then the
 * right one. It then checks that the session reached prefs, the app and the IM client, that the
 * gift list was cached, and that MainTabActivity is on the stack once. The last test taps the
 * three third-party entries and expects each to ask for its app to be installed.
 */
package com.belnonia.changka.start;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.MobileLoginActivity;
import com.belnonia.changka.ui.activity.PrivacyPolicyActivity;
import com.belnonia.changka.ui.activity.SelectLoginActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.belnonia.changka.AppHost.string;
import static com.belnonia.changka.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Choosing a login method, the phone and SMS-code login, the third-party logins without their apps. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StartHost {

    private SelectLoginActivity openLoginChoice() {
        new AppPrefs().markFirstOpenDone();
        host.open(WelcomeActivity.class, null);
        assertTrue(host.describe(), host.waitFor(SelectLoginActivity.class, 10000) instanceof SelectLoginActivity);
        // waitFor has already checked the type, so the cast of host.top() holds.
        return (SelectLoginActivity) host.top();
    }

    @Test
    public void theLoginChoiceShowsTheVersionAndOpensTheTerms() {
        openLoginChoice();
        assertEquals("v1.0.8", text(host.find("versionText")));
        host.tap("ruleTitleText");
        assertTrue(host.describe(), host.waitFor(PrivacyPolicyActivity.class, 3000) instanceof PrivacyPolicyActivity);
    }

    @Test
    public void phoneAndSmsCodeLogInOnceAndOpenTheMainTabs() {
        openLoginChoice();
        host.tap("phoneLoginLayout");
        assertTrue(host.describe(), host.waitFor(MobileLoginActivity.class, 3000) instanceof MobileLoginActivity);
        assertFalse("no code without a phone", host.find("getVerifyCodeLayout").isEnabled());
        String phone = "13900001234";
        host.type("phoneNumberEditText", phone);
        assertTrue(host.find("getVerifyCodeLayout").isEnabled());
        host.tap("getVerifyCodeLayout");
        assertTrue(host.until(5000, () -> server.store.vcodes.containsKey(phone)));
        // "60s" is the start of the countdown, during which the code button stays disabled.
        assertEquals("60s", text(host.find("verifyText")));
        assertFalse("countdown", host.find("getVerifyCodeLayout").isEnabled());
        // vcodes maps each phone number to an array whose first element is the code the app must
        // send back.
        String code = server.store.vcodes.get(phone)[0];

        // Three digits leave the login button disabled, while a four-digit code enables it.
        host.type("verifyEditText", "123");
        assertFalse(host.find("loginLayout").isEnabled());
        // The wrong code is picked to differ from the real one: if the server's code is "0000",
        // "1111" is sent instead.
        host.type("verifyEditText", code.equals("0000") ? "1111" : "0000");
        assertTrue(host.find("loginLayout").isEnabled());
        host.tap("loginLayout");
        String wrong = string(R.string.hint_validate_code_error);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains(wrong)));
        assertTrue(host.top() instanceof MobileLoginActivity);

        host.type("verifyEditText", code);
        host.tap("loginLayout");
        assertTrue(host.describe(), host.waitFor(MainTabActivity.class, 10000) instanceof MainTabActivity);
        host.settle(500);
        // The account the server created for this phone supplies the token, apiKey and rong token
        // compared below.
        Store.Account account = server.store.byPhone(phone);
        assertNotNull(account);
        assertEquals(account.token, new AppPrefs().getAccessToken());
        assertEquals(account.token, ChangKaApplication.getInstance().token);
        assertEquals(account.apiKey, ChangKaApplication.getInstance().apiKey);
        assertEquals("the IM is connected with the login's rong token", account.rongToken, RongIMClient.getInstance().getCurrentUserId());
        assertTrue("gift list cached", new File(ServerConfig.getUsersDir(), "giftData.bin").exists());
        // Counting MainTabActivity entries on the stack, not just checking the top, catches one
        // login opening the main tabs twice.
        int tabs = 0;
        for (int i = 0; i < host.stack.size(); i++) if (host.stack.get(i).get() instanceof MainTabActivity) tabs++;
        assertEquals("main tabs open once", 1, tabs);
    }

    @Test
    public void weChatQqAndWeiboAskForTheirApps() {
        openLoginChoice();
        // Each case pairs the view to click with the string its info dialog should show; the Weibo
        // entry is the otherLoginTitleText view.
        int[][] cases = {{R.id.wechatLoginLayout, R.string.please_install_wechat},
                {R.id.qqLoginLayout, R.string.please_install_qq},
                {R.id.otherLoginTitleText, R.string.please_install_weibo}};
        for (int[] c : cases) {
            host.click(host.top().findViewById(c[0]));
            String ask = string(c[1]);
            assertTrue(host.describe(), host.until(3000, () -> host.texts().contains(ask)));
            ShowInfoDialog dialog = host.fragment(ShowInfoDialog.class);
            // The dialog is dismissed and the app settled so that the next case's text check
            // cannot match the previous dialog.
            dialog.dismiss();
            host.settle(600);
        }
        assertTrue(host.top() instanceof SelectLoginActivity);
    }
}
