/*
 * Drives the two share dialogs through AppHost and the stub server, and reads the work's share
 * count from the server's Catalog before and after the taps to tell whether the app reported a
 * share. In the work test, shareList() finds the dialog's list by searching the top activity's
 * fragments. The test then taps two targets and checks that each platform's share activity is gone
 * and that an observer was notified of a failure. The live test taps every target in turn, checks
 * the toast each one shows, and checks at the end that the count has not moved.
 */
package com.belnonia.changka.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.fragment.ShareDialog;
import com.belnonia.changka.ui.layout.ShareDialogLayout;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.QQShareActivity;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.WeiXinShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing a work (ShareDialog from the player) and a live show (ShareDialogFragment, shown by the host). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SocialHost {

    /**
     * A work's share dialog (as the player opens it: report to the server on, work id, music share): the share is
     * reported, then each platform's share screen reports failure and closes.
     */
    @Test
    public void sharingAWorkReportsItAndTriesThePlatform() throws Exception {
        host.startLoggedInWithIm(seeded());
        // Read before the dialog opens so the later checks are relative: a seeded count of 7 must
        // reach 8 after the first tap and 9 after the second.
        int shares = Catalog.of(server.store).work("50002").get("shares").getAsInt();
        host.show("ShareDialog", "true", "0", "50002", "Morning Tide", "Live in the studio",
                "http://www.karaoke-app.example/changcapp/share/ChangKa/worksplay.html?wid=50002", "", "", "0");
        // The dialog's view appears after a delay; shareList() returns null until a ShareDialog
        // with a view is attached, so it is polled.
        assertTrue(host.describe(), host.until(3000, () -> shareList() != null));

        final List<Object> results = new ArrayList<>();
        // Registered before the QQ tap so the failure callback is caught; only the third argument
        // is stored, so results.contains(false) means a notification under this key came back not
        // ok.
        ObserverManager.getInstance().addObserver("QQ_SHARE_OBSERVER_KEY", (key, from, ok) -> results.add(ok));
        shareList().findViewHolderForAdapterPosition(0).itemView.performClick();   // WeChat
        host.settle(300);
        // The report reaches the server asynchronously, so the count is polled rather than checked
        // once.
        assertTrue(host.until(5000, () -> Catalog.of(server.store).work("50002").get("shares").getAsInt() == shares + 1));
        // Each entry of host.stack is read through get(); no entry may still be a
        // WeiXinShareActivity, so the WeChat screen has already closed.
        assertTrue(host.describe(), host.stack.stream().noneMatch(c -> c.get() instanceof WeiXinShareActivity));

        host.settle(600);
        shareList().findViewHolderForAdapterPosition(3).itemView.performClick();   // QQ
        assertTrue(host.until(5000, () -> results.contains(false)));
        assertTrue(host.stack.stream().noneMatch(c -> c.get() instanceof QQShareActivity));
        // Each tap reports once, so the QQ tap takes the count to two above its starting value.
        assertTrue(host.until(5000, () -> Catalog.of(server.store).work("50002").get("shares").getAsInt() == shares + 2));
    }

    /** The live-show share dialog checks for each platform's app: none is installed, so each says so and nothing is reported. */
    @Test
    public void liveShareSaysEachPlatformIsMissing() throws Exception {
        host.startLoggedInWithIm(seeded());
        int shares = Catalog.of(server.store).work("50001").get("shares").getAsInt();
        // The live dialog is named by its fully qualified class and given work 50001, so its share
        // count can be checked unchanged at the end.
        host.show("com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment", "true", "0", "50001", "Live tonight",
                "Come and listen", "http://www.karaoke-app.example/live", "", "", "2");
        assertTrue(host.describe(), host.until(3000, () -> host.texts().contains("QQ 空间")));
        RecyclerView list = (RecyclerView) host.find("share_list");
        String[][] targets = {{"QQ 空间", "Please install QQ first."}, {"微信", "Please install WeChat first."},
                {"朋友圈", "Please install WeChat first."}, {"微博", "Please install Weibo first."}};
        for (int i = 0; i < targets.length; i++) {
            // RecyclerView binds holders only for rows on screen, so
            // findViewHolderForAdapterPosition could return null for an off-screen row until the
            // list is scrolled to it.
            list.scrollToPosition(i);   // the user swipes the row of targets
            host.settle(200);
            // Without the reset, the two rows that share the WeChat message would pass even if the
            // second click showed no toast.
            ShadowToast.reset();
            android.view.View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(targets[i][0], ((android.widget.TextView) item.findViewById(com.belnonia.changka.R.id.content_text)).getText().toString());
            item.performClick();
            // Checked right after the click with no wait, so the toast must appear during the
            // click itself.
            assertEquals(targets[i][1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(shares, Catalog.of(server.store).work("50001").get("shares").getAsInt());
    }

    /**
     * Returns the shareList of the first ShareDialog on the top activity that has a view, or null
     * while there is none; callers poll on it.
     */
    private RecyclerView shareList() {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialog && f.getView() != null) return ((ShareDialogLayout) f.getView()).shareList;
        }
        return null;
    }
}
