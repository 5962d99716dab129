/*
 * Starts rank screens by intent through host.open and checks what each one loads from the stub
 * server. more() builds the intent for HeroRankMoreActivity, putting the list type in as a
 * Serializable extra, so one activity serves the singer, rich and popular lists. Each test waits
 * for a RecyclerView's row count and then checks a first row's text, the URL a WebView loaded, or
 * an extra of the next screen's intent. Expected names, counts and ids come from the seeded data.
 */
package com.belnonia.changka.songs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.HeroRankMoreActivity;
import com.belnonia.changka.ui.activity.HldRankListActivity;
import com.belnonia.changka.ui.activity.MingXingActivity.MingXingActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment.RankFragment;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.SixRoomAlbumDetailActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListActivity;
import com.belnonia.changka.ui.activity.SongActivity.SongActivity;
import com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingActivity;
import com.belnonia.changka.ui.item.HeroRankMoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rank screens nothing in the app opens, started by the host by intent. */
@RunWith(RobolectricTestRunner.class)
public class RankScreensTest extends SongsHost {

    /**
     * The list type travels under the literal key "BUNDLE_KEY_ITEM_TYPE", which must match the key
     * the activity reads.
     */
    private Activity more(HeroRankMoreActivity.ListType type) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("BUNDLE_KEY_ITEM_TYPE", type);
        intent.putExtras(extras);
        return host.open(HeroRankMoreActivity.class, intent);
    }

    @Test
    public void hotSingersPopularAndRichLists() {
        // 4 singers load; row 0 is the singer whose songs have the most works sung to them.
        final Activity singers = more(HeroRankMoreActivity.ListType.SINGER_LIST);
        assertTrue(host.until(5000, () -> count(singers.findViewById(R.id.rank_more_recyclerview)) == 4));
        // Ranked by the works sung to their songs.
        HeroRankMoreItem first = (HeroRankMoreItem) row(singers.findViewById(R.id.rank_more_recyclerview), 0);
        assertEquals("Kenji Mori", first.subtitleText.getText().toString());

        // The rich and popular lists each load 5 users, and the rich list's row 0 is "Wang Lei".
        final Activity rich = more(HeroRankMoreActivity.ListType.RICH_LIST);
        assertTrue(host.until(5000, () -> count(rich.findViewById(R.id.rank_more_recyclerview)) == 5));
        assertEquals("Wang Lei", ((HeroRankMoreItem) row(rich.findViewById(R.id.rank_more_recyclerview), 0)).subtitleText.getText().toString());

        final Activity popular = more(HeroRankMoreActivity.ListType.POPULAR_LIST);
        assertTrue(host.until(5000, () -> count(popular.findViewById(R.id.rank_more_recyclerview)) == 5));
    }

    @Test
    public void starListShowsUsersByListens() {
        // The screen is started with a null intent, so it needs no extras.
        final Activity stars = host.open(MingXingActivity.class, null);
        assertTrue(host.until(5000, () -> count(stars.findViewById(R.id.rv_list)) == 5));
        assertTrue(host.texts().contains("Wang Lei"));
    }

    @Test
    public void albumChartsAndAlbumDetail() {
        host.open(SixRoomListActivity.class, null);
        // The RankFragment is attached some time after the activity starts, so both its presence
        // and its row count are polled; reading get(0) before that would fail.
        assertTrue(host.until(5000, () -> !host.fragments(RankFragment.class).isEmpty()
                && count(host.fragments(RankFragment.class).get(0).getView().findViewById(R.id.data_list)) == 3));
        View list = host.fragments(RankFragment.class).get(0).getView().findViewById(R.id.data_list);
        row(list, 0).findViewById(R.id.item_view).performClick();
        Activity detail = host.waitFor(SixRoomAlbumDetailActivity.class, 5000);
        assertTrue(host.describe(), detail instanceof SixRoomAlbumDetailActivity);
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        // The expected URL is the stub server's base URL plus the album view path, with id 801 for
        // the tapped album. shadowOf returns the last URL the WebView was asked to load.
        assertEquals(server.baseUrl() + "weixin/album/view?id=801", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void ktvChartsOpenTheirSongs() {
        final Activity charts = host.open(SongRankingActivity.class, null);
        final View list = charts.findViewById(R.id.rv_list);
        assertTrue(host.until(5000, () -> count(list) == 2));
        // Each chart card previews its first three songs.
        assertEquals(3, count(row(list, 0).findViewById(R.id.rv_list)));
        row(list, 0).findViewById(R.id.rl_content).performClick();
        Activity songs = host.waitFor(SongActivity.class, 5000);
        assertTrue(host.describe(), songs instanceof SongActivity);
        // The "searchname" extra carries the tapped chart's title to SongActivity.
        assertEquals("Hot this week", songs.getIntent().getStringExtra("searchname"));

        Intent recommend = new Intent();
        // With the Ranking extra false, the same activity opens in its other mode, and that mode
        // loads 2 rows too.
        recommend.putExtra(SongRankingActivity.Ranking, false);
        final Activity lists = host.open(SongRankingActivity.class, recommend);
        assertTrue(host.until(5000, () -> count(lists.findViewById(R.id.rv_list)) == 2));
    }

    @Test
    public void scoreRankingOpens() {
        host.open(HldRankListActivity.class, null);
        // Checked at once with no wait, so the title must be set when the screen starts.
        assertTrue(host.describe(), host.texts().contains("Score ranking"));
    }
}
