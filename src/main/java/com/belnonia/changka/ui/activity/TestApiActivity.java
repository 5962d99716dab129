/*
 * Supplies a status-bar color through two BaseActivity hooks and otherwise only runs the base
 * onCreate.
 */
package com.belnonia.changka.ui.activity;

import android.os.Bundle;

import com.belnonia.changka.R;

public class TestApiActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isApplyStatusBarColor()
    {
        return true;
    }

    @Override
    protected int setStatusBarColor()
    {
        // The color comes from the app_status_bar_color resource, read at call time.
        return getResources().getColor(R.color.app_status_bar_color);
    }
}
