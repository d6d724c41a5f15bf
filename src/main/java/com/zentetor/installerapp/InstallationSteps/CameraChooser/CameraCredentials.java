/*
 * Persists camera login data in AppPreferences under three keys: the Base64 key sent as HTTP Basic
 * auth, the default user name and the default password. Each getter falls back to a built-in
 * default when nothing is stored, and the reset methods write those defaults back.
 * resetAllCredentials also resets the NexusApiManager instance.
 */
package com.zentetor.installerapp.InstallationSteps.CameraChooser;

import android.util.Base64;

import com.zentetor.installerapp.NexusAPI.NexusApiManager;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.io.UnsupportedEncodingException;

/**
 * Stores the camera credentials requested by the user
 */
public class CameraCredentials {

    /**
     * Fallback auth key, used when no key is stored and written back by resetAuthKey.
     */
    private static final String DEFAULT_BASE64_KEY = "YWRtaW46YWRtaW4=";
    /**
     * Fallback for both the default user name and the default password.
     */
    private static final String DEFAULT_TEXT = "admin";

    /**
     * Builds the Authorization header value: "Basic " followed by the stored key, or by the
     * fallback key if none is stored.
     */
    public static String getBasicAuthHeader() {
        String base64Key = AppPreferences.getInstance().getString("currentBase64Key", DEFAULT_BASE64_KEY, true);
        return "Basic " + base64Key;
    }

    /**
     * Joins the name and password with a colon and encodes the UTF-8 bytes as Base64 with NO_WRAP,
     * so the result has no line breaks for a header. Example: "user" and "pw" give the Base64 of
     * "user:pw". Returns an empty string if UTF-8 is unsupported.
     */
    public static String encodeCredentials(String username, String password) {
        String authString = username + ":" + password;

        String authStringEncoded = "";
        try {
            authStringEncoded = Base64.encodeToString(authString.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return authStringEncoded;
    }

    public static void saveAuthKey(String currentAuthKey) {
        AppPreferences.getInstance().putString("currentBase64Key", (currentAuthKey), true);
    }
    public static void resetAuthKey() { AppPreferences.getInstance().putString("currentBase64Key", DEFAULT_BASE64_KEY, true); }

    public static void saveDefaultUserName(String defaultUserName) { AppPreferences.getInstance().putString("defaultUserNameKey", (defaultUserName), true); }
    public static String getDefaultUserName() { return AppPreferences.getInstance().getString("defaultUserNameKey", DEFAULT_TEXT, true); }

    public static void saveDefaultPassword(String defaultPassword) { AppPreferences.getInstance().putString("defaultPasswordKey", (defaultPassword), true); }
    public static String getDefaultPassword() { return AppPreferences.getInstance().getString("defaultPasswordKey", DEFAULT_TEXT, true); }

    public static void resetDefaultCredentials() {
        saveDefaultUserName(DEFAULT_TEXT);
        saveDefaultPassword(DEFAULT_TEXT);
    }

    /**
     * The stored name, password and key are all reset before the API manager instance is reset.
     */
    public static void resetAllCredentials() {
        resetDefaultCredentials();
        resetAuthKey();
        NexusApiManager.resetInstance();
    }

}
