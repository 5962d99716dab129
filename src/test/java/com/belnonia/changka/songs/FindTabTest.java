/*
 * Tests the Find tab against seeded stub-server data. openFindTab() logs in, taps "Friends" and
 * returns the first FindFragment, and page(type) picks one of its FindContentFragment pages by the
 * type stored in its arguments. Each test waits for a page's RecyclerView to reach a row count,
 * drags its SpringView to load more, and taps rows, catching the intent sent to the player or the
 * profile screen to check the ids it carries. The expected counts and ids come from the seeded
 * catalog, for example 9 works and 6 songs in the recommend feed.
 */
package com.belnonia.changka.songs;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentFragment;
import com.belnonia.changka.ui.fragment.FindFragment.FindFragment;
import com.belnonia.changka.ui.fragment.MakeFriendMenuFragment;
import com.belnonia.changka.ui.fragment.SongDetailFragment;
import com.belnonia.changka.ui.item.NearFriendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Find tab, its recommend feed and the nearby users and works. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest extends SongsHost {

    /**
     * The Find tab is reached through the "Friends" button; the test fails with the host's
     * description if no FindFragment is attached.
     */
    private FindFragment openFindTab() {
        host.startLoggedIn(seeded());
        host.tap("Friends");
        List<FindFragment> find = host.fragments(FindFragment.class);
        assertFalse("Find tab shown: " + host.describe(), find.isEmpty());
        return find.get(0);
    }

    /**
     * Pages are matched by the BUNDLE_TYPE_KEY argument, not by pager position. If no attached
     * page has the type, for example one the pager has not created yet, this throws an
     * AssertionError.
     */
    private FindContentFragment page(int type) {
        for (FindContentFragment f : host.fragments(FindContentFragment.class)) {
            if (f.getArguments().getInt(FindContentFragment.BUNDLE_TYPE_KEY) == type) return f;
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void pagesFollowTheButtonsAndRightButtonOpensMenu() {
        FindFragment find = openFindTab();
        final ViewPager pager = (ViewPager) find.getView().findViewById(R.id.contentViewPager);
        RadioGroup buttons = (RadioGroup) find.getView().findViewById(R.id.radioGroup);
        assertEquals(3, pager.getAdapter().getCount());

        // The buttons and the pager are checked both ways: clicking workBtn must move the pager to
        // index 2, and moving the pager to index 1 must check friendBtn.
        find.getView().findViewById(R.id.workBtn).performClick();
        host.settle(300);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        host.settle(300);
        assertEquals(R.id.friendBtn, buttons.getCheckedRadioButtonId());

        // The right button opens MakeFriendMenuFragment, whose menu is recognised by its "Scan a
        // QR code" entry.
        find.getView().findViewById(R.id.rightBtn).performClick();
        host.settle(600);
        assertFalse(host.fragments(MakeFriendMenuFragment.class).isEmpty());
        assertTrue(host.describe(), host.texts().contains("Scan a QR code"));
    }

    @Test
    public void recommendFeedPagesAndOpensWorkOrSong() {
        openFindTab();
        FindContentFragment feed = page(FindContentFragment.TYPE_RECOMMAND);
        final View list = feed.getView().findViewById(R.id.friendRecyclerView);
        // 9 works and 6 songs, newest first, 10 a page.
        assertTrue(host.until(5000, () -> count(list) == 10));
        // Dragging the spring view loads the next page, which takes the list from the first 10 of
        // the 15 entries to all 15.
        host.drag(feed.getView().findViewById(R.id.friendSpringView), true);
        assertTrue(host.until(5000, () -> count(list) == 15));

        // The newest entry is the work sung 6 minutes before the server started.
        Intent play = host.clickAndCatch(row(list, 0).findViewById(R.id.rl_type1), NewPlayMusicActivity.class, 3000);
        assertNotNull(play);
        assertEquals("50002", play.getStringExtra(NewPlayMusicActivity.BUNDLE_WORK_ID_KEY));
        // The player finds the tapped work in the playlist the feed cached, which holds every work shown.
        List<String> playlist = new ArrayList<>();
        // The playlist is looked up under the intent's BUNDLE_CENTER_KEY extra. It holds 9
        // entries, which matches the 9 works among the 15 rows, so the 6 songs are left out.
        for (Music m : MusicPlaylistManager.getInstance().getPlaylist(play.getStringExtra(NewPlayMusicActivity.BUNDLE_CENTER_KEY))) {
            playlist.add(m.workId);
        }
        assertEquals(9, playlist.size());
        assertTrue(playlist.contains("50002"));

        // The fifth entry is the newest song: it opens the song's detail.
        row(list, 4).findViewById(R.id.rl_type2).performClick();
        // A song opens SongDetailFragment rather than an activity, so the wait is on attached
        // fragments.
        assertTrue(host.until(5000, () -> !host.fragments(SongDetailFragment.class).isEmpty()));
        host.settle(300);
        assertTrue(host.describe(), host.texts().contains("Starlit Road"));
    }

    @Test
    public void nearbyUsersAndWorksComeNearestFirst() {
        FindFragment find = openFindTab();
        // Switches to the nearby users page through its button, then looks the page up by type.
        find.getView().findViewById(R.id.friendBtn).performClick();
        host.settle(300);
        FindContentFragment users = page(FindContentFragment.TYPE_FRIEND);
        final View list = users.getView().findViewById(R.id.friendRecyclerView);
        assertTrue(host.until(5000, () -> count(list) == 4));
        ChangKaUserModel me = ChangKaApplication.getInstance().user;
        // The expected text is the distance from the logged-in user's stored position to 39.9200,
        // 116.4200, followed by "m". It is checked on row index 2, the third nearest of the 4
        // users.
        assertEquals(Catalog.distance(me.lat, me.lng, "39.9200", "116.4200") + "m",
                ((NearFriendItem) row(list, 2)).distanceText.getText().toString());
        // Loading more asks beyond the farthest distance shown: nothing repeats.
        host.drag(users.getView().findViewById(R.id.friendSpringView), true);
        // Checked right after the drag with no wait; the load-more asks beyond the farthest
        // distance already shown, so no row is added or repeated and the count stays at 4.
        assertEquals(4, count(list));
        Intent profile = host.clickAndCatch(row(list, 3), FriendProfileActivity.class, 3000);
        assertNotNull(profile);
        // The last row, the farthest of the four, is user 30004, passed under the "userIdKey"
        // extra.
        assertEquals("30004", profile.getStringExtra("userIdKey"));

        find.getView().findViewById(R.id.workBtn).performClick();
        host.settle(300);
        FindContentFragment works = page(FindContentFragment.TYPE_WORK);
        final View workList = works.getView().findViewById(R.id.friendRecyclerView);
        // All 9 seeded works are listed, and the first row, the nearest, is work 50001.
        assertTrue(host.until(5000, () -> count(workList) == 9));
        Intent play = host.clickAndCatch(row(workList, 0), NewPlayMusicActivity.class, 3000);
        assertNotNull(play);
        assertEquals("50001", play.getStringExtra(NewPlayMusicActivity.BUNDLE_WORK_ID_KEY));
    }
}
