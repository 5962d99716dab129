/*
 * Wraps one named SharedPreferences file together with a single Editor that is created once in the
 * constructor. Reads go straight to the preferences and return the caller's default when the key
 * is absent. Every write or removal goes through the shared editor and is committed right away.
 */
package com.evlavan.easydatabase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * A Class that can help you quickly use SharedPreference without too much code
 */
public class EasySharedPreference {
    private SharedPreferences sharedPreferences;
    /**
     * This one editor is reused by every put and remove; anything staged through getEditor without
     * committing is written by the next put or remove.
     */
    private Editor sharedPreferencesEditor;

    /**
     * Uses MODE_PRIVATE by default.
     */
    public EasySharedPreference(Context context, String preferenceName) {
        sharedPreferences = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public EasySharedPreference(Context context, String preferenceName, int mode) {
        sharedPreferences = context.getSharedPreferences(preferenceName, mode);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public SharedPreferences getSaver() {
        return sharedPreferences;
    }

    public Editor getEditor() {
        return sharedPreferencesEditor;
    }

    public boolean contains(String name) {
        return sharedPreferences.contains(name);
    }

    public boolean getBoolean(String name, boolean defaultIfNoValue) {
        return sharedPreferences.getBoolean(name, defaultIfNoValue);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException rather
     * than returning the default.
     */
    public String getString(String name, String defaultIfNoValue) {
        return sharedPreferences.getString(name, defaultIfNoValue);
    }

    public int getInt(String name, int defaultIfNoValue) {
        return sharedPreferences.getInt(name, defaultIfNoValue);
    }

    public long getLong(String name, long defaultIfNoValue) {
        return sharedPreferences.getLong(name, defaultIfNoValue);
    }

    public float getFloat(String name, float defaultIfNoValue) {
        return sharedPreferences.getFloat(name, defaultIfNoValue);
    }

    /**
     * commit writes synchronously, blocking the calling thread. It returns false when the write
     * fails.
     */
    public boolean putBoolean(String name, boolean value) {
        return sharedPreferencesEditor.putBoolean(name, value).commit();
    }

    public boolean putString(String name, String value) {
        return sharedPreferencesEditor.putString(name, value).commit();
    }

    public boolean putInt(String name, int value) {
        return sharedPreferencesEditor.putInt(name, value).commit();
    }

    public boolean putLong(String name, long value) {
        return sharedPreferencesEditor.putLong(name, value).commit();
    }

    public boolean putFloat(String name, float value) {
        return sharedPreferencesEditor.putFloat(name, value).commit();
    }

    /**
     * Unlike the put methods, the commit result is discarded, so a failed removal goes unreported.
     */
    public void remove(String name) {
        sharedPreferencesEditor.remove(name).commit();
    }
}
