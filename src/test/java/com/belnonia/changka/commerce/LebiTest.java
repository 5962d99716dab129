/*
 * Opens the Lebi page with the logged-in user passed as a parcelable extra. It checks the sign-in
 * streak text, then the gold log page of 10 growing to 12 after a load-more. Last it checks the
 * task page's 4 items. Both lists are read from their fragments' adapters by reflection.
 */
package com.belnonia.changka.commerce;

import android.content.Intent;
import android.os.Bundle;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.activity.LebiActivity;
import com.belnonia.changka.ui.adapter.AccountMissionAdapter;
import com.belnonia.changka.ui.fragment.AccountMissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import static org.junit.Assert.assertTrue;

/**
 * The Lebi page (nothing in the app opens it: the host starts it with the user): the days
 * signed in a row, the gold log 10 a page, and the tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class LebiTest extends CommerceHost {
    @Test
    public void showsSignInDaysGoldLogAndTasks() {
        host.loggedIn(loginAnswer(seeded()));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The page reads the user from this bundle key, so it must hold the user that loggedIn set
        // up.
        bundle.putParcelable("Bundle_User_Info_Key", ChangKaApplication.getInstance().user);
        intent.putExtras(bundle);
        LebiActivity lebi = (LebiActivity) host.open(LebiActivity.class, intent);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Signed in 3 days in a row")));

        AccountMissionFragment gold = field(lebi, "accountFragment");
        assertTrue(host.until(5000, () -> items(gold) == 10));
        // The gold fragment has its own SpringView; a load-more on it fetches the second page,
        // which here holds the remaining 2 entries.
        loadMore(field(gold, "mSpringView"));
        assertTrue(host.until(5000, () -> items(gold) == 12));

        AccountMissionFragment tasks = field(lebi, "missionFragment");
        assertTrue(host.until(5000, () -> items(tasks) == 4));
    }

    private static int items(AccountMissionFragment page) {
        AccountMissionAdapter adapter = field(page, "mAccountMissionAdapter");
        // Gives -1 while the fragment has not built its adapter yet, so the waits keep polling
        // instead of failing on null.
        return adapter == null ? -1 : adapter.items.size();
    }
}
