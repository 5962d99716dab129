package com.belnonia.changka;

import android.app.Activity;
import android.content.Intent;

import com.belnonia.changka.stubserver.StubServer;
import com.belnonia.changka.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The program's start as Robolectric hosts it: the server stand-in, ChangKaApplication, then the launcher
 * activity; then it follows steps from the file named by -Dsteps (or standard input), one a line:
 *   open CLASS [key=value | key:int=N | key:bool=B ...]   tap ID-NAME|TEXT   type ID-NAME TEXT   swipe ID-NAME (a pager: next page)
 *   back   wait MS   shot FILE.png   show FRAGMENT [ARG ...] (one nothing in the app opens: FRAGMENT.newInstance(ARG ...))
 *   scan TEXT (the camera of the scanner on top sees a QR code of TEXT)
 *   (a view built in code without an id: Layout.field[.field], e.g. tap FunctionView.secondButton)
 * and prints the screen on top with its visible texts after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) throws Exception {
        // Room for the app's 100 ms timers' ticks while a step runs (see ServerTest).
        if (System.getProperty("rx.ring-buffer.size") == null) System.setProperty("rx.ring-buffer.size", "1024");
        StubServer server = new StubServer();
        System.setProperty("changka.server", server.start());
        boolean ok = JUnitCore.runClasses(StartApp.class).wasSuccessful();
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.open(WelcomeActivity.class, null);
        System.out.println("start: " + host.describe());
        String file = System.getProperty("steps");
        BufferedReader in = new BufferedReader(file != null ? new FileReader(file) : new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            try {
                switch (w[0]) {
                    case "open": host.open(Class.forName(w[1].contains(".") ? w[1] : "com.belnonia.changka.ui.activity." + w[1])
                            .asSubclass(Activity.class), extras(w)); break;
                    case "tap": host.tap(line.trim().substring(4)); break;
                    case "type": host.type(w[1], line.trim().substring(line.trim().indexOf(w[1], 4) + w[1].length()).trim()); break;
                    case "back": host.back(); break;
                    case "show": host.show(w[1], java.util.Arrays.copyOfRange(w, 2, w.length)); break;
                    case "swipe": {
                        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.find(w[1]);
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        host.settle(300);
                        break;
                    }
                    case "scan": host.scan(line.trim().substring(5)); break;
                    case "wait": host.settle(Long.parseLong(w[1])); break;
                    case "shot": host.screenshot(w[1]); break;
                    default: System.out.println("unknown step: " + line); continue;
                }
                System.out.println(line.trim() + " -> " + host.describe());
            } catch (Exception e) {
                System.out.println(line.trim() + " -> failed: " + e);
            }
        }
    }

    private static Intent extras(String[] w) {
        Intent intent = new Intent();
        for (int i = 2; i < w.length; i++) {
            String key = w[i].substring(0, w[i].indexOf('=')), value = w[i].substring(w[i].indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }
}
