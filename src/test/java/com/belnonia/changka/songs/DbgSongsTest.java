package com.belnonia.changka.songs;

import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgSongsTest extends SongsHost {
    @Test
    public void dbg() {
        startLoggedIn();
        host.tap("Friends");
        host.settle(3000);
        System.out.println("DBG user " + ChangKaApplication.getInstance().user.lat + "," + ChangKaApplication.getInstance().user.lng);
        for (FindContentFragment f : fragments(FindContentFragment.class)) {
            View list = f.getView().findViewById(R.id.friendRecyclerView);
            System.out.println("DBG page " + f.getArguments().getInt(FindContentFragment.BUNDLE_TYPE_KEY) + " count " + count(list) + " adapter " + ((android.support.v7.widget.RecyclerView) list).getAdapter());
        }
    }
}
