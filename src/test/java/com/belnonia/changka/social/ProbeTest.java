package com.belnonia.changka.social;

import android.content.Intent;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.activity.FriendProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends SocialHost {
    @Test
    public void probe() {
        ChangKaApplication app = ChangKaApplication.getInstance();
        app.appKey = TOKEN;
        app.token = "seed-apikey-10001";
        app.user.uid = "10001";
        app.channel = "changka-im-10001";
        Intent i = new Intent();
        i.putExtra("userIdKey", "30001");
        i.putExtra("userNameKey", "Lin Yue");
        host.open(FriendProfileActivity.class, i);
        host.settle(3000);
        System.out.println("PROBE " + host.describe());
    }
}
