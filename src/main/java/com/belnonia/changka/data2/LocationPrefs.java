/*
 * Saves the last known location as four strings plus a save timestamp in the private
 * "UserLocationPreference" file, reusing one cached preferences object and editor; nothing here
 * reads them back.
 */
package com.belnonia.changka.data2;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnonia.changka.app.ChangKaApplication;

import java.util.Date;

public class LocationPrefs {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SharedPreferences getLocationPreferences() {

        if (preferences == null) {
            preferences = ChangKaApplication.getInstance().getAppContext()
                    .getSharedPreferences("UserLocationPreference", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private SharedPreferences.Editor getEditor() {
        preferences = getLocationPreferences();
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void saveLocation(String lat, String lng, String city, String address) {

        SharedPreferences.Editor editor = getEditor();

        editor.putString("KEY_LAT", lat);
        editor.putString("KEY_LNG", lng);
        editor.putString("KEY_CITY", city);
        editor.putString("KEY_ADDRESS", address);

        // Timestamp in epoch milliseconds, written in the same commit as the coordinates so the
        // five values change together.
        editor.putLong("KEY_GETLOCATION_TIME", (new Date()).getTime());

        editor.commit();

    }

    public void clearLocation() {

        SharedPreferences.Editor editor = getEditor();
        // Clears the whole file, timestamp included.
        editor.clear();
        editor.commit();
    }

}
