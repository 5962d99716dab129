/*
 * Drives the PK screens as the logged-in seeded user and checks both what is shown and the vote
 * counts kept in the server's store. The first test follows one path: the home's second function
 * button, the hot list, a random PK to judge, back to the list for a refused repeat vote and a
 * closed PK, then search, the rule dialog and the new and hot sub-lists. The two other tests open
 * a work's PK page directly with host.show. Store reads happen under a lock on server.store, the
 * same lock support() takes.
 */
package com.belnonia.changka.home;

import android.content.Intent;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.activity.ScoreActivity;
import com.belnonia.changka.ui.activity.ScoreDetailActivity;
import com.belnonia.changka.ui.activity.SubPkActivity;
import com.belnonia.changka.ui.activity.TypePkActivity;
import com.belnonia.changka.ui.fragment.PkEventFragment;
import com.belnonia.changka.ui.fragment.PkRuleFragment;
import com.belnonia.changka.ui.item.PkEventCDView;
import com.belnonia.changka.ui.item.PkIndexItem;
import com.belnonia.changka.ui.layout.PKView;
import com.belnonia.changka.ui.layout.PkEventLayout;
import com.belnonia.changka.ui.layout.PkRuleLayout;
import com.belnonia.changka.ui.view.FunctionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.first;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The PK home: the PK list, searching, voting, the new and hot lists, judging a random PK, the rule, a work's PK page. */
@RunWith(RobolectricTestRunner.class)
public class PkTest extends HomeHost {

    /**
     * Reads one side's vote count, such as support1 or support2, of a PK from the catalog. It
     * holds the store's monitor so the read does not interleave with other code that locks the
     * same store.
     */
    static int support(String pkId, String side) {
        synchronized (server.store) {
            return Catalog.of(server.store).pks.get(pkId).get(side).getAsInt();
        }
    }

    @Test
    public void pkHomeListsSearchesJudgesAndVotes() {
        host.startLoggedIn(seeded());
        host.click(first(host.top().getWindow().getDecorView(), FunctionView.class).secondButton);
        host.waitFor(TypePkActivity.class, 3000);
        final View list = host.find("rv_hot_pk_list");
        assertTrue(host.until(3000, () -> count(list) == 2));

        // judge a random running PK: vote for the second work, then watch the first one's video
        int before = support("70001", "support2");
        host.tap("pkScoreImg");
        host.waitFor(ScoreActivity.class, 3000);
        final PKView judge = first(host.top().getWindow().getDecorView(), PKView.class);
        assertTrue(host.until(3000, () -> judge.leftItem.nameView.getText().length() > 0));
        host.click(judge.rightItem.supportIcon);
        assertTrue(host.until(3000, () -> judge.rightItem.supportLabel.getText().toString().equals(String.valueOf(before + 1))));
        assertEquals(before + 1, support("70001", "support2"));
        // clickAndCatch hands back the Intent aimed at ScoreDetailActivity, which is then started
        // with host.open to prove that it opens.
        Intent video = host.clickAndCatch(judge.leftItem.videoCover, ScoreDetailActivity.class, 3000);
        assertNotNull(video);
        assertTrue(host.open(ScoreDetailActivity.class, video) instanceof ScoreDetailActivity);
        // Two backs are needed: the first leaves the video page and the second leaves the judging
        // screen.
        host.back();
        host.back();

        // in the list: a second vote in the same PK is refused, a closed PK shows its message
        host.waitFor(TypePkActivity.class, 3000);
        int first = support("70001", "support1");
        // Row 0 is taken to be PK 70001, which was already voted on above, so its support1 must
        // stay put. settle waits a fixed time because a refused vote gives nothing visible to wait
        // for.
        host.click(((PkIndexItem) row(list, 0)).leftScore);
        host.settle(1000);
        assertEquals(first, support("70001", "support1"));
        // Row 1 is a finished PK, so the tap only raises the pk_finish toast.
        host.click(((PkIndexItem) row(list, 1)).leftScore);
        assertEquals(host.top().getString(R.string.pk_finish), ShadowToast.getTextOfLatestToast());

        // Searching for zhou narrows the two hot rows to one.
        host.type("searchEdit", "zhou");
        host.tap("searchBtn");
        assertTrue(host.until(3000, () -> count(list) == 1));

        host.tap("rightBtn");
        // The wait needs both the fragment and its text, since either may still be missing on an
        // early poll.
        assertTrue(host.until(3000, () -> !host.fragments(PkRuleFragment.class).isEmpty()
                && first(host.fragments(PkRuleFragment.class).get(0).getView(), PkRuleLayout.class).contentText.getText().toString().startsWith("Each PK runs 72 hours")));
        // The dialog is closed through its own onBackPressed, and settle lets the dismissal finish
        // before the next tap.
        host.fragments(PkRuleFragment.class).get(0).getDialog().onBackPressed();
        host.settle(300);

        host.tap("pkNewImg");
        host.waitFor(SubPkActivity.class, 3000);
        // The new sub-list and the hot sub-list each show two PKs.
        assertTrue(host.until(3000, () -> count(host.find("pkRecyclerView")) == 2));
        host.back();
        host.tap("pkHotImg");
        host.waitFor(SubPkActivity.class, 3000);
        assertTrue(host.until(3000, () -> count(host.find("pkRecyclerView")) == 2));
    }

    @Test
    public void aWorksPkPageRanksTheSingersWhoTookItOn() throws Exception {
        host.startLoggedIn(seeded());
        // nothing opens a work's PK page: the host shows it
        final PkEventLayout page = first(host.show("PkEventFragment", "50007").getView(), PkEventLayout.class);
        assertTrue(host.until(3000, () -> page.firstRank.rankText.getText().length() > 0));
        // two PKs took it on (Zhou Ke's side got fewer votes than Chen Xi's)
        String top, second;
        synchronized (server.store) {
            // Each expected name is traced from the work to its owner's uid, then to that simple
            // user's uname. The owner of 50006 must rank first and the owner of 50009 second.
            top = Catalog.of(server.store).simpleUser(Catalog.of(server.store).work("50006").get("uid").getAsString()).get("uname").getAsString();
            second = Catalog.of(server.store).simpleUser(Catalog.of(server.store).work("50009").get("uid").getAsString()).get("uname").getAsString();
        }
        assertEquals(top, page.firstRank.rankText.getText().toString());
        assertEquals(second, page.secondRank.rankText.getText().toString());
        // With only two challengers the third podium slot is hidden, and the list below holds
        // those same two.
        assertEquals(View.GONE, page.thirdRank.getVisibility());
        assertEquals(2, count(page.recyclerView));
    }

    /** A supporter's disc on a work's PK page holds its name and like count (they are not cut off below it). */
    @Test
    public void aSupportersDiscHoldsItsNameAndLikes() throws Exception {
        host.startLoggedIn(seeded());
        final PkEventLayout page = first(host.show("PkEventFragment", "50007").getView(), PkEventLayout.class);
        assertTrue(host.until(3000, () -> count(page.recyclerView) > 0));
        PkEventCDView disc = (PkEventCDView) row(page.recyclerView, 0);
        assertTrue(disc.subText.getText().toString().endsWith("likes"));
        // The like line's bottom edge must lie within its parent's height, so nothing is cut off.
        assertTrue(disc.subText.getBottom() <= ((View) disc.subText.getParent()).getHeight());
    }
}
