/*
 * Keeps two privacy switches, near search and mobile search, in the private
 * "ProfileSettingPreference" file, read through a lazily cached SharedPreferences and written
 * through one shared Editor that commits after each change.
 */
package com.belnonia.changka.data2;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnonia.changka.app.ChangKaApplication;

public class ProfilePrefs {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SharedPreferences getProfilePreferences() {
        if (preferences == null) {
            preferences = ChangKaApplication.getInstance().getAppContext()
                    .getSharedPreferences("ProfileSettingPreference", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Reuses a single Editor across setters; each setter commits right after its put, so no edit
     * waits on another.
     */
    private SharedPreferences.Editor getEditor() {
        preferences = getProfilePreferences();
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }


    public boolean getAllowNearSearch() {
        SharedPreferences preferences = getProfilePreferences();
        // Unset reads as true, so near search is on until turned off, while mobile search below
        // defaults to off.
        return preferences.getBoolean("KEY_ALLOW_NEAR_SEARCH", true);
    }

    public void setAllowNearSearch(boolean allow) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("KEY_ALLOW_NEAR_SEARCH", allow);
        editor.commit();
    }

    public boolean getAllowMobileSearch() {
        SharedPreferences preferences = getProfilePreferences();
        return preferences.getBoolean("KEY_ALLOW_MOBILE_SEARCH", false);
    }

    public void setAllowMobileSearch(boolean allow) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("KEY_ALLOW_MOBILE_SEARCH", allow);
        editor.commit();
    }

    /**
     * 清空数据
     */
    public void clearAll() {
        getProfilePreferences();
        SharedPreferences.Editor editor = getEditor();
        // Removes both switches, so the next reads return their defaults of true and false.
        editor.clear();
        editor.commit();
    }

}
