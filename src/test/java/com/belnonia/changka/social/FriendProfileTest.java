/*
 * Robolectric tests for another singer's profile, FriendProfileActivity, reached through the
 * Friends tab by openProfileOf() or started directly with a user id. They check the profile's
 * counts and follow button against the stub server's store and the app user's followCount. They
 * also cover the posts tab with its photo and paging, and compare the works tab with the playlist
 * handed to the player. The last test drives WorkPresenterImpl without a screen, through a proxy
 * view, to show that loading the first page twice gives the same list size. The paging test
 * removes the topics it seeds.
 */
package com.belnonia.changka.social;

import android.app.Activity;
import android.content.Intent;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.WorkPresenterImpl;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.stubserver.FollowController;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.WorksMusicView;
import com.belnonia.changka.ui.view.PhotoGrid.BasePhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.first;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Another singer's profile, reached from the nearby users of the Friends tab; follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileTest extends SocialHost {

    /** From the start: Friends tab, a nearby singer, the profile with its counts; follow, then unfollow. */
    @Test
    public void nearbySingersProfileFollowsAndUnfollows() {
        host.startLoggedInWithIm(seeded());
        Activity profile = openProfileOf("Lin Yue");
        // The profile of Lin Yue, user 30001 as the checks below show, starts with no fans.
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("0 fans") && host.texts().contains("500")));
        assertTrue(host.texts().contains("27 yrs"));
        // The app's own follow count before the tap, to check that it moves with the server.
        int following = ChangKaApplication.getInstance().user.followCount;

        host.tap("tv_follow_status");
        // One tap follows: the fans count rises to 1 and the button turns to Unfollow.
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("1 fans") && host.texts().contains("Unfollow")));
        // The follow is checked in the stub's store, the app user's count and the followed
        // account's fansCount, so all three must agree.
        assertTrue(FollowController.isFollowing(server.store, "10001", "30001"));
        assertEquals(following + 1, ChangKaApplication.getInstance().user.followCount);
        assertEquals(1, account("30001").user.get("fansCount").getAsInt());

        host.settle(600);   // the button lets one tap through each 500 ms
        host.tap("tv_follow_status");
        // The second tap unfollows, and every count returns to its value from before the follow.
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("0 fans") && host.texts().contains("Follow")));
        assertFalse(FollowController.isFollowing(server.store, "10001", "30001"));
        assertEquals(following, ChangKaApplication.getInstance().user.followCount);
        // Following and unfollowing keep the profile on top; no other screen opens.
        assertTrue(profile == host.top());
    }

    /** The feeds tab lists the singer's posts (a post opens with its photo); the visit is recorded for "who viewed me". */
    @Test
    public void profileListsTheSingersPostsAndCountsTheVisit() throws Exception {
        host.startLoggedInWithIm(seeded());
        openProfileOf("Lin Yue");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("New song tonight at the house bar, come and sing along!")));
        // The singer's posts list holds two rows.
        assertEquals(2, count(host.find("recyclerView")));
        // Opening the profile records a visit from 10001 to 30001, found at the head of the stub's
        // visit list.
        assertEquals("10001", social().visits.get(0).get("visitUid").getAsString());
        assertEquals("30001", social().visits.get(0).get("targetUid").getAsString());

        // the post with its photo; the photo opens full screen
        host.tap("New song tonight at the house bar, come and sing along!");
        assertTrue(host.describe(), host.until(5000, () -> first(host.root(), BasePhotoView.class) != null));
        BasePhotoView photos = first(host.root(), BasePhotoView.class);
        // firstImage is a private field of BasePhotoView, read by reflection so the first picture
        // can be clicked.
        java.lang.reflect.Field first = BasePhotoView.class.getDeclaredField("firstImage");
        first.setAccessible(true);
        ((android.view.View) first.get(photos)).performClick();
        host.settle(500);
        // A PhotoGalleryLayout in the view tree shows the picture opened full screen.
        assertTrue(host.describe(), first(host.root(), com.belnonia.changka.ui.layout.PhotoGalleryLayout.class) != null);
    }

    /** A singer with more than a page of posts: reaching the end of the list loads the next page. */
    @Test
    public void reachingTheEndOfTheFeedsLoadsTheNextPage() {
        // Twelve posts for user 30004, two more than the first page of ten expected below.
        for (int i = 0; i < 12; i++) {
            com.google.gson.JsonObject t = new com.google.gson.JsonObject();
            t.addProperty("id", "paging-" + i);
            t.addProperty("uid", "30004");
            t.addProperty("content", "Ballad number " + i);
            t.add("images", new com.google.gson.JsonArray());
            // Post i is i minutes old, so paging-0 is the newest of them.
            t.addProperty("createTime", System.currentTimeMillis() - i * 60000L);
            social().topics.add(0, t);
        }
        host.startLoggedInWithIm(seeded());
        openProfileOf("Wang Lei");
        // The first page shows ten rows of the twelve.
        assertTrue(host.describe(), host.until(5000, () -> count(host.find("recyclerView")) == 10));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.find("recyclerView");
        list.smoothScrollToPosition(9);   // the user scrolls to the end of the list
        host.settle(1500);
        // After the end is reached the remaining two arrive, and the list holds all twelve.
        assertTrue(host.describe(), host.until(5000, () -> count(host.find("recyclerView")) == 12));
        // Takes the seeded posts back out of the stub by their id prefix.
        social().topics.removeIf(t -> t.get("id").getAsString().startsWith("paging-"));
    }

    /** The works tab lists the singer's works, choruses and PK; each one shown is in the playlist the player gets. */
    @Test
    public void everyWorkOnTheWorksTabIsInThePlayersPlaylist() {
        host.startLoggedInWithIm(seeded());
        // Started directly for user 30002 instead of through the Friends tab.
        FriendProfileActivity.startFriendProfileActivity(host.top(), "30002", "Zhou Ke", "", 1, null);
        assertTrue(host.describe(), host.waitFor(FriendProfileActivity.class, 5000) instanceof FriendProfileActivity);
        ((android.support.v4.view.ViewPager) host.find("contentViewPager")).setCurrentItem(1);
        android.view.View list = host.find("profileWorksRecyclerView");
        // The adapter's items field is read through the host; it holds works, section headers and
        // PK entries alike.
        java.util.List<?> items = AppHost.field(((android.support.v7.widget.RecyclerView) list).getAdapter(), "items");
        // The test waits until the last item is a PK entry.
        assertTrue(host.describe(), host.until(5000, () -> items.get(items.size() - 1) instanceof PkPubModel));
        int pk = -1;
        // The last PK entry in the list is the one played.
        for (int i = 0; i < items.size(); i++) if (items.get(i) instanceof PkPubModel) pk = i;
        assertEquals("50009", ((PkPubModel) items.get(pk)).wid);
        // Clicking the row must start NewPlayMusicActivity; the caught intent carries the work id
        // and the key of the playlist.
        Intent play = host.clickAndCatch(row(list, pk), NewPlayMusicActivity.class, 3000);
        assertEquals("50009", play.getStringExtra(NewPlayMusicActivity.BUNDLE_WORK_ID_KEY));
        java.util.List<String> playlist = new java.util.ArrayList<>();
        // The playlist is fetched from MusicPlaylistManager by the center key the intent carries,
        // and reduced to work ids.
        for (Music m : MusicPlaylistManager.getInstance().getPlaylist(play.getStringExtra(NewPlayMusicActivity.BUNDLE_CENTER_KEY))) {
            playlist.add(m.workId);
        }
        // like every other work the tab shows, the PK is an entry of the player's playlist
        int shown = 0;
        // && binds tighter than ||, so an item counts as shown if it is a PK entry or a work that
        // is not a section header.
        for (Object item : items) if (item instanceof PkPubModel || item instanceof WorkModel && !((WorkModel) item).isHeader) shown++;
        // The playlist's ids are the failure message, so a mismatch shows what the player got.
        assertEquals(playlist.toString(), shown, playlist.size());
    }

    /** The works loaded from the first page again (a refresh) hand the works list each section once, not twice. */
    @Test
    public void loadingTheFirstPageOfWorksAgainListsEachSectionOnce() {
        host.startLoggedInWithIm(seeded());
        java.util.List<Integer> sizes = new java.util.ArrayList<>();
        // A dynamic proxy stands in for the view: it records the list size of each
        // getWorksListSuccess call and returns null from every method.
        WorksMusicView view = (WorksMusicView) java.lang.reflect.Proxy.newProxyInstance(WorksMusicView.class.getClassLoader(),
                new Class[]{WorksMusicView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getWorksListSuccess")) sizes.add(((java.util.List<?>) args[0]).size());
                    return null;
                });
        WorkPresenterImpl presenter = new WorkPresenterImpl("works-refresh", view);
        // Page 0 with size 5 for user 30002; the second, identical call acts as the refresh.
        presenter.loadWorksList("30002", 0, 5);
        assertTrue(host.until(5000, () -> sizes.size() == 1));
        presenter.loadWorksList("30002", 0, 5);
        assertTrue(host.until(5000, () -> sizes.size() == 2));
        // Equal sizes show that the first page was not added on top of the first load.
        assertEquals(sizes.get(0), sizes.get(1));
        // Detaches the proxy view from the presenter once the checks are done.
        presenter.detachView();
    }

    /**
     * Opens the Friends tab, waits for the singer's name, taps it and returns the profile that
     * opens; the test fails if that profile does not open.
     */
    Activity openProfileOf(String name) {
        host.tap("Friends");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains(name)));
        host.tap(name);
        Activity top = host.waitFor(FriendProfileActivity.class, 5000);
        assertTrue(host.describe(), top instanceof FriendProfileActivity);
        return top;
    }
}
