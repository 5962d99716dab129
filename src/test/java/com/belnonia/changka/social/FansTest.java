/*
 * Tests that show FansAndLikeFragment for user 10001 and then reach into its child content pages.
 * Each page is picked by its BUNDLE_KEY_SELECT_TYPE argument, 0 for fans and 1 for following, so
 * the tests can read its adapter and item views. The expected following count comes from
 * FollowController over the server store, so the tab has to match the server's state. A follow is
 * checked both in the store and on the row's button text, whether it was made from the list's
 * overlay button or from the fan's profile screen.
 */
package com.belnonia.changka.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.RelationModel;
import com.belnonia.changka.stubserver.FollowController;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.FansAndLikeContentFragment;
import com.belnonia.changka.ui.fragment.FansAndLikeFragment;
import com.belnonia.changka.ui.item.FansItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My fans and whom I follow, with the follow toggle (FansAndLikeFragment, shown by the host). */
@RunWith(RobolectricTestRunner.class)
public class FansTest extends SocialHost {

    /** Fans list with each one's follow state, the following tab, and following a fan from the list. */
    @Test
    public void fansAndFollowingListsAndFollowToggle() throws Exception {
        host.startLoggedInWithIm(seeded());
        host.show("FansAndLikeFragment", "10001", "Xiao Ming", "0");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Zhou Ke") && host.texts().contains("Chen Xi")));
        assertEquals(3, fans().getItemCount());
        // Counts every account in the store that 10001 follows.
        long followed = server.store.accounts.keySet().stream().filter(uid -> FollowController.isFollowing(server.store, "10001", uid)).count();
        assertEquals(followed, following().getItemCount());
        // In the seed, 10001 already follows fan 30002 but not 30003, so 30003's button reads
        // Follow.
        assertTrue(row("30002").isFollowing);
        FansItem chenXi = item("30003");
        assertEquals("Follow", chenXi.followButton.getText().toString());

        // The click goes to overlayButton, while the state is read from followButton's text.
        chenXi.overlayButton.performClick();
        assertTrue(host.until(5000, () -> FollowController.isFollowing(server.store, "10001", "30003")));
        // The item is fetched again on each poll, because the list may rebind its rows after the
        // change.
        assertTrue(host.until(3000, () -> "Following".equals(item("30003").followButton.getText().toString())));

    }

    /** A fan's profile opened from the list tells the list when I follow from there. */
    @Test
    public void followingFromAFansProfileUpdatesTheList() throws Exception {
        host.startLoggedInWithIm(seeded());
        host.show("FansAndLikeFragment", "10001", "Xiao Ming", "0");
        assertTrue(host.describe(), host.until(5000, () -> fans().getItemCount() == 3));
        item("30004").performClick();
        assertTrue(host.describe(), host.waitFor(FriendProfileActivity.class, 5000) instanceof FriendProfileActivity);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Follow")));
        host.tap("tv_follow_status");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Unfollow")));
        host.back();
        // The row's model is read right after coming back, with no wait, so the list must already
        // hold the change made on the profile.
        assertTrue(row("30004").isFollowing);
        assertTrue(host.until(3000, () -> "Following".equals(item("30004").followButton.getText().toString())));
    }

    /**
     * Searches the top activity's fragments for FansAndLikeFragment and then its child pages for
     * the matching type; the default of -1 never matches a page with no type, and no match throws
     * with the screen's description.
     */
    private FansAndLikeContentFragment page(int type) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof FansAndLikeFragment)) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof FansAndLikeContentFragment && c.getArguments().getInt("BUNDLE_KEY_SELECT_TYPE", -1) == type) return (FansAndLikeContentFragment) c;
            }
        }
        throw new IllegalStateException("no page " + type + " on " + host.describe());
    }

    private RecyclerView list(int type) {
        return (RecyclerView) page(type).getView().findViewById(R.id.contentRecyclerView);
    }

    @SuppressWarnings("unchecked")
    private BaseRecyclerAdapter<RelationModel> fans() {
        // The fans page adapter is cast unchecked to one holding RelationModel rows.
        return (BaseRecyclerAdapter<RelationModel>) list(0).getAdapter();
    }

    private RecyclerView.Adapter following() {
        return list(1).getAdapter();
    }

    private RelationModel row(String uid) {
        for (RelationModel r : fans().getData()) if (r.uid.equals(uid)) return r;
        throw new IllegalStateException("no fan " + uid);
    }

    private FansItem item(String uid) {
        // indexOf finds the row because row() returns the very object held in getData; scrolling
        // and then settling lets the holder at that position be laid out before it is looked up.
        int i = fans().getData().indexOf(row(uid));
        list(0).scrollToPosition(i);
        host.settle(100);
        return (FansItem) list(0).findViewHolderForAdapterPosition(i).itemView;
    }
}
