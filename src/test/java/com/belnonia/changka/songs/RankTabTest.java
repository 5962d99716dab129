/*
 * Tests the Rank tab and the screens that its menu and category rows open. rankTab() logs in,
 * opens the tab and waits for its four category rows; menu() taps a menu icon by index and waits
 * for the expected activity. Two tests swap the stub server's "rankListController" for a wrapper
 * that records or fails requests, and put the real controller back in a finally block so that
 * later steps see a working server. The other tests catch intents to check the work ids, the
 * chorus entry type and the playlist passed to the player or recorder, or watch the store's follow
 * state flip and flip back.
 */
package com.belnonia.changka.songs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.stubserver.Controller;
import com.belnonia.changka.stubserver.FollowController;
import com.belnonia.changka.stubserver.RankListController;
import com.belnonia.changka.stubserver.StubError;
import com.belnonia.changka.ui.activity.HeroRankListActivity.HeroRankListActivity;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.SubPkActivity;
import com.belnonia.changka.ui.activity.UserRankActivity;
import com.belnonia.changka.ui.activity.WorkListActivity;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankFragment;
import com.belnonia.changka.ui.item.HeroMenuItem;
import com.belnonia.changka.ui.item.HeroRankWorkItem;
import com.belnonia.changka.ui.item.RankUserListItem;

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

/** The Rank tab, one category in full, the works, chorus, user and PK lists. */
@RunWith(RobolectricTestRunner.class)
public class RankTabTest extends SongsHost {

    /**
     * Returns the tab's root view only after rv_common holds 4 rows, because callers index those
     * rows: row 2 is the "Most popular" category and row 3 is "Top works".
     */
    private View rankTab() {
        host.startLoggedIn(seeded());
        host.tap("Rank");
        List<NewHeroRankFragment> rank = host.fragments(NewHeroRankFragment.class);
        assertFalse("Rank tab shown: " + host.describe(), rank.isEmpty());
        final View v = rank.get(0).getView();
        assertTrue(host.until(5000, () -> count(v.findViewById(R.id.rv_common)) == 4));
        return v;
    }

    /** Taps menu entry i (works, users, PK, chorus) and waits for its screen. */
    private Activity menu(View tab, int i, Class<? extends Activity> screen) {
        ((HeroMenuItem) row(tab.findViewById(R.id.rv_menu), i)).icon.performClick();
        // waitFor returns whatever activity is on top, which after a timeout may be another type,
        // so the type is asserted before the activity is returned.
        Activity top = host.waitFor(screen, 5000);
        assertTrue(host.describe(), screen.isInstance(top));
        return top;
    }

    @Test
    public void rankTabShowsMenuCategoriesAndRecommendations() {
        View tab = rankTab();
        // The menu has 4 entries; menu() indexes them 0 to 3 as works, users, PK and chorus.
        assertEquals(4, count(tab.findViewById(R.id.rv_menu)));
        // The recommendation grid (the category rows hold lists of the same id).
        final View recommend = host.fragments(NewHeroRankFragment.class).get(0).rv_list;
        assertTrue(host.until(5000, () -> count(recommend) == 9));

        // The "Top works" row: its first card is the most listened work; it plays from that row's playlist.
        View topWorks = row(tab.findViewById(R.id.rv_common), 3);
        assertEquals("Top works", ((TextView) topWorks.findViewById(R.id.tv_title)).getText().toString());
        View card = row(topWorks.findViewById(R.id.rv_list), 0);
        // The card's label is "Listens:" followed by the count; 400 is the highest count in the
        // seeded works.
        assertEquals("Listens:400", ((TextView) card.findViewById(R.id.tv_num)).getText().toString());
        Intent play = host.clickAndCatch(card.findViewById(R.id.iv_photo), NewPlayMusicActivity.class, 3000);
        assertEquals("50008", play.getStringExtra(NewPlayMusicActivity.BUNDLE_WORK_ID_KEY));
        // The playlist that row fills is keyed by the row's title, and its first entry is the
        // tapped work.
        assertEquals("50008", MusicPlaylistManager.getInstance().getPlaylist("Top works").get(0).workId);

        // Loading more recommendations past the end keeps the recommendation playlist as it was.
        host.drag(tab.findViewById(R.id.sv_refresh), true);
        // Checked right after the drag with no wait: loading past the end adds no rows, and the
        // "NEW_HERO_RANK2" playlist keeps its 9 works.
        assertEquals(9, count(recommend));
        assertEquals(9, MusicPlaylistManager.getInstance().getPlaylist("NEW_HERO_RANK2").size());

        topWorks.findViewById(R.id.tv_more).performClick();
        Activity full = host.waitFor(HeroRankListActivity.class, 5000);
        assertTrue(host.describe(), full instanceof HeroRankListActivity);
        // The "more" link of the Top works row passes 4 as the TypeId extra.
        assertEquals(4, full.getIntent().getIntExtra(HeroRankListActivity.TypeId, 0));
    }

    @Test
    public void oneCategoryInFull() {
        View tab = rankTab();
        // Row 2's "more" link opens the category screen, which lists 5 users ranked by fans.
        row(tab.findViewById(R.id.rv_common), 2).findViewById(R.id.tv_more).performClick();
        final Activity full = host.waitFor(HeroRankListActivity.class, 5000);
        assertTrue(host.until(5000, () -> count(full.findViewById(R.id.rv_list)) == 5));
        assertTrue(host.texts().contains("Most popular"));
        // Ranked by fans, each with the category's score name.
        assertEquals("Fans:3", ((TextView) row(full.findViewById(R.id.rv_list), 0).findViewById(R.id.tv_uname)).getText().toString());
    }

    /** A load-more that fails is asked for again, not skipped: on the Rank tab and on a category's screen. */
    @Test
    public void aFailedPageIsAskedForAgain() {
        View tab = rankTab();
        final List<String> asked = new ArrayList<>();
        final boolean[] down = {false};
        final RankListController real = new RankListController();
        // The wrapper logs each call as its method name and "start" parameter, then either fails
        // with a 500 or passes the request to the real controller.
        server.register("rankListController", new Controller() {
            @Override
            public com.google.gson.JsonObject handle(String method, com.belnonia.changka.stubserver.Req req) {
                asked.add(method + " " + req.str("start"));
                if (down[0]) throw new StubError(500, "down");
                return real.handle(method, req);
            }
        });
        try {
            View refresh = tab.findViewById(R.id.sv_refresh);
            // Each failure is switched on for one drag only, so the drag right after it must ask
            // for the same page again.
            down[0] = true;
            host.drag(refresh, true);
            down[0] = false;
            host.drag(refresh, true);

            row(tab.findViewById(R.id.rv_common), 2).findViewById(R.id.tv_more).performClick();
            Activity full = host.waitFor(HeroRankListActivity.class, 5000);
            // The settle lets the first page, at start 0, load before the failing drag.
            host.settle(500);
            down[0] = true;
            host.drag(full.findViewById(R.id.sv_refresh), true);
            down[0] = false;
            host.drag(full.findViewById(R.id.sv_refresh), true);
            // After the retry the screen still has 5 rows, so no row is shown twice.
            assertEquals(5, count(full.findViewById(R.id.rv_list)));
        } finally {
            server.register("rankListController", real);
        }
        // On the tab, both requests ask for start 15: the failed page is asked for again instead
        // of being skipped for the next one. On the category screen, getElements 0 is the first
        // page, then start 15 is asked for twice.
        assertEquals("[getRankListData 15, getRankListData 15, getElements 0, getElements 15, getElements 15]", asked.toString());
    }

    /** A page the server answers with an HTTP error status is reported to the user. */
    @Test
    public void anHttpErrorIsShown() {
        View tab = rankTab();
        row(tab.findViewById(R.id.rv_common), 2).findViewById(R.id.tv_more).performClick();
        final Activity full = host.waitFor(HeroRankListActivity.class, 5000);
        host.settle(500);
        final RankListController real = new RankListController();
        server.register("rankListController", new Controller() {
            @Override
            public com.google.gson.JsonObject handle(String method, com.belnonia.changka.stubserver.Req req) {
                throw new IllegalStateException("down");   // the server answers HTTP 500
            }
        });
        try {
            // Every request now fails with the exception; the error text has to reach the screen,
            // so it is polled.
            host.drag(full.findViewById(R.id.sv_refresh), false);
            assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("HTTP 500 Internal Server Error")));
        } finally {
            // Restores the real controller even when the check fails, so that later steps see a
            // working server.
            server.register("rankListController", real);
        }
    }

    @Test
    public void worksAndChorusListsPlayAndJoin() {
        View tab = rankTab();
        Activity works = menu(tab, 0, WorkListActivity.class);
        final View list = works.findViewById(R.id.pkRecyclerView);
        // The works list holds all 9 works, and its first row is 50008, the same top work as in
        // the tab's "Top works" row.
        assertTrue(host.until(5000, () -> count(list) == 9));
        Intent play = host.clickAndCatch(row(list, 0), NewPlayMusicActivity.class, 3000);
        assertEquals("50008", play.getStringExtra(NewPlayMusicActivity.BUNDLE_WORK_ID_KEY));
        // Goes back to the tab so that the next menu tap reaches its menu.
        host.back();

        Activity chorus = menu(tab, 3, WorkListActivity.class);
        final View choruses = chorus.findViewById(R.id.pkRecyclerView);
        assertTrue(host.until(5000, () -> count(choruses) == 3));
        // Tapping a chorus's group layout starts MainRecordActivity with the JOIN_CHORUS entry
        // type and the work's WorkInfoModel; the first chorus is work 50003.
        Intent join = host.clickAndCatch(((HeroRankWorkItem) row(choruses, 0)).groupLayout, MainRecordActivity.class, 5000);
        assertNotNull(join);
        assertEquals(MainRecordActivity.SingType.JOIN_CHORUS, join.getSerializableExtra("enterType"));
        assertEquals("50003", ((WorkInfoModel) join.getParcelableExtra("WORK_INFO_MODEL")).wid);
    }

    @Test
    public void userSearchFollowsAndUnfollows() {
        View tab = rankTab();
        final Activity users = menu(tab, 1, UserRankActivity.class);
        final View list = users.findViewById(R.id.pkRecyclerView);
        assertTrue(host.until(5000, () -> count(list) == 5));
        host.type("et_username", "Wang");
        host.tap("tv_search");
        // Searching "Wang" narrows the 5 users to one row, user 30004.
        assertTrue(host.until(5000, () -> count(list) == 1));
        // The starting follow state is read, not assumed, so the test works whichever way the seed
        // leaves it: the first click must flip it and the second must bring it back.
        boolean before = FollowController.isFollowing(server.store, UID, "30004");

        ((RankUserListItem) row(list, 0)).likeLayout.performClick();
        assertTrue(host.until(5000, () -> FollowController.isFollowing(server.store, UID, "30004") != before));
        // The settle lets the first change finish before the second click.
        host.settle(300);
        ((RankUserListItem) row(list, 0)).likeLayout.performClick();
        assertTrue(host.until(5000, () -> FollowController.isFollowing(server.store, UID, "30004") == before));
    }

    @Test
    public void pkRankListFromTheMenu() {
        View tab = rankTab();
        final Activity pk = menu(tab, 2, SubPkActivity.class);
        // The PK entry opens SubPkActivity, whose list loads 2 rows.
        assertTrue(host.until(5000, () -> count(pk.findViewById(R.id.pkRecyclerView)) == 2));
    }
}
