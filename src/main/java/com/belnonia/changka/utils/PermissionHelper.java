/*
 * Each request that needs the user gets a new id; its callback waits in pendingCallbacks under
 * that id while PermissionActivity, started in a new task, shows the system dialog. The activity's
 * answer goes through deliver, which removes the entry and calls success when nothing was denied
 * and fail otherwise. The map and the counter are static, shared by every request and guarded by
 * synchronizing on the map.
 */
package com.belnonia.changka.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.belnonia.changka.app.ChangKaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions without an Activity from the caller. Permissions already granted
 * answer at once; otherwise a window-less PermissionActivity asks the user and reports back on the
 * main thread. The manifest must declare PermissionHelper$PermissionActivity (translucent theme).
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGetSuccess();

        /**
         * deniedPermissions: the requested permissions the user did not grant.
         */
        void onPermissionGetFail(String[] deniedPermissions);
    }

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST_ID = "requestId";

    /**
     * One callback per open request, keyed by request id; an entry is removed only by deliver.
     */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    private static int lastRequestId = 0;

    /**
     * Only the permissions not yet granted are sent to the activity, so a later fail lists only
     * those among them still denied. When nothing is missing, the callback runs at once on the
     * caller's thread.
     */
    public static void requestPermissions(PermissionCallback callback, String... permissions) {
        Context context = ChangKaApplication.getInstance();
        String[] denied = deniedOf(context, permissions);
        if (denied.length == 0) {
            callback.onPermissionGetSuccess();
            return;
        }
        int requestId;
        synchronized (pendingCallbacks) {
            // Pre-increment makes the first id 1, so the default 0 that finishWith falls back on
            // never matches a stored request.
            requestId = ++lastRequestId;
            pendingCallbacks.put(requestId, callback);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, denied);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        // NEW_TASK is needed because the application context, not an Activity, starts the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Keeps the given order; a null array gives an empty result, which requestPermissions treats
     * as all granted.
     */
    private static String[] deniedOf(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    private static void deliver(int requestId, String[] denied) {
        PermissionCallback callback;
        synchronized (pendingCallbacks) {
            // Get and remove happen together under the lock, so a second delivery for the same id
            // finds nothing and calls no callback.
            callback = pendingCallbacks.get(requestId);
            pendingCallbacks.remove(requestId);
        }
        if (callback == null) {
            return;
        }
        if (denied.length == 0) {
            callback.onPermissionGetSuccess();
        } else {
            callback.onPermissionGetFail(denied);
        }
    }

    /**
     * Shows only the system permission dialog, then finishes.
     */
    public static class PermissionActivity extends Activity {
        private static final int REQUEST_CODE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // The request is still open from before the restart; its result comes to this
                // instance.
                return;
            }
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            // Below API 23 permissions are granted at install time, so no dialog is shown and the
            // activity reports whichever remain denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
            } else {
                finishWith(deniedOf(this, permissions));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // An empty result means the request was interrupted; the answer is then taken from the
            // current permission state instead.
            if (permissions.length == 0) {
                finishWith(deniedOf(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)));
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A missing grant entry counts as denied. Example: permissions [CAMERA,
                // RECORD_AUDIO] with grantResults [GRANTED, DENIED] give denied [RECORD_AUDIO].
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            finishWith(denied.toArray(new String[denied.size()]));
        }

        private void finishWith(String[] denied) {
            // finish and the zero transition come first so the activity leaves without animation;
            // deliver then calls the callback on the activity's thread.
            finish();
            overridePendingTransition(0, 0);
            deliver(getIntent().getIntExtra(EXTRA_REQUEST_ID, 0), denied);
        }
    }
}
