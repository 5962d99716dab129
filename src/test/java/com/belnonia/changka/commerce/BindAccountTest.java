/*
 * Drives the cash-out screen as the seeded user after the wallet's WeChat account has been
 * emptied, so tapping the WeChat image leads to the bind dialog fragment the screen holds. The
 * test asks for an SMS code and waits for the toast. It then reads the code the server store
 * recorded for the seeded phone and submits it with an account name. Finally it checks both the
 * screen's text and the stored wallet.
 */
package com.belnonia.changka.commerce;

import com.belnonia.changka.ui.activity.ShowCashOutInfoActivity.ShowCashOutInfoActivity;
import com.belnonia.changka.ui.fragment.BindCashOutDialogFragment.BindCashOutDialogFragment;
import com.evlavan.views.FreeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Cashing out to WeChat before a WeChat account is bound opens the bind dialog: the SMS
 * code goes to the user's phone and, with the code, the account is bound on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest extends CommerceHost {
    @Test
    public void bindsAWeChatAccountWithTheSmsCode() {
        // An empty wechatAccount is the unbound state, and it is set before login and before the
        // screen opens and queries its cash-out info.
        commerce().wallet("10001").wechatAccount = "";
        host.loggedIn(loginAnswer(seeded()));
        ShowCashOutInfoActivity screen = (ShowCashOutInfoActivity) host.open(ShowCashOutInfoActivity.class, null);
        // The amount and the WeChat tap come only after the cash-out info has arrived.
        assertTrue(host.until(5000, () -> field(screen, "queryCashOutInfoResponseModel") != null));
        ((FreeEditText) field(screen, "ticketExchangeCountEdit")).setText("5");
        // Gives the typed amount time to reach the screen before the tap.
        host.settle(200);
        host.click(field(screen, "wechatImg"));
        BindCashOutDialogFragment bind = field(screen, "bindCashOutDialogFragment");

        host.click(field(bind, "getVerifyBtn"));
        assertTrue(host.until(5000, () -> toast().equals("Verification code sent.")));
        ((FreeEditText) field(bind, "accountEditText")).setText("wx_ming");
        ((FreeEditText) field(bind, "verifyCodeEditText")).setText(server.store.vcodes.get("13800000001")[0]);
        host.click(field(bind, "okBtn"));
        // host.describe() becomes the failure message if the bound text never shows.
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Your cash-out account is bound.")));
        assertEquals("wx_ming", commerce().wallet("10001").wechatAccount);
    }
}
