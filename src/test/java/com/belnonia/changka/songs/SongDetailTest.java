/*
 * Drives the song-detail screen against the seeded server. Each test starts logged in, opens the
 * recommend feed on the Friends tab, loads its second page by dragging, then taps a song's row to
 * reach its SongDetailFragment. The first test checks the title, the empty score and the intent
 * the sing button sends to MainRecordActivity. It then checks that a four-star rating is stored in
 * the server catalog under the user's uid and shown in the score line. The second test checks the
 * row counts of the chorus, solo and PK lists, and the intent a chorus invitation sends.
 */
package com.belnonia.changka.songs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.fragment.ChorusFragment;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentFragment;
import com.belnonia.changka.ui.fragment.PkRankFragment;
import com.belnonia.changka.ui.fragment.RatingViewFragment;
import com.belnonia.changka.ui.fragment.SoloRankFragment;
import com.belnonia.changka.ui.fragment.SongDetailFragment;
import com.belnonia.changka.ui.item.HeroRankWorkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A song's detail, rating it, and its chorus, solo and PK lists. */
@RunWith(RobolectricTestRunner.class)
public class SongDetailTest extends SongsHost {

    /** From the start: Find tab, the recommend feed with both its pages; returns the list. */
    private View openFeed() {
        host.startLoggedIn(seeded());
        host.tap("Friends");
        // Several FindContentFragment instances can exist at once; the loop keeps the one whose
        // arguments mark it as the recommend type, and the last match wins. If none matches, feed
        // stays null and the next line throws.
        FindContentFragment feed = null;
        for (FindContentFragment f : host.fragments(FindContentFragment.class)) {
            if (f.getArguments().getInt(FindContentFragment.BUNDLE_TYPE_KEY) == FindContentFragment.TYPE_RECOMMAND) feed = f;
        }
        final View list = feed.getView().findViewById(R.id.friendRecyclerView);
        // The first page brings the list to 10 rows. Waiting for them before dragging the spring
        // view means the drag asks for the next page, which brings the list to 15.
        assertTrue(host.until(5000, () -> count(list) == 10));
        host.drag(feed.getView().findViewById(R.id.friendSpringView), true);
        assertTrue(host.until(5000, () -> count(list) == 15));
        return list;
    }

    /** Taps the feed's row of the song: its detail opens. */
    private SongDetailFragment openSong(View list, String name) {
        // A row is clicked only if it both names the song and shows its rl_type2 area, so a row
        // with the same name but without that area is passed over.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_mic_name)).getText())
                    && row.findViewById(R.id.rl_type2).getVisibility() == View.VISIBLE) {
                row.findViewById(R.id.rl_type2).performClick();
                // The wait is asserted, so the test fails if the detail never opens; settle(300)
                // runs pending work before the caller reads the fragment's views.
                assertTrue(host.until(5000, () -> !host.fragments(SongDetailFragment.class).isEmpty()));
                host.settle(300);
                return host.fragments(SongDetailFragment.class).get(0);
            }
        }
        // Reached only when no row of the loaded list matched both conditions.
        throw new AssertionError("no song row " + name);
    }

    @Test
    public void songDetailSingsAndStoresTheRating() {
        final SongDetailFragment detail = openSong(openFeed(), "Starlit Road");
        View v = detail.getView();
        assertEquals("Starlit Road", ((TextView) v.findViewById(R.id.musicNameText)).getText().toString());
        // The expected text pairs the score with the number of ratings; after one rating of 4 it
        // reads "4 ( 1Score )", as checked at the end.
        assertEquals("0 ( 0Score )", ((TextView) v.findViewById(R.id.scoreText)).getText().toString());

        Intent sing = host.clickAndCatch(v.findViewById(R.id.singBtn), MainRecordActivity.class, 3000);
        assertNotNull(sing);
        // mid 1006 is the song's id; the same id, as the string "1006", keys the catalog's ratings
        // below.
        assertEquals(1006, ((MusicInfoModel) sing.getParcelableExtra("songData")).mid);
        assertEquals(MainRecordActivity.SingType.MYSELF_SING, sing.getSerializableExtra("enterType"));

        host.settle(600);
        v.findViewById(R.id.scoreBtn).performClick();
        assertTrue(host.until(3000, () -> !host.fragments(RatingViewFragment.class).isEmpty()));
        RatingViewFragment rating = host.fragments(RatingViewFragment.class).get(0);
        rating.ratingBar.setRating(4);
        rating.okBtn.performClick();
        // Ratings are stored per song id and then per user id, so the entry for "1006" maps UID to
        // 4.
        assertTrue(host.until(5000, () -> catalog().ratings.containsKey("1006")));
        assertEquals(Integer.valueOf(4), catalog().ratings.get("1006").get(UID));
        final TextView score = (TextView) v.findViewById(R.id.scoreText);
        // The current score text is the failure message, so a timeout shows what the screen read
        // instead.
        assertTrue(score.getText().toString(), host.until(3000, () -> "4 ( 1Score )".contentEquals(score.getText())));
    }

    @Test
    public void chorusSoloAndPkTabsListTheSongsWorks() {
        View feed = openFeed();
        openSong(feed, "Two Voices");
        // The chorus tab shows first: a header and the song's two invitations, newest first.
        final View choruses = host.fragments(ChorusFragment.class).get(0).getView().findViewById(R.id.soloRecyclerView);
        assertTrue(host.until(5000, () -> count(choruses) == 3));
        // Row 0 is the header, so row 1 is the newest invitation, work 50005.
        Intent join = host.clickAndCatch(((HeroRankWorkItem) row(choruses, 1)).groupLayout, MainRecordActivity.class, 5000);
        assertNotNull(join);
        assertEquals(MainRecordActivity.SingType.JOIN_CHORUS, join.getSerializableExtra("enterType"));
        assertEquals("50005", ((WorkInfoModel) join.getParcelableExtra("WORK_INFO_MODEL")).wid);
        // Going back returns to the feed, whose list view is reused to open the next song.
        host.back();

        SongDetailFragment detail = openSong(feed, "City of Rain");
        // The solo and PK buttons switch lists inside the same detail fragment; settle lets each
        // switch finish before the fragment is fetched, and get(0) takes the first instance found.
        detail.getView().findViewById(R.id.soloRankingButton).performClick();
        host.settle(300);
        // Today's best (the solo sung today), then all three solos by listens.
        final View solos = host.fragments(SoloRankFragment.class).get(0).getView().findViewById(R.id.soloRecyclerView);
        assertTrue(host.until(5000, () -> count(solos) == 6));
        detail.getView().findViewById(R.id.pkRankingButton).performClick();
        host.settle(300);
        // A header and the song's two PKs.
        final View pks = host.fragments(PkRankFragment.class).get(0).getView().findViewById(R.id.soloRecyclerView);
        assertTrue(host.until(5000, () -> count(pks) == 3));
    }
}
