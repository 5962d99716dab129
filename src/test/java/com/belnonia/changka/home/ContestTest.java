/*
 * Opens a contest's rules page from the home banner and signs up for it, online and for the store
 * rounds. The form is filled by hand, and the work is chosen on the works page and sent back to
 * the form. The test checks that a sign-up with no store is not sent. It then swaps the server's
 * active controller for one whose apply fails, checks the app reports it, and restores the real
 * controller before a successful resubmit. The stored sign-up for contest 901 is then read back.
 */
package com.belnonia.changka.home;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.stubserver.ActiveController;
import com.belnonia.changka.stubserver.Controller;
import com.belnonia.changka.stubserver.HomeState;
import com.belnonia.changka.stubserver.Req;
import com.belnonia.changka.ui.activity.RuleInfoActivity.RuleInfoActivity;
import com.belnonia.changka.ui.activity.SignInfoActivity.SignInfoActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.ui.item.SingEventWorkItem;
import com.belnonia.changka.ui.view.SignInfoContentView;
import com.belnonia.changka.ui.view.SingEventView.RuleInfoView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.first;
import static com.belnonia.changka.AppHost.row;
import static com.belnonia.changka.AppHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A contest's rules page and its sign-up, online and in the store rounds. */
@RunWith(RobolectricTestRunner.class)
public class ContestTest extends HomeHost {

    @Test
    public void signingUpOnlineAndForTheStoreRounds() {
        // Seeds work 59001 for the user, so the works page has exactly one work to pick.
        String wid = myWork();
        host.startLoggedIn(seeded());
        RuleInfoActivity rules = (RuleInfoActivity) openFromBanner(RuleInfoActivity.class);
        final RuleInfoView view = first(rules.getWindow().getDecorView(), RuleInfoView.class);
        // The rules text loads from the server; waiting for it means the page is filled before its
        // second button is pressed.
        assertTrue(host.until(3000, () -> view.ruleText.getText().toString().startsWith("Sign up online")));

        host.click(view.secondButton);
        host.waitFor(SignInfoActivity.class, 3000);
        final SignInfoContentView form = first(host.top().getWindow().getDecorView(), SignInfoContentView.class);
        // Two store locations and two time slots are offered for the store rounds.
        assertEquals(2, count(form.locationList));
        assertEquals(2, count(form.timeList));

        form.nameItem.inputField.setText("Xiao Ming");
        form.phoneItem.inputField.setText("13800000001");
        host.click(form.sexItem);
        // The sex dialog's top item picks male, compared with the app's own string rather than a
        // literal.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_top_item));
        assertEquals(host.top().getString(R.string.edit_profile_sex_male), form.sexItem.hintText.getText().toString());
        host.click(form.birthdayItem);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 4 is May and the field reads 1999-05-01.
        picker.updateDate(1999, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200);
        assertEquals("1999-05-01", form.birthdayItem.hintText.getText().toString());

        // a work, chosen on the works page, comes back to the form
        host.click(form.worksItem);
        host.waitFor(SingEventSelectWorkActivity.class, 3000);
        final View works = host.find("workRecyclerView");
        assertTrue(host.until(3000, () -> count(works) == 1));
        // Signing up on the only row returns to the form with that work chosen.
        host.click(((SingEventWorkItem) row(works, 0)).signUpLayout);
        assertTrue(host.until(3000, () -> host.top() instanceof SignInfoActivity));
        assertEquals("Morning Tide", form.worksItem.hintText.getText().toString());

        // the store rounds: a store is required
        host.click(form.submitButton);
        host.settle(500);
        synchronized (server.store) {
            // With no store or time checked, the submit must not reach the server, so contest 901
            // has no sign-ups.
            assertTrue(!HomeState.of(server.store).applies.containsKey("901"));
        }
        // Location row 1 and time row 0 are what the server later records as storeCode 12 and
        // duration 1.
        host.click(((com.belnonia.changka.ui.view.SingEventView.CheckBoxInfoItem) row(form.locationList, 1)).checkBox);
        host.click(((com.belnonia.changka.ui.view.SingEventView.CheckBoxInfoItem) row(form.timeList, 0)).checkBox);
        form.firstSongInput.setText("Morning Tide");
        // a sign-up the server fails is told, and can be sent again
        final ActiveController real = new ActiveController();
        // The wrapper fails only the apply call and hands every other method to the real
        // controller, so the rest of the flow keeps working.
        server.register("active", new Controller() {
            @Override
            public JsonObject handle(String method, Req req) {
                if ("apply".equals(method)) throw new IllegalStateException("down");
                return real.handle(method, req);
            }
        });
        try {
            host.click(form.submitButton);
            // The failed request shows the no-network text on the form, which stays open for
            // another try.
            assertTrue(host.until(3000, () -> withText(host.top().getWindow().getDecorView(), string(R.string.no_network)) != null));
            host.settle(500);
        } finally {
            // Putting the real controller back in finally keeps the server whole for later tests
            // even if the assertion above fails.
            server.register("active", real);
        }
        host.click(form.submitButton);
        // The second submit reaches the real controller; the wait ends once a sign-up for 901 is
        // stored.
        assertTrue(host.until(3000, () -> {
            synchronized (server.store) {
                return HomeState.of(server.store).applies.containsKey("901");
            }
        }));
        synchronized (server.store) {
            JsonObject applied = HomeState.of(server.store).applies.get("901").get(UID);
            assertEquals(wid, applied.get("wid").getAsString());
            assertEquals("12", applied.get("storeCode").getAsString());
            assertEquals("1", applied.get("duration").getAsString());
            assertEquals("Morning Tide", applied.get("song1").getAsString());
            // Sex 1 is how the male choice above is sent.
            assertEquals(1, applied.get("sex").getAsInt());
        }
    }
}
