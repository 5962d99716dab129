/*
 * Walks the sing-event flow as the seeded logged-in user. It covers the event list opened from the
 * banner, an event's page with fixed rows and a ranking, the personal-details form, the song and
 * work pickers, and the final confirmation. The first test ends by reading the sign-up stored on
 * the server under event 601 and the user's UID, so the form values and the chosen work must reach
 * the server, not just the screen. The second test checks that an event with no entries puts an
 * empty-state row where the ranking would be.
 */
package com.belnonia.changka.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.stubserver.HomeState;
import com.belnonia.changka.ui.activity.SingEventActivity;
import com.belnonia.changka.ui.activity.SingEventListActivity;
import com.belnonia.changka.ui.activity.SingEventPersonInfoActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.ui.fragment.ChangKaOrderFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.fragment.SignUpCheckInfoDialogFragment;
import com.belnonia.changka.ui.fragment.TagCloudDialog;
import com.belnonia.changka.ui.item.SingEventItem;
import com.belnonia.changka.ui.item.SingEventWorkItem;
import com.belnonia.changka.ui.layout.SignUpCheckInfoLayout;
import com.belnonia.changka.ui.view.SingEventView.EmptyView;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoView;
import com.belnonia.changka.ui.view.SingEventView.SignUpView;
import com.belnonia.changka.ui.view.SingEventView.TextTagView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.first;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sing events: the list, an event's page with its ranking, signing up with one's details and a work. */
@RunWith(RobolectricTestRunner.class)
public class SingEventTest extends HomeHost {

    @Test
    public void signingUpForAnEventWithDetailsAndAWork() {
        // The wid of the user's own work is taken before the app starts, so the stored sign-up can
        // later be matched against it.
        String wid = myWork();
        host.startLoggedIn(seeded());
        openFromBanner(SingEventListActivity.class);
        final View events = host.find("eventRecyclerView");
        assertTrue(host.until(3000, () -> count(events) == 3));
        host.click(row(events, 0));
        host.waitFor(SingEventActivity.class, 3000);
        final View page = host.find("eventRecyclerView");
        // the sign-up bar, the cover, the rules, the order switch, then the ranking by rise
        assertTrue(host.until(3000, () -> count(page) == 4 + 3));
        // Position 4 is the first ranking row, the entry with the largest rise.
        SingEventItem top = (SingEventItem) row(page, 4);
        assertEquals("City of Rain", top.subtitleText.getText().toString());
        assertEquals("5", top.rankText.getText().toString());

        host.click(first(row(page, 0), SignUpView.class).buttonContainer);
        host.waitFor(SingEventPersonInfoActivity.class, 3000);
        PersonInfoView form = first(host.top().getWindow().getDecorView(), PersonInfoView.class);
        // nothing filled in and the rules not agreed: refused
        host.click(form.nextStepContainer);
        assertTrue(host.top() instanceof SingEventPersonInfoActivity);
        assertTrue(!host.fragments(ShowInfoDialog.class).isEmpty());
        host.fragments(ShowInfoDialog.class).get(0).dismiss();
        host.click(form.lawIcon);
        host.click(form.nextStepContainer);
        assertTrue(host.top() instanceof SingEventPersonInfoActivity);

        form.nicknameItem.inputField.setText("Xiao Ming");
        form.phoneItem.inputField.setText("13800000001");
        form.ageItem.inputField.setText("25");
        form.regionItem.inputField.setText("Beijing");
        // The tag is chosen in the TagCloudDialog and echoed into the tag row's hint. The server
        // later stores it as the number 2.
        host.click(form.tagItem);
        TagCloudDialog tags = host.fragments(TagCloudDialog.class).get(0);
        host.click(withText(tags.getView(), "Rock"));
        assertEquals("Rock", form.tagItem.hintText.getText().toString());
        // With every field filled and the rules agreed, the next step moves on to the work picker,
        // which lists the user's one work.
        host.click(form.nextStepContainer);

        host.waitFor(SingEventSelectWorkActivity.class, 3000);
        final View works = host.find("workRecyclerView");
        assertTrue(host.until(3000, () -> count(works) == 1));
        // the event only takes its own songs: they can be sung from here
        host.tap("rightBtn");
        // The song list offers the event's two songs. clickAndCatch confirms that a song's sing
        // button targets the recording screen.
        host.waitFor(com.belnonia.changka.ui.activity.SingEventSongListActivity.class, 3000);
        final View songs = host.find("workRecyclerView");
        assertTrue(host.until(3000, () -> count(songs) == 2));
        assertNotNull(host.clickAndCatch(row(songs, 0).findViewById(R.id.singBtn), com.belnonia.changka.ui.activity.MainRecordActivity.class, 3000));
        // Back returns to the work picker, where the single work is signed up and then confirmed
        // in the check-info dialog.
        host.back();
        host.waitFor(SingEventSelectWorkActivity.class, 3000);
        host.click(((SingEventWorkItem) row(works, 0)).signUpLayout);
        SignUpCheckInfoLayout check = first(host.fragments(SignUpCheckInfoDialogFragment.class).get(0).getView(), SignUpCheckInfoLayout.class);
        host.click(check.confirmButton);

        // Success is seen back on the event page, where the sign-up bar's button text turns into
        // the finished title. This check allows 5000 ms instead of the usual 3000.
        assertTrue(host.until(5000, () -> host.top() instanceof SingEventActivity
                && first(row(host.find("eventRecyclerView"), 0), SignUpView.class).buttonText.getText().toString()
                .equals(host.top().getString(R.string.sing_event_upload_sign_up_finish_title))));
        // The stored record is read under the store's lock. It must carry the chosen work, the
        // typed nickname and tag 2 for Rock.
        synchronized (server.store) {
            JsonObject signUp = HomeState.of(server.store).signUps.get("601").get(UID);
            assertEquals(wid, signUp.get("wid").getAsString());
            assertEquals("Xiao Ming", signUp.get("name").getAsString());
            assertEquals(2, signUp.get("tag").getAsInt());
        }
    }

    @Test
    public void anEventWithNoEntriesShowsTheEmptyRow() {
        host.startLoggedIn(seeded());
        openFromBanner(SingEventListActivity.class);
        final View events = host.find("eventRecyclerView");
        assertTrue(host.until(3000, () -> count(events) == 3));
        // Row 2 of the three events is the one with no entries.
        host.click(row(events, 2));  // Summer Stage, which nobody has entered yet
        host.waitFor(SingEventActivity.class, 3000);
        final View page = host.find("eventRecyclerView");
        // the four fixed rows, then the empty-state row in place of the ranking
        assertTrue(host.until(3000, () -> count(page) == 4 + 1));
        assertTrue(row(page, 4) instanceof EmptyView);
    }
}
