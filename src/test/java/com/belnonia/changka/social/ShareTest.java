package com.belnonia.changka.social;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.ShareDialog;
import com.belnonia.changka.ui.layout.ShareDialogLayout;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.QQShareActivity;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.WeiXinShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 15 job 9: sharing a work (ShareDialog from the player) and a live show (ShareDialogFragment, shown by the host). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SocialHost {

    /** From a work's player: the share is reported to the server, then each platform's share screen reports failure. */
    @Test
    public void sharingAWorkReportsItAndTriesThePlatform() throws Exception {
        startLoggedIn();
        host.tap("Morning Tide");
        Activity player = host.waitFor(NewPlayMusicActivity.class, 5000);
        assertTrue(host.describe(), player instanceof NewPlayMusicActivity);
        int shares = Catalog.of(server.store).work("50002").get("shares").getAsInt();
        host.settle(1500);
        Field share = NewPlayMusicActivity.class.getDeclaredField("shareLayout");
        share.setAccessible(true);
        ((android.view.View) share.get(player)).performClick();
        assertTrue(host.describe(), until(3000, () -> shareList() != null));

        final List<Object> results = new ArrayList<>();
        ObserverManager.getInstance().addObserver("QQ_SHARE_OBSERVER_KEY", (key, from, ok) -> results.add(ok));
        shareList().findViewHolderForAdapterPosition(0).itemView.performClick();   // WeChat
        host.settle(300);
        assertTrue(until(5000, () -> Catalog.of(server.store).work("50002").get("shares").getAsInt() == shares + 1));
        assertTrue(host.describe(), host.stack.stream().noneMatch(c -> c.get() instanceof WeiXinShareActivity));

        host.settle(600);
        shareList().findViewHolderForAdapterPosition(3).itemView.performClick();   // QQ
        assertTrue(until(5000, () -> results.contains(false)));
        assertTrue(host.stack.stream().noneMatch(c -> c.get() instanceof QQShareActivity));
        assertTrue(until(5000, () -> Catalog.of(server.store).work("50002").get("shares").getAsInt() == shares + 2));
    }

    /** The live-show share dialog checks for each platform's app: none is installed, so each says so and nothing is reported. */
    @Test
    public void liveShareSaysEachPlatformIsMissing() throws Exception {
        startLoggedIn();
        int shares = Catalog.of(server.store).work("50001").get("shares").getAsInt();
        host.show("com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment", "true", "0", "50001", "Live tonight",
                "Come and listen", "http://www.karaoke-app.example/live", "", "", "2");
        assertTrue(host.describe(), until(3000, () -> host.texts().contains("微信")));
        String[][] targets = {{"QQ 空间", "Please install QQ first."}, {"微信", "Please install WeChat first."},
                {"朋友圈", "Please install WeChat first."}, {"微博", "Please install Weibo first."}};
        for (String[] t : targets) {
            ShadowToast.reset();
            host.tap(t[0]);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(shares, Catalog.of(server.store).work("50001").get("shares").getAsInt());
    }

    private RecyclerView shareList() {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialog && f.getView() != null) return ((ShareDialogLayout) f.getView()).shareList;
        }
        return null;
    }
}
