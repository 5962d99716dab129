package com.belnonia.changka.di.module;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment-level module: holds the fragment (or dialog fragment) a DaggerFragmentComponent injects.
 */
public class FragmentModule {
    private final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }

    public Activity provideActivity() {
        return fragment.getActivity();
    }

    public Fragment provideFragment() {
        return fragment;
    }
}
