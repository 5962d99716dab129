package com.belnonia.changka;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Robolectric plays it: starts the activities the app asks for, keeps their stack,
 * finds views by id name or visible text, and lets main-looper work and background I/O run.
 */
public class AppHost {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** The user grants the permissions the app asks for. */
    public AppHost() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    public Activity open(Class<? extends Activity> cls, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        settle(200);
        return top();
    }

    /**
     * Runs the main looper for about ms milliseconds of real time, starting activities that were asked for.
     * The looper's clock (Robolectric's, paused otherwise) moves on with real time, so delayed work and
     * animations run too.
     */
    @SuppressWarnings("unchecked")
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** A view by id name (R.id.name of the app or android) or by its visible text. */
    public View find(String what) {
        int id = top().getResources().getIdentifier(what, "id", top().getPackageName());
        if (id == 0) id = top().getResources().getIdentifier(what, "id", "android");
        View v = id != 0 ? root().findViewById(id) : null;
        if (v == null && id != 0 && dialog() != null) v = top().getWindow().getDecorView().findViewById(id);
        if (v == null) v = byText(root(), what);
        if (v == null) throw new IllegalArgumentException("no view '" + what + "' on " + describe());
        return v;
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void tap(String what) {
        View v = find(what);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    public void type(String what, String text) {
        ((EditText) find(what)).setText(text);
        settle(100);
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed(); else top().onBackPressed();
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
