package com.belnonia.changka.di.module;

import android.app.Activity;

/**
 * Activity-level module: holds the activity a DaggerActivityComponent injects.
 */
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public Activity provideActivity() {
        return activity;
    }
}
