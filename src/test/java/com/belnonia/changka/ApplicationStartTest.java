package com.belnonia.changka;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest extends ServerTest {
    @Test
    public void applicationStartsAndLauncherOpens() {
        ChangKaApplication app = ChangKaApplication.getInstance();
        assertNotNull(app);
        assertNotNull(ChangKaApplication.getComponent());
        // The launcher is opened with a null intent, so it starts with no extras.
        assertTrue(new AppHost().open(WelcomeActivity.class, null) instanceof WelcomeActivity);
    }
}
