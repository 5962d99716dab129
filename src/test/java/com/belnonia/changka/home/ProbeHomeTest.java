package com.belnonia.changka.home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeHomeTest extends HomeHost {
    @Test
    public void probe() {
        startLoggedIn();
        host.settle(2000);
        System.out.println("PROBE " + host.describe());
    }
}
