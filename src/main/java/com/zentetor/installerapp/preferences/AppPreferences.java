package com.zentetor.installerapp.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;

/**
 * The app's settings in the default SharedPreferences. A value stored per camera gets the key
 * suffix of the camera the phone last joined, so each camera keeps its own values.
 */
public class AppPreferences {

    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(InstallerAppBaseApplicationNew.getAppContext());
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * With perCamera the suffix names the camera by the BSSID that WifiConnectionManager saved;
     * otherwise it is empty.
     */
    public String getKeySuffix(boolean perCamera) {
        return perCamera ? "_" + preferences.getString("currentBSSID", "") : "";
    }

    public String getString(String key, String defaultValue, boolean perCamera) {
        return preferences.getString(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putString(String key, String value, boolean perCamera) {
        preferences.edit().putString(key + getKeySuffix(perCamera), value).apply();
    }

    public int getInt(String key, int defaultValue, boolean perCamera) {
        return preferences.getInt(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putInt(String key, int value, boolean perCamera) {
        preferences.edit().putInt(key + getKeySuffix(perCamera), value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue, boolean perCamera) {
        return preferences.getBoolean(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putBoolean(String key, boolean value, boolean perCamera) {
        preferences.edit().putBoolean(key + getKeySuffix(perCamera), value).apply();
    }

    public long getLong(String key, long defaultValue, boolean perCamera) {
        return preferences.getLong(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putLong(String key, long value, boolean perCamera) {
        preferences.edit().putLong(key + getKeySuffix(perCamera), value).apply();
    }

    /**
     * Stores a boolean as a boolean and anything else as its string.
     */
    public void putValue(String key, Object value, boolean perCamera) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value, perCamera);
        } else {
            putString(key, String.valueOf(value), perCamera);
        }
    }

    public void saveString(String key, String value, boolean perCamera) {
        putString(key, value, perCamera);
    }

    public void saveInt(String key, int value, boolean perCamera) {
        putInt(key, value, perCamera);
    }
}
