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
 *   open CLASS [key=value | key:int=N | key:bool=B | key:enum=ENUMCLASS.NAME | key:music=SONG-ID ...]   tap ID-NAME|TEXT (a disabled view: nothing)   type ID-NAME TEXT   swipe ID-NAME (a pager: next page)
 *   back (the phone's back key)   wait MS   shot FILE.png   show FRAGMENT [ARG ...] (one nothing in the app opens: FRAGMENT.newInstance(ARG ...))
 *   photo (the gallery, camera and cropper give the pictures the screen on top asked for)
 *   scan TEXT (the camera of the scanner on top sees a QR code of TEXT)   push JSON (the user opens a push notification with these extras)
 *   wechat (WeChat, which this host lacks, answers the app's pay request: unpaid, the user cancelled)
 *   drag ID-NAME [down] (a pull-to-refresh view: pulled up past the list's end to load more, or down to refresh)
 *   scroll ID-NAME N (a list brought to row N)   rate ID-NAME N (a rating bar set to N stars, a seek bar to N)
 *   slide ID-NAME F (a finger moves up or down across the view by F of its height, e.g. a picker by -0.35)
 *   screen QUALIFIERS (the phone's screen, e.g. w411dp-h891dp: the screens opened after it are laid out on it)
 *   (tap PAGER-ID: the page the pager shows)
 *   (NAME#N[.field]: the N-th shown view with id or of class NAME, where a list's rows repeat one: tap iv_photo#2, tap HeroMenuItem#4.icon)
 *   (a view built in code without an id: Layout.field[.field], e.g. tap FunctionView.secondButton, or Class: the first view of it)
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
        // Frames come as the clock moves (15 ms apart), as on a phone; unpaused, each frame asked for moves the
        // clock on at once, so an endless animation (e.g. a fading animation-list) never lets the looper idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppHost host = new AppHost();
        host.open(WelcomeActivity.class, null);
        System.out.println("start: " + host.describe());
        String file = System.getProperty("steps");
        BufferedReader in = new BufferedReader(file != null ? new FileReader(file) : new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            String note = "";
            try {
                switch (w[0]) {
                    case "open": host.open(Class.forName(w[1].contains(".") ? w[1] : "com.belnonia.changka.ui.activity." + w[1])
                            .asSubclass(Activity.class), extras(w)); break;
                    case "tap": {
                        android.view.View v = host.find(shown(host, line.trim().substring(4)));
                        // a pager: the page it shows
                        if (v instanceof android.support.v4.view.ViewPager) v = shownPage((android.support.v4.view.ViewPager) v);
                        // a disabled view takes the tap and does nothing, as on a phone
                        if (!host.click(v)) note = "disabled, nothing happens: ";
                        break;
                    }
                    case "type": host.type(shown(host, w[1]), line.trim().substring(line.trim().indexOf(w[1], 4) + w[1].length()).trim()); break;
                    case "back": host.back(); break;
                    case "show": host.show(w[1], java.util.Arrays.copyOfRange(w, 2, w.length)); break;
                    case "swipe": {
                        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.find(shown(host, w[1]));
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        host.settle(300);
                        break;
                    }
                    case "scan": host.scan(line.trim().substring(5)); break;
                    case "push": host.push(line.trim().substring(5)); host.settle(500); break;
                    // WeChat, which this host lacks, answers the app's pay request: unpaid, the user cancelled
                    case "wechat": host.weChatAnswers(com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL); break;
                    case "drag": host.drag(host.find(shown(host, w[1])), !(w.length > 2 && w[2].equals("down"))); break;
                    case "scroll": ((android.support.v7.widget.RecyclerView) host.find(shown(host, w[1]))).scrollToPosition(Integer.parseInt(w[2])); host.settle(300); break;
                    case "rate": {
                        android.view.View v = host.find(shown(host, w[1]));
                        if (v instanceof android.widget.RatingBar) ((android.widget.RatingBar) v).setRating(Float.parseFloat(w[2]));
                        else ((android.widget.SeekBar) v).setProgress(Integer.parseInt(w[2]));
                        host.settle(100);
                        break;
                    }
                    case "slide": {
                        android.view.View v = host.find(shown(host, w[1]));
                        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = Float.parseFloat(w[2]) * v.getHeight();
                        long t = android.os.SystemClock.uptimeMillis();
                        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
                        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
                        host.settle(500);
                        break;
                    }
                    case "photo": host.photo(); host.settle(500); break;
                    case "screen": org.robolectric.RuntimeEnvironment.setQualifiers(w[1]); break;
                    case "wait": host.settle(Long.parseLong(w[1])); break;
                    case "shot": host.screenshot(w[1]); break;
                    default: System.out.println("unknown step: " + line); continue;
                }
                System.out.println(line.trim() + " -> " + note + host.describe() + toast());
            } catch (Exception e) {
                System.out.println(line.trim() + " -> failed: " + e);
            }
        }
    }

    private static int toasts;

    /** A toast shown since the last step (the user sees it briefly): " toast: TEXT", else "". */
    private static String toast() {
        if (org.robolectric.shadows.ShadowToast.shownToastCount() == toasts) return "";
        toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        return " toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app run until the view is on screen (up to 15 s, as a slow machine may need), then names it. */
    private static String shown(AppHost host, String what) {
        host.until(15000, () -> host.find(what) != null);
        return what;
    }

    /** The page of the pager on screen (the one at its current item). */
    private static android.view.View shownPage(android.support.v4.view.ViewPager pager) throws ReflectiveOperationException {
        java.lang.reflect.Method info = android.support.v4.view.ViewPager.class.getDeclaredMethod("infoForChild", android.view.View.class);
        info.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object page = info.invoke(pager, pager.getChildAt(i));
            if (page != null && AppHost.<Integer>field(page, "position") == pager.getCurrentItem()) return pager.getChildAt(i);
        }
        return pager;
    }

    private static Intent extras(String[] w) {
        Intent intent = new Intent();
        for (int i = 2; i < w.length; i++) {
            String key = w[i].substring(0, w[i].indexOf('=')), value = w[i].substring(w[i].indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.endsWith(":enum")) intent.putExtra(key.substring(0, key.length() - 5), enumValue(value));
            else if (key.endsWith(":music")) intent.putExtra(key.substring(0, key.length() - 6), music(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    /** The song as the server answers it (musicController/getMusicById) and the song pages hand it on. */
    private static com.belnonia.changka.model.MusicInfoModel music(String mid) {
        try (java.io.Reader in = new InputStreamReader(new java.net.URL(com.belnonia.changka.config.ServerConfig.getControllerBaseUrl()
                + "musicController/getMusicById?mid=" + mid).openStream(), "UTF-8")) {
            return new com.google.gson.Gson().fromJson(new com.google.gson.JsonParser().parse(in).getAsJsonObject().get("music"),
                    com.belnonia.changka.model.MusicInfoModel.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CLASS.NAME, e.g. com.belnonia.changka.ui.activity.HeroRankMoreActivity$ListType.RICH_LIST: that enum constant. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Enum<?> enumValue(String value) {
        try {
            return Enum.valueOf((Class) Class.forName(value.substring(0, value.lastIndexOf('.'))), value.substring(value.lastIndexOf('.') + 1));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
