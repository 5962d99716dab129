/*
 * Stores app-wide settings and identifiers as key-value pairs in the private "AppPreference"
 * preferences file, with a separate "FirstApp" file for the first-launch flag. Each getter reads
 * through a lazily cached SharedPreferences, and each setter writes through one cached Editor and
 * commits at once. The application singleton must already hold its context before any method runs,
 * since both files are opened from it.
 */
package com.belnonia.changka.data2;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnonia.changka.app.ChangKaApplication;

public class AppPrefs {
    /**
     * Filled on first use by getAppPreferences and then reused; the many "preferences = ..."
     * assignments below store the same cached object again.
     */
    private SharedPreferences preferences;
    /**
     * One Editor is created and shared by every setter; since each setter commits right after its
     * put, edits do not carry over between calls.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences getAppPreferences() {
        if (preferences == null) {
            preferences = ChangKaApplication.getInstance().getAppContext()
                    .getSharedPreferences("AppPreference", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * 检查app是否首次打开
     */
    private SharedPreferences getFirstAppPreferences() {
        // Unlike the main file this is fetched on every call and never cached, and clearAll does
        // not touch it, so the first-open flag survives a clear.
        return ChangKaApplication.getInstance().getAppContext()
                .getSharedPreferences("FirstApp", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        preferences = getAppPreferences();
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void setAccessToken(String accessToken) {
        editor = getEditor();
        editor.putString("KEY_ACCESS_TOKEN", accessToken);
        // commit() writes synchronously before returning, so a following get sees the new value.
        editor.commit();
    }

    public String getAccessToken() {
        preferences = getAppPreferences();
        // Missing keys read as "" rather than null, so an unset token shows up as an empty string.
        return preferences.getString("KEY_ACCESS_TOKEN", "");
    }

    public void setRongCloudToken(String token) {
        editor = getEditor();
        editor.putString("KEY_RONG_CLOUD_TOKEN", token);
        editor.commit();
    }

    public String getRongCloudToken() {
        preferences = getAppPreferences();
        return preferences.getString("KEY_RONG_CLOUD_TOKEN", "");
    }

    public void setApiKey(String apiKey) {
        editor = getEditor();
        editor.putString("KEY_API_KEY", apiKey);
        editor.commit();
    }

    public void setBroadcastControl(String broadcastControl) {
        editor = getEditor();
        editor.putString("KEY_BROAD_CAST_CTROL", broadcastControl);
        editor.commit();
    }

    public String getApiKey() {
        preferences = getAppPreferences();
        return preferences.getString("KEY_API_KEY", "");
    }

    public String getBroadcastControl() {
        preferences = getAppPreferences();
        return preferences.getString("KEY_BROAD_CAST_CTROL", "");
    }

    public void setJpushId(String jpushId) {
        editor = getEditor();
        editor.putString("KEY_JPUSH_ID", jpushId);
        editor.commit();
    }

    public String getJpushId() {
        preferences = getAppPreferences();
        return preferences.getString("KEY_JPUSH_ID", "");
    }

    public void setRongId(String rongId) {
        editor = getEditor();
        editor.putString("KEY_RONG_ID", rongId);
        editor.commit();
    }

    public String getRongId() {
        preferences = getAppPreferences();
        return preferences.getString("KEY_RONG_ID", "");
    }

    public boolean getShowAd() {
        preferences = getAppPreferences();
        return preferences.getBoolean("KEY_SHOW_AD", false);
    }

    public void setShowAd(boolean showAd) {
        editor = getEditor();
        editor.putBoolean("KEY_SHOW_AD", showAd);
        editor.commit();
    }

    public void setHeadPicFileName(String headPicFileName) {
        editor = getEditor();
        editor.putString("KEY_HEADPIC_FILENAME", headPicFileName);
        editor.commit();
    }

    public void setHeadPicBlurFileName(String headPicFileName) {
        editor = getEditor();
        editor.putString("KEY_HEADPIC_BLUR_FILENAME", headPicFileName);
        editor.commit();
    }

    public void setHeadPicUpdated(boolean updated) {
        editor = getEditor();
        editor.putBoolean("KEY_HEADPIC_UPDATED_FLAG", updated);
        editor.commit();
    }

    /**
     * This key breaks the "KEY_" naming of most keys above; changing any key string orphans values
     * already saved under the old one.
     */
    public void setRegisterJPush(boolean isDo) {
        editor = getEditor();
        editor.putBoolean("registerJPush", isDo);
        editor.commit();
    }

    public boolean getRegisterJPush() {
        return getAppPreferences().getBoolean("registerJPush", false);
    }

    public void setUserName(String userName) {
        editor = getEditor();
        editor.putString("keyUserName", userName);
        editor.commit();
    }

    public String getUserName() {
        return getAppPreferences().getString("keyUserName", "");
    }

    public void setUserSex(boolean isFemale) {
        editor = getEditor();
        editor.putBoolean("keyUserSex", isFemale);
        editor.commit();
    }

    public boolean getUserSex() {
        // Defaults to true, which by the setter's parameter means female when nothing was saved.
        return getAppPreferences().getBoolean("keyUserSex", true);
    }

    public void setUserPhone(String phone) {
        editor = getEditor();
        editor.putString("keyUserPhone", phone);
        editor.commit();
    }

    public String getUserPhone() {
        return getAppPreferences().getString("keyUserPhone", "");
    }

    public void setUserSignInNextTime(long nextTime) {
        editor = getEditor();
        editor.putLong("keyUserSignInNextTime", nextTime);
        editor.commit();
    }

    public long getUserSignInNextTime() {
        // Reads 0 when never set, so any positive stored time compares as later than the default.
        return getAppPreferences().getLong("keyUserSignInNextTime", 0);
    }

    public void setHintNoNotification(boolean isHint) {
        editor = getEditor();
        editor.putBoolean("KEY_HINT_NO_NOTIFICATION", isHint);
        editor.commit();
    }

    public boolean getHintNoNotification() {
        return getAppPreferences().getBoolean("KEY_HINT_NO_NOTIFICATION", true);
    }
    public void markFirstOpenDone(){
        // Stores false, so getFirstOpen, which defaults to true, returns true only until this has
        // run once.
        getFirstAppPreferences().edit().putBoolean("firstopen", false).commit();
    }
    public boolean getFirstOpen(){
        return getFirstAppPreferences().getBoolean("firstopen",true);
    }

    /**
     * 清空数据
     */
    public void clearAll() {
        // Wipes every key in the main file, tokens and user fields included, but not the
        // first-open flag kept in its own file.
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        editor.commit();
    }

}
