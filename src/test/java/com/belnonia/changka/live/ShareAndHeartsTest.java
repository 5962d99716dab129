/*
 * Checks two controls of live room 7001. The share button must open a ShareDialogFragment whose
 * arguments carry the live's share link and title. Two taps on the heart view must each add a
 * floating heart to heart_layout that is later removed again. A hierarchy listener records those
 * additions and removals.
 */
package com.belnonia.changka.live;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sharing the live show and sending hearts. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndHeartsTest extends LiveHost {
    @Test
    public void shareOffersTheLivesShareLink() {
        enterLiveRoom();
        host.tap("share_img");
        ShareDialogFragment share = null;
        // Scans the top activity's fragments. If several matched, the last one would be kept.
        for (Fragment f : ((AppCompatActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialogFragment) share = (ShareDialogFragment) f;
        }
        assertNotNull("share dialog: " + host.describe(), share);
        // The link is the stub server's base URL plus the share page path, with the live id as its
        // query.
        assertEquals(server.baseUrl() + "changcapp/share/ChangKa/liveplay.html?liveId=7001",
                share.getArguments().getString(ShareDialogFragment.BUNDLE_KEY_SHARE_URL));
        assertEquals("VGear Live Band 直播现场", share.getArguments().getString(ShareDialogFragment.BUNDLE_KEY_TITLE));
    }

    @Test
    public void tapsSendFloatingHearts() {
        enterLiveRoom();
        final List<Integer> hearts = new ArrayList<>();
        ((ViewGroup) host.find("heart_layout")).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts.add(1);
            }

            public void onChildViewRemoved(View parent, View child) {
                hearts.add(-1);
            }
        });
        host.tap("click_heart_view");
        host.tap("click_heart_view");
        assertTrue("two hearts rose and went: " + hearts, host.until(5000, new Cond() {
            public boolean ok() {
                // The list counts events rather than their sum. Two hearts give 2 additions plus 2
                // removals, 4 entries, and the layout must end empty.
                return hearts.size() == 4 && ((ViewGroup) host.find("heart_layout")).getChildCount() == 0;
            }
        }));
    }
}
