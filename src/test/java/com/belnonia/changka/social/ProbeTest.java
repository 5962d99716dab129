package com.belnonia.changka.social;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends SocialHost {
    @Test
    public void probe() {
        startLoggedIn();
        System.out.println("PROBE1 " + host.describe());
        host.tap("Friends");
        host.settle(2000);
        System.out.println("PROBE1b " + host.describe());
        host.tap("friendBtn");
        host.settle(2000);
        System.out.println("PROBE1c " + host.describe());
        host.tap("rightBtn");
        host.settle(1500);
        System.out.println("PROBE2 " + host.describe());
    }
}
