package com.belnonia.changka.social;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.LookModel;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.MyProfileActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.ProfileMoreFragment;
import com.belnonia.changka.ui.fragment.WatchStatusFragment;
import com.belnonia.changka.ui.item.WatchItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My comments, my likes, who I viewed and who viewed me (paid to unlock), from my profile's "More". */
@RunWith(RobolectricTestRunner.class)
public class ProfileMoreTest extends SocialHost {

    /** The four tabs list what the server holds; unlocking a visitor costs one gold and opens the profile. */
    @Test
    public void fourTabsAndUnlockingAVisitor() {
        openMore();
        host.tap("My comments");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Front row again. Best night of the week.")));
        host.tap("Liked");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("New song tonight at the house bar, come and sing along!")));
        host.tap("I viewed");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Chen Xi")));
        host.tap("Viewed me");
        // Two or more visitors are expected from the seeded data.
        assertTrue(host.describe(), host.until(5000, () -> visitors().getItemCount() >= 2));

        // Gold on the server and in the app before the unlock, to check that both drop by one.
        int gold = account("10001").user.get("gold").getAsInt();
        int appGold = ChangKaApplication.getInstance().user.gold;
        tapVisitor("30001");
        // Tapping a locked visitor shows this confirmation first.
        assertTrue(host.describe(), host.until(2000, () -> host.texts().contains("Only friends who viewed your profile are listed here.")));
        // Confirming pays and opens the visitor's profile.
        host.tap("OK");
        assertTrue(host.describe(), host.waitFor(FriendProfileActivity.class, 5000) instanceof FriendProfileActivity);
        assertEquals(gold - 1, account("10001").user.get("gold").getAsInt());
        assertEquals(appGold - 1, ChangKaApplication.getInstance().user.gold);
        // The visit is marked paid in the stub.
        assertTrue(visit("30001").get("paid").getAsBoolean());
    }

    /** With no gold left the server refuses and the screen shows its answer; the visitor stays locked. */
    @Test
    public void unlockingWithoutGoldIsRefused() {
        // A visit from 30004 to the seeded user, 10001, so there is a locked row to tap.
        social().recordVisit("30004", "10001");
        // No gold is left on the server, so the unlock must fail.
        account("10001").user.addProperty("gold", 0);
        openMore();
        host.tap("Viewed me");
        assertTrue(host.describe(), host.until(5000, () -> visitors().getItemCount() >= 1));
        tapVisitor("30004");
        host.tap("OK");
        // The server's refusal text is shown on screen.
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("not enough gold")));
        assertFalse(visit("30004").get("paid").getAsBoolean());
        // The screen stays on MyProfileActivity and no profile opens.
        assertTrue(host.top() instanceof MyProfileActivity);
        account("10001").user.addProperty("gold", 300);
    }

    /** A visit from yesterday evening is headed with yesterday's date, not "Today". */
    @Test
    public void yesterdayEveningsVisitIsHeadedWithItsDate() {
        social().recordVisit("30004", "10001");
        JsonObject v = visit("30004");
        // Yesterday at 20 o'clock local time; minutes and seconds keep their current values, so
        // the time stays inside yesterday evening.
        Calendar evening = Calendar.getInstance();
        evening.add(Calendar.DAY_OF_MONTH, -1);
        evening.set(Calendar.HOUR_OF_DAY, 20);
        v.addProperty("visitTime", evening.getTimeInMillis());
        try {
            openMore();
            host.tap("Viewed me");
            assertTrue(host.describe(), host.until(5000, () -> visitors().getItemCount() >= 1));
            // The changed visit must be first in the list.
            assertEquals("30004", visitors().getData().get(0).visitUid);
            RecyclerView list = (RecyclerView) visitorsPage().getView().findViewById(com.belnonia.changka.R.id.eventRecyclerView);
            WatchItem row = (WatchItem) list.findViewHolderForAdapterPosition(0).itemView;
            // The heading must be the date in yyyy-MM-dd form, formatted from the same Calendar.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(evening.getTime()), row.titleView.getText().toString());
        } finally {
            // Runs even when a check fails, so the visit with its changed time is always taken out
            // of the stub.
            social().visits.remove(v);
        }
    }

    private void openMore() {
        // Starts logged in, opens my profile and switches to More; the Viewed me tab label shows
        // that the page is there.
        host.startLoggedInWithIm(seeded());
        host.open(MyProfileActivity.class, new Intent());
        host.tap("More");
        assertTrue(host.describe(), host.until(3000, () -> host.texts().contains("Viewed me")));
    }

    private JsonObject visit(String visitor) {
        // Returns the first visit from the given user to 10001, or null if there is none.
        for (JsonObject v : social().visits) if (v.get("visitUid").getAsString().equals(visitor) && v.get("targetUid").getAsString().equals("10001")) return v;
        return null;
    }

    private Fragment visitorsPage() {
        for (Fragment f : more().getChildFragmentManager().getFragments()) {
            // The visitors page is the WatchStatusFragment whose arguments carry
            // TYPE_SOMEONE_WATCH_ME.
            if (f instanceof WatchStatusFragment && f.getArguments().getInt(WatchStatusFragment.BUNDLE_WATCH_TYPE_KEY) == WatchStatusFragment.TYPE_SOMEONE_WATCH_ME) return f;
        }
        throw new IllegalStateException("no visitors page");
    }

    @SuppressWarnings("unchecked")
    private BaseRecyclerAdapter<LookModel> visitors() {
        for (Fragment f : more().getChildFragmentManager().getFragments()) {
            if (f instanceof WatchStatusFragment && f.getArguments().getInt(WatchStatusFragment.BUNDLE_WATCH_TYPE_KEY) == WatchStatusFragment.TYPE_SOMEONE_WATCH_ME) {
                // Reads the adapter of the page's eventRecyclerView; the unchecked cast takes its
                // rows to be LookModel.
                return (BaseRecyclerAdapter<LookModel>) ((RecyclerView) f.getView().findViewById(com.belnonia.changka.R.id.eventRecyclerView)).getAdapter();
            }
        }
        throw new IllegalStateException("no visitors page");
    }

    /** A tap on the visitor's row in "Viewed me". */
    private void tapVisitor(String uid) {
        // Rows come from the adapter data, so the visitor's position is known before scrolling.
        List<LookModel> rows = visitors().getData();
        for (Fragment f : more().getChildFragmentManager().getFragments()) {
            if (f instanceof WatchStatusFragment && f.getArguments().getInt(WatchStatusFragment.BUNDLE_WATCH_TYPE_KEY) == WatchStatusFragment.TYPE_SOMEONE_WATCH_ME) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(com.belnonia.changka.R.id.eventRecyclerView);
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).visitUid.equals(uid)) {
                        // The row is scrolled into view first, since a view holder exists only for
                        // a laid-out row.
                        list.scrollToPosition(i);
                        host.settle(200);
                        list.findViewHolderForAdapterPosition(i).itemView.performClick();
                        host.settle(300);
                        return;
                    }
                }
            }
        }
        // No matching row fails the test.
        throw new IllegalStateException("no row of visitor " + uid);
    }

    private ProfileMoreFragment more() {
        // Searches only the top activity's fragments, so MyProfileActivity must be on top.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileMoreFragment) return (ProfileMoreFragment) f;
        }
        throw new IllegalStateException("no ProfileMoreFragment on " + host.describe());
    }
}
