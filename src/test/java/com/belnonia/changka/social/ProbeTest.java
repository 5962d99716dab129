package com.belnonia.changka.social;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends SocialHost {
    @Test
    public void probe() {
        startLoggedIn();
        System.out.println("PROBE " + host.describe());
        host.tap("Find");
        host.settle(2000);
        System.out.println("PROBE " + host.describe());
    }
}
