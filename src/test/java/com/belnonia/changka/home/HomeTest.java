/*
 * Exercises the home tab of a logged-in session against the stub server. It covers the
 * recommendation feed with its banner and liking, the banner shrinking after a refresh, choosing
 * songs by type, singer or keyword, the chorus lists, and the ordered-songs page. Expected counts
 * are read from the server's Catalog and WorkState under the store lock. They are then compared
 * with list rows through the AppHost helpers. Tests that change shared server data restore it in
 * finally blocks so later tests see the seeded state.
 */
package com.belnonia.changka.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.stubserver.HomeState;
import com.belnonia.changka.stubserver.WorkState;
import com.belnonia.changka.ui.activity.MingXingActivity.MingXingActivity;
import com.belnonia.changka.ui.activity.RuleInfoActivity.RuleInfoActivity;
import com.belnonia.changka.ui.activity.SingEventListActivity;
import com.belnonia.changka.ui.fragment.ChangKaOrderFragment;
import com.belnonia.changka.ui.item.ChangKaOrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.first;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home tab's recommendations: the banner, the feed of works, liking a work. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeHost {

    View feed() {
        // The recommendations list sits in the first ChangKaOrderFragment.
        return host.fragments(ChangKaOrderFragment.class).get(0).getView().findViewById(R.id.orderRecyclerView);
    }

    @Test
    public void homeShowsBannerAndWorksAndLikesAWork() {
        host.startLoggedIn(seeded());
        final View feed = feed();
        int works;
        synchronized (server.store) {
            works = Catalog.of(server.store).works.size();
        }
        // The feed shows two fixed rows above one page of at most 10 works: 14 works give 12 rows,
        // 4 works give 6.
        final int expected = Math.min(10, works) + 2;
        assertTrue(host.until(3000, () -> count(feed) == expected));
        // Row 0 is the banner and works start at row 2, so this is the newest work.
        ChangKaOrderItem first = (ChangKaOrderItem) row(feed, 2);
        String wid;
        int praises;
        synchronized (server.store) {
            List<com.google.gson.JsonObject> newest = new ArrayList<>(Catalog.of(server.store).works.values());
            // Sorting the server's works by createTime, newest first, gives the work row 2 should
            // show; its title is its song's name.
            Catalog.sortDesc(newest, "createTime");
            wid = newest.get(0).get("wid").getAsString();
            praises = newest.get(0).get("praises").getAsInt();
            assertEquals(Catalog.of(server.store).song(newest.get(0).get("mid").getAsString()).get("name").getAsString(),
                    first.titleText.getText().toString());
        }
        // The count text shows the work's praises.
        assertEquals(String.valueOf(praises), first.barrageCountText.getText().toString());

        host.click(first.arrowImage);
        // Tapping the arrow likes the work: the count rises by one and the server marks it praised
        // for UID. The row is fetched again in case the list rebinds.
        assertTrue(host.until(3000, () -> ((ChangKaOrderItem) row(feed, 2)).barrageCountText.getText().toString().equals(String.valueOf(praises + 1))));
        synchronized (server.store) {
            assertTrue(WorkState.of(server.store).isPraised(wid, UID));
        }
        // Tapping again unlikes it, returning both the count and the server flag to where they
        // were.
        host.click(((ChangKaOrderItem) row(feed, 2)).arrowImage);
        assertTrue(host.until(3000, () -> ((ChangKaOrderItem) row(feed, 2)).barrageCountText.getText().toString().equals(String.valueOf(praises))));
        synchronized (server.store) {
            assertTrue(!WorkState.of(server.store).isPraised(wid, UID));
        }

        // The banner's pages: a sing event list, a contest's rules page and the star list.
        ViewPager banner = (ViewPager) row(feed, 0).findViewById(R.id.vp_guanggao);
        // 3000 positions for the seeded ads; the next test sees 2000 once one ad is removed.
        assertEquals(3000, banner.getAdapter().getCount());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            // Each laid-out page is clicked once per candidate activity until one is caught; a
            // page that starts none adds nothing.
            for (Class<?> cls : new Class<?>[]{SingEventListActivity.class, RuleInfoActivity.class, MingXingActivity.class}) {
                Intent intent = host.clickAndCatch(page, cls, 300);
                if (intent != null) {
                    // For the rules page, true or false is appended according to whether its
                    // extras mention contest 901.
                    opened.add(cls.getSimpleName() + (cls == RuleInfoActivity.class ? intent.getExtras().toString().contains("901") : ""));
                    break;
                }
            }
        }
        java.util.Collections.sort(opened);
        // Sorting makes the check independent of which page the pager lays out first.
        assertEquals("[MingXingActivity, RuleInfoActivitytrue, SingEventListActivity]", opened.toString());
    }

    /** A refresh brings fewer ads than before while the last one showed: the banner goes on turning, its dot lit. */
    @Test
    public void bannerTurnsOnAfterARefreshBringsFewerAds() {
        host.startLoggedIn(seeded());
        final View feed = feed();
        assertTrue(host.until(3000, () -> count(feed) > 2));
        ViewPager banner = (ViewPager) row(feed, 0).findViewById(R.id.vp_guanggao);
        // Moving two pages ahead puts the banner on the third ad, the one removed next.
        banner.setCurrentItem(banner.getCurrentItem() + 2, false);
        com.google.gson.JsonArray ads;
        com.google.gson.JsonElement third;
        synchronized (server.store) {
            ads = HomeState.of(server.store).data.getAsJsonArray("ads");
            // The third ad is taken out of the server's home data; the finally block adds it back
            // so other tests keep every ad.
            third = ads.remove(2);
        }
        try {
            // Pulling the feed down refreshes it and fetches the shorter ad list.
            host.drag(host.find("orderSpringView"), false);
            // One fewer ad takes the adapter from 3000 to 2000 positions.
            assertTrue(host.until(3000, () -> banner.getAdapter().getCount() == 2000));
            banner.setCurrentItem(banner.getCurrentItem() + 1, false);
            host.settle(300);
            ViewGroup dots = (ViewGroup) row(feed, 0).findViewById(R.id.ll_in);
            // With two ads left, the lit dot is the position modulo 2; position 1001, for example,
            // lights dot 1.
            assertTrue(dots.getChildAt(banner.getCurrentItem() % 2).isActivated());
        } finally {
            synchronized (server.store) {
                ads.add(third);
            }
        }
    }

    /** The home tab's function buttons (choose a song, PK, chorus, record). */
    com.belnonia.changka.ui.view.FunctionView functions() {
        return first(host.top().getWindow().getDecorView(), com.belnonia.changka.ui.view.FunctionView.class);
    }

    /** The titles in the songs list of the search dialog on top. */
    View songList() {
        List<com.belnonia.changka.ui.fragment.SearchSongFragment> open = host.fragments(com.belnonia.changka.ui.fragment.SearchSongFragment.class);
        // When several search dialogs are open, the last one is on top.
        return open.get(open.size() - 1).getView().findViewById(R.id.searchRecyclerView);
    }

    /** The user presses back on the dialog fragment of class cls. */
    void backOn(Class<? extends android.support.v4.app.DialogFragment> cls) {
        List<? extends android.support.v4.app.DialogFragment> open = host.fragments(cls);
        // Back goes to the dialog itself, as a key press would, and the settle lets it close.
        open.get(open.size() - 1).getDialog().onBackPressed();
        host.settle(300);
    }

    List<String> songsShown() {
        View list = songList();
        List<String> out = new ArrayList<>();
        // Reads each row's song name, giving the titles in display order.
        for (int i = 0; i < count(list); i++) out.add(text(row(list, i), R.id.songNameText));
        return out;
    }

    @Test
    public void songsAreChosenByTypeSingerOrKeywordToSing() {
        host.startLoggedIn(seeded());
        host.click(functions().firstButton);
        host.waitFor(com.belnonia.changka.ui.activity.TypeSingerActivity.class, 3000);
        final View categories = host.find("rv_singer_category_list");
        // The categories arrive from the server; the wait ends when the solo singers row appears.
        assertTrue(host.until(3000, () -> rowWithText(categories, "Solo singers") != null));

        // a music type: its songs; a song opens its detail, its sing button the recorder
        host.click(withText(rowWithText(categories, "Pop"), "Pop"));
        // The Pop type lists exactly these five songs, in this order.
        assertTrue(host.until(3000, () -> songsShown().equals(java.util.Arrays.asList("Morning Tide", "Paper Lanterns", "City of Rain", "Slow Train", "Starlit Road"))));
        host.click(row(songList(), 2));
        assertTrue(host.until(3000, () -> !host.fragments(com.belnonia.changka.ui.fragment.SongDetailFragment.class).isEmpty()));
        backOn(com.belnonia.changka.ui.fragment.SongDetailFragment.class);
        // The sing button on the third song starts the recorder; the intent is caught rather than
        // opened.
        Intent record = host.clickAndCatch(row(songList(), 2).findViewById(R.id.singBtn),
                com.belnonia.changka.ui.activity.MainRecordActivity.class, 3000);
        assertNotNull(record);
        backOn(com.belnonia.changka.ui.fragment.SearchSongFragment.class);

        // a singer category: its singers under their initials, hot ones first; a singer: their songs
        host.click(withText(rowWithText(categories, "Solo singers"), "Solo singers"));
        final List<com.belnonia.changka.ui.fragment.SingerListFragment> singerDialogs = host.fragments(com.belnonia.changka.ui.fragment.SingerListFragment.class);
        final android.widget.ListView singers = (android.widget.ListView) singerDialogs.get(0).getView().findViewById(R.id.singerList);
        assertTrue(host.until(3000, () -> singers.getCount() == 6));
        List<String> order = new ArrayList<>();
        for (int i = 0; i < singers.getCount(); i++) order.add(((com.belnonia.changka.model.SingerListModel) singers.getItemAtPosition(i)).getHeader());
        // Two headers for hot singers come first, then the rest under their initials A, K, L and
        // T.
        assertEquals(java.util.Arrays.asList(" 热", " 热", "A", "K", "L", "T"), order);
        // Position 2 is the first singer under A.
        singers.performItemClick(singers, 2, 2);
        host.settle(300);
        assertTrue(host.until(3000, () -> songsShown().equals(java.util.Arrays.asList("Morning Tide", "Slow Train"))));
        backOn(com.belnonia.changka.ui.fragment.SearchSongFragment.class);
        // The dialogs close in reverse order, the singer's songs and then the singer list, leaving
        // the search box on the type page.
        backOn(com.belnonia.changka.ui.fragment.SingerListFragment.class);

        // a keyword
        host.type("searchEdit", "rain");
        host.tap("searchBtn");
        // The keyword "rain" gives these two songs.
        assertTrue(host.until(3000, () -> songsShown().equals(java.util.Arrays.asList("City of Rain", "Slow Train"))));
    }

    static int worksOfType(int... wtypes) {
        synchronized (server.store) {
            // Counts the server's works of the given wtypes under the store lock; null is passed
            // as the first argument of worksOf.
            return Catalog.of(server.store).worksOf(null, wtypes).size();
        }
    }

    View chorusList() {
        List<com.belnonia.changka.ui.fragment.ChorusListFragment> open = host.fragments(com.belnonia.changka.ui.fragment.ChorusListFragment.class);
        return open.get(open.size() - 1).getView().findViewById(R.id.chorusRecyclerView);
    }

    @Test
    public void choruseslistedFoundNewestAndHottestAndSearched() {
        host.startLoggedIn(seeded());
        host.click(functions().thirdButton);
        host.waitFor(com.belnonia.changka.ui.activity.TypeChorusActivity.class, 3000);
        final View all = host.find("rv_choras_list");
        final int choruses = worksOfType(2, 3);
        // The chorus page lists every work of wtype 2 or 3.
        assertTrue(host.until(3000, () -> count(all) == choruses));

        host.type("searchEdit", "lin yue");
        host.tap("searchBtn");
        // Searching "lin yue" narrows the list to one chorus.
        assertTrue(host.until(3000, () -> count(all) == 1));

        host.tap("findImg");
        final int waiting = worksOfType(2);
        // The find button opens a list of the wtype 2 works only.
        assertTrue(host.until(3000, () -> count(chorusList()) == waiting));
        backOn(com.belnonia.changka.ui.fragment.ChorusListFragment.class);
        host.tap("newImg");
        final int joined = worksOfType(3);
        assertTrue(host.until(3000, () -> count(chorusList()) == joined));
        backOn(com.belnonia.changka.ui.fragment.ChorusListFragment.class);
        host.tap("hotImg");
        // The new and hot buttons both list the wtype 3 works, so their counts match.
        assertTrue(host.until(3000, () -> count(chorusList()) == joined));
    }

    @Test
    public void orderedSongsAreListedAndDeleted() throws Exception {
        synchronized (server.store) {
            java.util.Set<String> mine = WorkState.of(server.store).songList(UID);
            // The user's ordered songs are reset to 1001 and then 1004, so the page shows exactly
            // two.
            mine.clear();
            mine.add("1001");
            mine.add("1004");
        }
        host.startLoggedIn(seeded());
        // nothing creates the ordered-songs page: the host shows it
        android.support.v4.app.Fragment page = host.show("OrderSongFragment");
        final View list = page.getView().findViewById(R.id.orderSongRecyclerView);
        assertTrue(host.until(3000, () -> count(list) == 2));
        // the latest ordered first
        assertEquals("City of Rain", ((com.belnonia.changka.ui.item.OrderSongItem) row(list, 0)).title.getText().toString());
        host.click(((com.belnonia.changka.ui.item.OrderSongItem) row(list, 0)).closeArea);
        assertTrue(host.until(3000, () -> count(list) == 1));
        assertEquals("Morning Tide", ((com.belnonia.changka.ui.item.OrderSongItem) row(list, 0)).title.getText().toString());
        synchronized (server.store) {
            // Deleting the top row also removes 1004 on the server, leaving only 1001.
            assertEquals(java.util.Collections.singleton("1001"), WorkState.of(server.store).songList(UID));
        }
    }
}
