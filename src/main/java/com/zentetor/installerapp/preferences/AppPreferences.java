package com.zentetor.installerapp.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;

/**
 * The app's settings in the default SharedPreferences. A value stored per camera gets the key
 * suffix of the camera the phone last joined, so each camera keeps its own values.
 */
public class AppPreferences {

    /**
     * Holds no state besides this reference, so any instance reads the same preferences.
     */
    private static AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Looked up on each call, so the preferences always belong to the running application.
     */
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(InstallerAppBaseApplicationNew.getAppContext());
    }

    /**
     * With perCamera the suffix names the camera by the BSSID that WifiConnectionManager saved;
     * otherwise it is empty.
     */
    public String getKeySuffix(boolean perCamera) {
        // Example: "serialNumber" for camera aa:bb:cc:00:00:02 becomes
        // "serialNumber_aa:bb:cc:00:00:02". With no BSSID saved, the suffix is "_" alone, so
        // values written before any join share that key.
        return perCamera ? "_" + getPreferences().getString("currentBSSID", "") : "";
    }

    /**
     * The suffix is read on every call, so after switching cameras the values of the previous
     * camera are no longer seen.
     */
    public String getString(String key, String defaultValue, boolean perCamera) {
        return getPreferences().getString(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putString(String key, String value, boolean perCamera) {
        // apply() writes to disk later, but the in-memory value changes at once, so a following
        // get already sees it.
        getPreferences().edit().putString(key + getKeySuffix(perCamera), value).apply();
    }

    public int getInt(String key, int defaultValue, boolean perCamera) {
        return getPreferences().getInt(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putInt(String key, int value, boolean perCamera) {
        getPreferences().edit().putInt(key + getKeySuffix(perCamera), value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue, boolean perCamera) {
        return getPreferences().getBoolean(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putBoolean(String key, boolean value, boolean perCamera) {
        getPreferences().edit().putBoolean(key + getKeySuffix(perCamera), value).apply();
    }

    public long getLong(String key, long defaultValue, boolean perCamera) {
        return getPreferences().getLong(key + getKeySuffix(perCamera), defaultValue);
    }

    public void putLong(String key, long value, boolean perCamera) {
        getPreferences().edit().putLong(key + getKeySuffix(perCamera), value).apply();
    }

    /**
     * Stores a boolean as a boolean and anything else as its string.
     */
    public void putValue(String key, Object value, boolean perCamera) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value, perCamera);
        } else {
            // Numbers land as strings, so they must be read back with getString. A null value is
            // stored as "null".
            putString(key, String.valueOf(value), perCamera);
        }
    }
}
