package com.belnonia.changka.songs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeSongsTest extends SongsHost {
    @Test
    public void probe() {
        startLoggedIn();
        System.out.println("PROBE " + host.describe());
    }
}
