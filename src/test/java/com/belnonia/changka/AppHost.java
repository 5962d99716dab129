package com.belnonia.changka;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.utils.LoginInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Robolectric plays it: starts the activities and services the app asks for, keeps
 * the activities' stack, hands TextureViews on screen their surface, finds views by id name or visible
 * text, and lets main-looper work and background I/O run.
 */
public class AppHost {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** The user grants the permissions the app asks for; the external storage is mounted, as on a phone. */
    public AppHost() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
    }

    /** What the device's media player finds in a local WAV or MP4 file (android.media.MediaPlayer): its length. */
    private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource source) {
        String path = String.valueOf((Object) field(source, "dataSource")).replaceFirst("^file://", "");
        byte[] h = new byte[44];
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(Uri.decode(path), "r")) {
            int n = f.read(h);
            if (n >= 8 && "ftyp".equals(new String(h, 4, 4, "ASCII"))) {
                try (com.coremedia.iso.IsoFile mp4 = new com.coremedia.iso.IsoFile(Uri.decode(path))) {
                    com.coremedia.iso.boxes.MovieHeaderBox mvhd = mp4.getMovieBox().getMovieHeaderBox();
                    return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (mvhd.getDuration() * 1000 / Math.max(1, mvhd.getTimescale())), 0);
                }
            }
            if (n < 44 || !"RIFF".equals(new String(h, 0, 4, "ASCII"))) return null;
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) ((f.length() - 44) * 1000 / Math.max(1, b.getInt(28))), 0);
        } catch (IOException e) {
            return null;
        }
    }

    public Activity open(Class<? extends Activity> cls, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        settle(200);
        return top();
    }

    /**
     * Runs the main looper for about ms milliseconds of real time, starting the activities and services
     * that were asked for and giving the TextureViews on screen their surface. The looper's clock
     * (Robolectric's, paused otherwise) moves on with real time, so delayed work and animations run too.
     */
    @SuppressWarnings("unchecked")
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
        frame();
        do {
            // the clock moves on by the real time the last pass took, so a slow machine doesn't hold it back
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            hostServices();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    // an implicit intent (e.g. the IM's rong://... conversation): the activity the manifest names for it
                    android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                    if (info == null || info.activityInfo == null) continue;
                    next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    if (toExisting(cls, next)) continue;
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    Activity done = stack.get(i).get();
                    stack.remove(i).pause().stop().destroy();
                    // an activity started for a result hands it to the one that asked for it
                    if (i > 0) {
                        try {
                            shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(),
                                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // it was not started for a result
                        }
                    }
                }
            }
            if (top() != null) {
                giveSurfaces(top().getWindow().getDecorView());
                giveInsets(top().getWindow().getDecorView());
                giveInsets(root());
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        hostServices();
    }

    /**
     * The frame a phone draws within 16 ms of the app's work, before any server answer: the windows on screen
     * lay out what the work added (ViewRootImpl's scheduled traversal). This host's main thread is slower
     * and its clock stands still while it works, so answers the server stand-in gave meanwhile were queued
     * ahead of that frame, which came only as the clock moved (e.g. Home's banner came before its list made
     * the ad row that ChangKaOrderAdapter.setAdList fills).
     */
    private void frame() {
        if (top() == null) return;
        for (View window : new View[] {top().getWindow().getDecorView(), root()}) {
            if (window.getParent() == null) continue;
            try {
                java.lang.reflect.Method traversal = window.getParent().getClass().getDeclaredMethod("doTraversal");
                traversal.setAccessible(true);
                traversal.invoke(window.getParent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper for about ms of real time without starting the activities asked for;
     * returns the first asked-for activity of class cls (null if none).
     */
    public Intent pumpUntilStarted(Class<?> cls, long ms) {
        long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            hostServices();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
            }
            // the clock moves on by the real time that passed, as settle's, so the app's delays last as long as on
            // a phone (the merge that waits 3 s for the MV's picture to be written began before it was)
            try { Thread.sleep(20); } catch (InterruptedException e) { return null; }
            long now = System.currentTimeMillis();
            SystemClock.sleep(now - last);
            last = now;
        }
        return null;
    }

    /** Taps v (or its nearest clickable parent; a disabled one does nothing) and runs the main looper until the app asks for activity cls, see pumpUntilStarted. */
    public Intent clickAndCatch(View v, Class<?> cls, long ms) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.isEnabled()) v.performClick();
        return pumpUntilStarted(cls, ms);
    }

    /** Settles until cond holds (a RuntimeException counts as not yet) or ms pass. */
    public boolean until(long ms, Cond cond) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (cond.ok()) return true;
            } catch (RuntimeException ignored) {
            }
            settle(50);
        }
        return cond.ok();
    }

    public interface Cond {
        boolean ok();
    }

    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    /**
     * The running service of class cls, created (onCreate) the first time the app or the test asks for it,
     * as the system does; from then on the app's binds to it get its binder. (A bind before anything
     * started the service gets none: the app's start, WelcomeActivity, starts the player service.)
     */
    public <T extends Service> T service(Class<T> cls) {
        Service s = services.get(cls.getName());
        if (s == null) {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, cls);
            s = Robolectric.buildService(cls, intent).create().get();
            services.put(cls.getName(), s);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), s.onBind(intent));
        }
        return cls.cast(s);
    }

    /**
     * The app's startService calls delivered to onStartCommand of the service the manifest names, created
     * as needed. (Robolectric lists the app's binds among them: they come with no action.)
     */
    private void hostServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent asked;
        while ((asked = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(asked, 0);
            if (info == null || info.serviceInfo == null) continue;
            try {
                service(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).onStartCommand(asked, 0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final Set<View> surfaced = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

    /**
     * The display's part for TextureViews: hands each one shown its surface (its listener's
     * onSurfaceTextureAvailable), as a device does once the view is drawn.
     */
    private void giveSurfaces(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null && surfaced.add(v)) {
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    private final Set<Object> withInsets = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    /**
     * The window manager's part once a window is laid out: it reports the window's frame and insets (resized), as to
     * a phone's windows, so a view made to fit system windows in the first measure (LebiActivity's page below its
     * app bar) is laid out again.
     */
    private void giveInsets(View window) {
        if (window.isAttachedToWindow() && withInsets.add(window.getParent())) {
            org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowViewRootImpl>extract(window.getParent()).callDispatchResized();
        }
    }

    /** The session a login leaves in the preferences (the guide already seen). */
    public static void storeSession(Store.Account a) {
        AppPrefs prefs = new AppPrefs();
        prefs.markFirstOpenDone();
        prefs.setAccessToken(a.token);
        prefs.setApiKey(a.apiKey);
    }

    /** The start (WelcomeActivity) with the account's session stored: it opens the main tabs and loads the user. */
    public MainTabActivity startLoggedIn(Store.Account a) {
        storeSession(a);
        open(WelcomeActivity.class, null);
        Activity top = waitFor(MainTabActivity.class, 15000);
        assertTrue("main tabs open: " + describe(), top instanceof MainTabActivity);
        String uid = a.uid();
        assertTrue("the user is loaded", until(5000, () -> uid.equals(ChangKaApplication.getInstance().user.uid)));
        settle(500);
        return (MainTabActivity) top;
    }

    /** startLoggedIn with the IM session the login leaves too (the account's RongCloud token and id). */
    public MainTabActivity startLoggedInWithIm(Store.Account a) {
        AppPrefs prefs = new AppPrefs();
        prefs.setRongCloudToken(a.rongToken);
        prefs.setRongId(a.rongUid);
        return startLoggedIn(a);
    }

    /**
     * For screens the host starts by intent: the session the app's login leaves behind (LoginInitializer
     * with the server's login answer), without the start's screens.
     */
    public void loggedIn(LoginModel login) {
        new AppPrefs().markFirstOpenDone();
        final boolean[] done = new boolean[1];
        new LoginInitializer(RuntimeEnvironment.getApplication(), login, new LoginInitializer.LoginCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        assertTrue("logged in", until(5000, () -> done[0]));
    }

    /**
     * A singleTask activity already running (or a singleTop one on top) gets the intent in onNewIntent;
     * for singleTask the activities above it are finished first.
     */
    private boolean toExisting(Class<? extends Activity> cls, Intent intent) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!cls.isInstance(stack.get(i).get())) continue;
            boolean onTop = i == stack.size() - 1;
            if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && onTop)) {
                while (stack.size() - 1 > i) stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(i).newIntent(intent);
                return true;
            }
            return false;
        }
        return false;
    }

    /** Waits (up to ms) until the top activity is of the given class. */
    public Activity waitFor(Class<? extends Activity> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !(top() != null && cls.isInstance(top()))) settle(50);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Dialog dialog() {
        // the last shown dialog still showing over the activity on top (one left open under another activity is not on screen)
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity) || c == top()) return d;
        }
        return null;
    }

    public View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The content of the popup window showing over the top activity (e.g. a chooser dropped below a field), or null. */
    private View popup() {
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing() || p.getContentView() == null) return null;
        android.content.Context c = p.getContentView().getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c == top() ? p.getContentView() : null;
    }

    /** A view by id name (R.id.name of the app or android) or by its visible text. */
    public View find(String what) {
        if (what.matches("\\w+#\\d+(\\.\\w+)*")) return nth(what);
        int id = top().getResources().getIdentifier(what, "id", top().getPackageName());
        if (id == 0) id = top().getResources().getIdentifier(what, "id", "android");
        View v = id != 0 ? root().findViewById(id) : null;
        if (v == null && id != 0 && dialog() != null) v = top().getWindow().getDecorView().findViewById(id);
        if (v == null) v = byText(root(), what);
        if (v == null && popup() != null) v = byText(popup(), what);
        if (v == null && what.matches("[A-Z]\\w*(\\.\\w+)*")) v = byField(what);
        if (v == null) throw new IllegalArgumentException("no view '" + what + "' on " + describe());
        return v;
    }

    /**
     * A view built in code without an id, as Owner.field[.field...]: the first view on screen of class
     * Owner (simple name), then its public fields (e.g. FunctionView.secondButton); Owner alone: that view.
     */
    private View byField(String what) {
        String[] parts = what.split("\\.");
        Object o = byClass(root(), parts[0]);
        if (o == null && dialog() != null) o = byClass(top().getWindow().getDecorView(), parts[0]);
        try {
            for (int i = 1; o != null && i < parts.length; i++) o = o.getClass().getField(parts[i]).get(o);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return o instanceof View ? (View) o : null;
    }

    private static View byClass(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byClass(((ViewGroup) v).getChildAt(i), simpleName);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * NAME#N[.field...]: the N-th shown view with id NAME or of class NAME (1 the first), where rows of a list
     * repeat one, then its public fields (e.g. HeroMenuItem#4.icon).
     */
    private View nth(String what) {
        String[] parts = what.split("\\.");
        String name = parts[0].substring(0, parts[0].indexOf('#'));
        int n = Integer.parseInt(parts[0].substring(parts[0].indexOf('#') + 1));
        List<View> out = new ArrayList<>();
        matching(root(), top().getResources().getIdentifier(name, "id", top().getPackageName()), name, out);
        if (out.size() < n) throw new IllegalArgumentException("no view '" + what + "' on " + describe());
        Object o = out.get(n - 1);
        try {
            for (int i = 1; i < parts.length; i++) o = o.getClass().getField(parts[i]).get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no view '" + what + "': " + e);
        }
        return (View) o;
    }

    private static void matching(View v, int id, String cls, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if ((id != 0 && v.getId() == id) || v.getClass().getSimpleName().equals(cls)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) matching(((ViewGroup) v).getChildAt(i), id, cls, out);
        }
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // An empty edit field is found by its hint (a field made in code has no id).
        if (v instanceof EditText && ((EditText) v).length() == 0 && ((EditText) v).getHint() != null
                && text.contentEquals(((EditText) v).getHint())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void tap(String what) {
        click(find(what));
    }

    /**
     * Taps v (or the list item it is in, or the clickable view a finger on it reaches, else its nearest clickable parent), then lets the app run. As on a
     * phone, the one the tap reaches does nothing when disabled: then false.
     */
    public boolean click(View v) {
        for (View c = v; !c.isClickable() && c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                if (!list.isEnabled()) return false;
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                settle(300);
                return true;
            }
        }
        View under = v.isClickable() ? null : touched(v);
        if (under != null) v = under;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isEnabled()) return false;
        v.performClick();
        settle(300);
        return true;
    }

    /** The clickable view a finger on v's centre reaches (a button laid over a word, say), as the window hands a touch on; null off screen. */
    private static View touched(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return hit(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    /** The topmost clickable view under (x, y) in v, children drawn last first. */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View h = hit(((ViewGroup) v).getChildAt(i), x, y);
                if (h != null) return h;
            }
        }
        return v.isClickable() ? v : null;
    }

    /** The added fragments of class cls in the top activity, its fragments' children included. */
    public <T extends Fragment> List<T> fragments(Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), cls, out);
        return out;
    }

    /** The first of them, or null. */
    public <T extends Fragment> T fragment(Class<T> cls) {
        List<T> found = fragments(cls);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends Fragment> void collect(List<Fragment> list, Class<T> cls, List<T> out) {
        if (list == null) return;
        for (Fragment f : list) {
            if (f == null || !f.isAdded()) continue;
            if (cls.isInstance(f)) out.add(cls.cast(f));
            collect(f.getChildFragmentManager().getFragments(), cls, out);
        }
    }

    /** A field of an app object (views built in code have no id to find them by). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + o.getClass());
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The items of a RecyclerView's adapter (0 with none). */
    public static int count(View recycler) {
        RecyclerView.Adapter a = ((RecyclerView) recycler).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** The row view at position of a RecyclerView (laid out first, so it exists), or null. */
    public static View row(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** A finger dragging the list down (refresh) or up (load more) past the spring view's limit. */
    public void drag(View springView, boolean loadMore) {
        // The finger first scrolls the list to its end (or its top).
        View content = ((ViewGroup) springView).getChildAt(0);
        for (int i = 0; i < ((ViewGroup) springView).getChildCount(); i++) {
            View child = ((ViewGroup) springView).getChildAt(i);
            if (child instanceof RecyclerView) content = child;
        }
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(loadMore ? Math.max(0, count(content) - 1) : 0);
            settle(100);
        }
        long t = SystemClock.uptimeMillis();
        float from = 1000, to = loadMore ? 0 : 2000;
        springView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, from, 0));
        for (int i = 1; i <= 10; i++) {
            springView.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, from + (to - from) * i / 10, 0));
        }
        springView.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, to, 0));
        settle(800);
    }

    public void type(String what, String text) {
        ((EditText) find(what)).setText(text);
        settle(100);
    }

    /**
     * The phone's back key, pressed and let go: the system hands it to the window on top (a dialog's, else the
     * activity's), laid out first, as a phone's is: a window not yet laid out tracks no key down, and an untracked
     * key up is no back.
     */
    public void back() {
        frame();
        View window = root();
        long t = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new android.view.KeyEvent(t, t + 50, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        settle(300);
    }

    /**
     * Shows a fragment nothing in the app opens, as the host: CLASS.newInstance(args) (simple names are in
     * ui.fragment; a ChangKaUserModel parameter takes no arg: it gets the logged-in user), a dialog fragment
     * over the top activity, any other fragment in its content area.
     */
    public android.support.v4.app.Fragment show(String className, String... args) throws Exception {
        Class<?> cls = Class.forName(className.contains(".") ? className : "com.belnonia.changka.ui.fragment." + className);
        for (java.lang.reflect.Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            int given = 0;
            for (Class<?> t : types) if (t != com.belnonia.changka.model.ChangKaUserModel.class) given++;
            if (!m.getName().equals("newInstance") || given != args.length) continue;
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                Class<?> t = types[i];
                values[i] = t == com.belnonia.changka.model.ChangKaUserModel.class ? com.belnonia.changka.app.ChangKaApplication.getInstance().user
                        : t == int.class ? Integer.valueOf(args[a++]) : t == boolean.class ? Boolean.valueOf(args[a++]) : args[a++];
            }
            android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) m.invoke(null, values);
            android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager();
            if (f instanceof android.support.v4.app.DialogFragment) ((android.support.v4.app.DialogFragment) f).show(fm, cls.getSimpleName());
            else fm.beginTransaction().add(android.R.id.content, f, cls.getSimpleName()).commit();
            settle(300);
            return f;
        }
        throw new IllegalArgumentException("no newInstance with " + args.length + " arguments in " + cls.getName());
    }

    /**
     * The user opens a push notification with these extras; the system tells the app of its running
     * task (the host's activities), if any.
     */
    public void push(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        if (!stack.isEmpty()) {
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            shadowOf((android.app.ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
        app.sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(app.getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extras));
    }

    /** WeChat's side: its answer to a payment (0 paid, -2 cancelled) reaches the app's pay-result activity, the handler it registers. */
    public void weChatAnswers(int errCode) {
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(com.belnonia.changka.wxapi.WXPayEntryActivity.class).create().get().onResp(resp);
        settle(300);
    }

    /**
     * The device's part when the top activity asks for pictures: the gallery returns one, the camera or
     * the cropper writes a square JPEG where the request's EXTRA_OUTPUT names. Returns the requests answered.
     */
    public List<Intent> photo() throws Exception {
        org.robolectric.shadows.ShadowActivity s = shadowOf(top());
        List<Intent> answered = new ArrayList<>();
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = s.getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode < 0) continue;   // a plain start, not asking for a picture
            Uri out = r.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if (out == null) {
                s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
            } else {
                Bitmap b = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
                b.eraseColor(0xff3366cc);
                java.io.File file = new java.io.File(out.getPath());
                if ("content".equals(out.getScheme())) {
                    // the app's FileProvider names the file (a stream on its URI needs file descriptors the JVM keeps closed)
                    java.lang.reflect.Method paths = android.support.v4.content.FileProvider.class.getDeclaredMethod("getPathStrategy", android.content.Context.class, String.class);
                    paths.setAccessible(true);
                    Object strategy = paths.invoke(null, top(), out.getAuthority());
                    java.lang.reflect.Method fileFor = strategy.getClass().getMethod("getFileForUri", Uri.class);
                    fileFor.setAccessible(true);
                    file = (java.io.File) fileFor.invoke(strategy, out);
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream o = new FileOutputStream(file)) {
                    b.compress(Bitmap.CompressFormat.JPEG, 90, o);
                }
                s.receiveResult(r.intent, Activity.RESULT_OK, new Intent());
            }
            answered.add(r.intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answered;
    }

    /**
     * The camera's part: the top activity's preview surface is created (as the system does) and the
     * open camera then sees a QR code of text, centred in the scan frame when the activity has one.
     */
    public void scan(String text) throws Exception {
        Activity a = top();
        android.view.SurfaceView preview = first(a.getWindow().getDecorView(), android.view.SurfaceView.class);
        for (android.view.SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Object[] manager = new Object[1];
        android.hardware.Camera camera = findCamera(a, 2, manager);
        if (camera == null) throw new IllegalStateException("no open camera in " + a.getClass().getSimpleName());
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        android.graphics.Rect frame = null;
        View scanFrame = first(a.getWindow().getDecorView(), com.belnonia.changka.ui.view.qrCode.view.CaptureView.class);
        if (scanFrame != null && manager[0] != null) {
            frame = (android.graphics.Rect) manager[0].getClass().getMethod("convertToPreviewRect", android.graphics.Rect.class)
                    .invoke(manager[0], ((com.belnonia.changka.ui.view.qrCode.view.CaptureView) scanFrame).getFrameRect());
        }
        if (frame == null || frame.isEmpty() || !frame.intersect(0, 0, size.width, size.height)) frame = new android.graphics.Rect(0, 0, size.width, size.height);
        int side = Math.min(frame.width(), frame.height());
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xff);
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        int left = frame.left + (frame.width() - qr.getWidth()) / 2, top = frame.top + (frame.height() - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) nv21[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        settle(500);
    }

    /** A Camera held by o or by one of its fields (depth levels down); holder[0] gets the object holding it. */
    private static android.hardware.Camera findCamera(Object o, int depth, Object[] holder) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != null && c != Object.class && c.getName().startsWith("com.belnonia"); c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                Object v = f.get(o);
                if (v instanceof android.hardware.Camera) {
                    holder[0] = o;
                    return (android.hardware.Camera) v;
                }
                if (v != null && depth > 0 && v.getClass().getName().startsWith("com.belnonia")) {
                    android.hardware.Camera found = findCamera(v, depth - 1, holder);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    /** The first view of class cls under v. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void screenshot(String file) throws IOException {
        View v = root();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        if (popup() != null) collect(popup(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public String describe() {
        Dialog d = dialog();
        return (top() == null ? "(no activity)" : top().getClass().getSimpleName())
                + (d != null ? " + dialog " + d.getClass().getSimpleName() : "") + " " + (top() == null ? "" : texts());
    }
}
