package com.belnonia.changka.home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends HomeHost {
    @Test
    public void probe() {
        startLoggedIn();
        com.belnonia.changka.ui.view.FunctionView fv = first(host.top().getWindow().getDecorView(), com.belnonia.changka.ui.view.FunctionView.class);
        click(fv.thirdButton);
        host.settle(1500);
        System.out.println("P1 " + host.describe() + " n=" + count(host.find("rv_choras_list")));
        host.tap("findImg");
        host.settle(1500);
        System.out.println("P2 " + host.describe());
        host.back();
        host.tap("hotImg");
        host.settle(1500);
        System.out.println("P3 " + host.describe());
        host.back();
        host.back();
        click(fv.secondButton);
        host.settle(1500);
        System.out.println("P4 " + host.describe() + " n=" + count(host.find("rv_hot_pk_list")));
        host.tap("pkNewImg");
        host.settle(1500);
        System.out.println("P5 " + host.describe());
        host.back();
        host.tap("pkScoreImg");
        host.settle(1500);
        System.out.println("P6 " + host.describe());
    }
}
