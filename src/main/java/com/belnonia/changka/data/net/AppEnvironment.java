/*
 * Holds process-wide application details plus one AppEnvironment instance, whose subclass decides
 * whether the network is available. init must run before getInstance, which throws until an
 * instance is stored. init records the context, application and instance, then reads the package
 * name and version info.
 */
package com.belnonia.changka.data.net;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class AppEnvironment {

    private static Context appContext = null;
    private static Application application = null;
    private static String packageName;
    private static int versionCode = 0;
    private static String versionBase;
    private static String versionPatch;

    public static AppEnvironment getInstance() {
        if (instance == null) {
            throw new RuntimeException("");
        }
        return instance;
    }

    private static AppEnvironment instance = null;

    public static void init(Application app, AppEnvironment env) {
        appContext = app.getApplicationContext();
        application = app;
        instance = env;
        // packageName must be set before initVersion, which looks up the package by this name.
        packageName = application.getPackageName();
        initVersion(application);
    }

    private static void initVersion(Context context) {
        PackageInfo pkg = null;
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            pkg = pm.getPackageInfo(packageName, 0);
            versionCode = pkg.versionCode;
            versionName = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "initVersionCodeAndName");
        }

        // The version name is split at its last dot: for 1.2.3 the base is 1.2 and the patch is 3.
        versionBase = versionName.substring(0, versionName.lastIndexOf('.'));
        versionPatch = versionName.substring(versionName.lastIndexOf('.') + 1, versionName.length());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public String getPackageName2() {
        return packageName;
    }

    public abstract boolean isNetworkAvailable();


}
