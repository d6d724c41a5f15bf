/*
 * Keeps the app's update and link settings in AppPreferences and refreshes them from Firebase
 * Remote Config. ForceUpdateReceiver runs fetchRemoteConfig when the daily alarm set by
 * scheduleForceUpdateCheck fires. A successful fetch goes to applyRemoteConfig, which picks the
 * JSON entry for the installed version code and stores the force-update and message-update minimum
 * version codes, the minimum firmware version and three URLs. The is...Required checks compare the
 * installed version code with the stored minimums, and isFirmwareOutdated compares a firmware
 * version string with the stored firmware minimum, so each check reflects only the last successful
 * fetch.
 */
package com.zentetor.installerapp.ForceUpdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateConfig {

    /**
     * True when the installed version code is below the stored force-update minimum. With nothing
     * stored the minimum is 0, so version 41 passes, while a stored 42 makes this true.
     */
    public static boolean isForceUpdateRequired(Context context) {
        return getVersionCode(context) < getLastForceUpdateVersionCode();
    }

    public static String getMinFirmwareCode() {
        return AppPreferences.getInstance().getString("minFirmwareCode", "", false);
    }

    public static void saveMinFirmwareCode(String config) {
        AppPreferences.getInstance().putString("minFirmwareCode", config, false);
    }

    public static void savePrivacyPolicyUrl(String url) {
        AppPreferences.getInstance().putString("privacyPolicyUrlFireBase", url, false);
    }

    public static String getPrivacyPolicyUrl() {
        return AppPreferences.getInstance().getString("privacyPolicyUrlFireBase", "https://www.vendor.example/corporate/privacy-policy", false);
    }

    public static void saveTermOfUseUrl(String url) {
        AppPreferences.getInstance().putString("termOfUseUrlFireBase", url, false);
    }

    public static String getTermOfUseUrl() {
        return AppPreferences.getInstance().getString("termOfUseUrlFireBase", "https://www.vendor.example/corporate/terms-of-use", false);
    }

    public static void saveHowToUseUrl(String url) {
        AppPreferences.getInstance().putString("howToUseFireBase", url, false);
    }

    public static String getHowToUseUrl() {
        return AppPreferences.getInstance().getString("howToUseFireBase", "https://www.vendor.example/corporate/user-guide", false);
    }

    /**
     * Strips every "v" and ".DEBUG" from both the stored minimum (held in majorFirmwareCode) and
     * the given version (held in minorFirmwareCode), then returns true when the given one is
     * lower. For example, "v1.2.DEBUG" becomes 1.2 and a stored "v1.3" becomes 1.3, and 1.2 < 1.3
     * gives true. Both strings must reduce to digits and dots, or VersionNumber throws
     * IllegalArgumentException.
     */
    public static boolean isFirmwareOutdated(String result) {
        String majorFirmwareCode = getMinFirmwareCode().replace("v", "").replace(".DEBUG", "");
        String minorFirmwareCode = result.replace("v", "").replace(".DEBUG", "");

        VersionNumber minVersion = new VersionNumber(minorFirmwareCode);
        VersionNumber majorVersion = new VersionNumber(majorFirmwareCode);
        return minVersion.compareVersions(majorVersion) < 0;
    }

    /**
     * Same comparison as isForceUpdateRequired, but against the message-update minimum, which also
     * defaults to 0.
     */
    public static boolean isMessageUpdateRequired(Context context) {
        return getVersionCode(context) < getLastMessageUpdateVersionCode();
    }

    /**
     * Reads the versionCode of this app's own package, and returns -1 when the package manager
     * cannot find it.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return pInfo.versionCode;
    }

    /**
     * Sets a repeating wake-up alarm that broadcasts the doGetFourceUpdateVersion action to
     * ForceUpdateReceiver, first at the current time and then about once a day.
     */
    public static void scheduleForceUpdateCheck() {

        Intent intent = new Intent(InstallerAppBaseApplicationNew.getAppContext(), ForceUpdateReceiver.class);
        intent.setAction("com.zentetor.installerapp.doGetFourceUpdateVersion");
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 and this
        // intent. Because the alarm is also cancelled before being set, repeated calls leave a
        // single schedule instead of stacking alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(InstallerAppBaseApplicationNew.getAppContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        AlarmManager alarmManager = (AlarmManager) InstallerAppBaseApplicationNew.getAppContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }

    /**
     * Fetches with a cache expiration of 0 so cached values are not reused. On success the values
     * are applied; on failure only a log line is written and the stored settings stay as they
     * were.
     */
    public static void fetchRemoteConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        mFirebaseRemoteConfig.fetch(0L)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        applyRemoteConfig(mFirebaseRemoteConfig);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("Dedededede", "Fetch failed");
                    }
                });
    }

    /**
     * Reads the AndroidConfigVersionMap JSON and takes the object under "v" plus the installed
     * version code, such as "v57" for version code 57. If the map does not parse or has no entry
     * for this version, the lookups below throw, every value keeps its default, and nothing is
     * saved.
     */
    public static void applyRemoteConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        // Activation must come before getString, which reads only the activated values.
        mFirebaseRemoteConfig.activateFetched();

        String config = mFirebaseRemoteConfig
                .getString("AndroidConfigVersionMap");
        JSONObject configJson = new JSONObject();

        try {
            configJson = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject currentVersionConfig = new JSONObject();
        try {
            currentVersionConfig = new JSONObject(configJson.getString("v" + getVersionCode(InstallerAppBaseApplicationNew.getAppContext())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Values after the first missing key keep their defaults
        int minForceUpdateVersionCode = 0;
        int minMessageUpdateVersionCode = 0;
        String minMajorFw = "";
        String privacyPoliycUrl = null;
        String touUrl = null;
        String htu = null;
        try {
            minForceUpdateVersionCode = currentVersionConfig.getInt("AndroidMinVersionForceUpdate");
            minMessageUpdateVersionCode = currentVersionConfig.getInt("AndroidMinVersionMessageUpdate");
            minMajorFw = currentVersionConfig.getString("AndroidMinFirmwareVersion");
            privacyPoliycUrl = currentVersionConfig.getString("privacyPolicyUrlFireBase");
            touUrl = currentVersionConfig.getString("termOfUseUrlFireBase");
            htu = currentVersionConfig.getString("howToUseFireBase");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("Dedededede", "Fetch Succeeded minForceVersionCode = " + minForceUpdateVersionCode + "    minMessageVersionCode = " + minMessageUpdateVersionCode);

        // The two minimums are saved together and only when both are nonzero, so a 0 for either
        // leaves both stored values unchanged.
        if (minForceUpdateVersionCode != 0 && minMessageUpdateVersionCode != 0) {
            saveMinVersionCodes(minForceUpdateVersionCode, minMessageUpdateVersionCode);
        }
        if (!minMajorFw.isEmpty()) {
            saveFirmware(minMajorFw);
        }
        // Like the values above, a URL that was not found leaves the stored one unchanged.
        if (privacyPoliycUrl != null) {
            savePrivacyPolicy(privacyPoliycUrl);
        }
        if (touUrl != null) {
            saveTermOfUse(touUrl);
        }
        if (htu != null) {
            saveHowToUse(htu);
        }
    }

    /**
     * Stores the force minimum and then the message minimum that the two is...Required checks
     * read.
     */
    public static void saveMinVersionCodes(int minForceVersionCode, int minMessageVersionCode) {
        saveLastForceUpdateVersionCode(minForceVersionCode);
        saveLastMessageVersionCode(minMessageVersionCode);
    }

    private static void saveFirmware(String minMajorFw) {
        saveMinFirmwareCode(minMajorFw);
    }

    public static void savePrivacyPolicy(String privacyPoliycUrl) {
        savePrivacyPolicyUrl(privacyPoliycUrl);
    }

    public static void saveTermOfUse(String termOfUse) {
        saveTermOfUseUrl(termOfUse);
    }

    public static void saveHowToUse(String howToUse) {
        saveHowToUseUrl(howToUse);
    }

    public static void saveLastMessageVersionCode(int result) {
        AppPreferences.getInstance()
                .putInt("lastMessageUpdateMinimumVersionCode",
                        result, false);
    }

    public static void saveLastForceUpdateVersionCode(int result) {
        AppPreferences.getInstance()
                .putInt("lastForceUpdateMinimumVersionCode",
                        result, false);
    }

    /**
     * Returns 0 when no minimum has been stored, which lets every installed version code of 0 or
     * more pass.
     */
    public static int getLastForceUpdateVersionCode() {

        return AppPreferences.getInstance()
                .getInt("lastForceUpdateMinimumVersionCode", 0, false);
    }

    public static int getLastMessageUpdateVersionCode() {
        return AppPreferences.getInstance()
                .getInt("lastMessageUpdateMinimumVersionCode", 0, false);
    }

}
