/*
 * Groups static helpers for screen and theme queries, connectivity state, Wi-Fi names, and
 * app-level text and flags. The connectivity helpers rely on getConnectionType, which checks Wi-Fi
 * before mobile, so a phone with both connected reports Wi-Fi. isFirstLaunch writes to preferences
 * on its first true result, so only that first call in an installation returns true.
 */
package com.zentetor.installerapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.text.Spannable;
import android.view.Display;
import android.view.WindowManager;

import com.zentetor.installerapp.ForceUpdate.ForceUpdateConfig;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.lang.reflect.Method;

public class NetworkUtils {

    /**
     * Returns the default display's height in pixels for the current rotation, as reported by
     * getSize.
     */
    public static int getScreenHeight(Activity activity) {
        WindowManager manager = activity.getWindowManager();
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    public static int getThemeResourceId(Context context) {
        // Context has no public getter for its theme resource, so the method is looked up
        // reflectively; any failure is printed and 0 is returned.
        try {
            Method m = Context.class.getMethod("getThemeResId");
            m.setAccessible(true);
            return (Integer) m.invoke(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public static boolean isOnline() {
        // Mobile data counts as online at once; Wi-Fi counts only if the active network is
        // connected or connecting.
        if (NetworkUtils.getConnectionType() == ConnectionType.TYPE_MOBILE_CONNECTED) {
            return true;
        } else if (NetworkUtils.getConnectionType() == ConnectionType.TYPE_WIFI_CONNECTED) {
            return NetworkUtils.isNetworkAvailable(InstallerAppBaseApplicationNew.getAppContext().getApplicationContext());
        }
        return false;
    }

    public static boolean isInPrefixList(String newSSID) {

        AppPreferences pref = AppPreferences.getInstance();
        // The stored value is a comma-separated list of prefixes, defaulting to DH; with DH,CAM
        // stored, an SSID of CAM-12 matches the second prefix.
        String patternString = pref.getString("prefixList", "DH", false);
        String[] patternList = patternString.split(",");
        for (String pattern : patternList) {
            // Matching is case-sensitive and uses each prefix exactly as split, so a space after a
            // comma becomes part of the next prefix.
            if (newSSID.startsWith(pattern)) {
                return true;
            }
        }

        return false;
    }

    public static ConnectionType getConnectionType() {
        ConnectivityManager connManager = (ConnectivityManager) InstallerAppBaseApplicationNew.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Either NetworkInfo may be null on a device without that radio, which the null checks
        // cover.
        if (wifi != null && wifi.isConnected()) {

            return ConnectionType.TYPE_WIFI_CONNECTED;

        } else if (mobile != null && mobile.isConnected()) {
            return ConnectionType.TYPE_MOBILE_CONNECTED;
        }

        return ConnectionType.TYPE_NOT_CONNECTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so this can be true before
        // traffic can flow.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static String getCurrentSsid() {
        String ssid = "";
        WifiInfo wifiInfo = null;
        android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) InstallerAppBaseApplicationNew.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (null != wifiInfo) {
            // The platform wraps UTF-8 SSIDs in double quotes, which are removed here; with no
            // Wi-Fi manager or connection info, the empty string is returned.
            ssid = wifiInfo.getSSID().replace("\"", "");
        }
        return ssid;
    }

    public static void openPlayStorePage(Context context){
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.zentetor.installerapp"));
        // This flag is required when the given context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public enum ConnectionType {
        TYPE_NOT_CONNECTED,
        TYPE_MOBILE_CONNECTED,
        TYPE_WIFI_CONNECTED
    }

    public static Spannable getTermsOfUseText(Context context){
        String text1 = context.getResources().getString(R.string.login_terms_of_use_text1);
        String text2 = context.getResources().getString(R.string.login_terms_of_use_text2);
        String text3 = context.getResources().getString(R.string.login_terms_of_use_text3);
        String text4 = context.getResources().getString(R.string.login_terms_of_use_text4);

        // The two anchors open just before text2 and text4, so those pieces become the privacy
        // policy and terms of use links, while text1 and text3 stay plain text.
        String linkPrivacyPolicy = "<a href=\"" + ForceUpdateConfig.getPrivacyPolicyUrl() + "\">";
        String linkTermsOfUse = "<a href=\"" + ForceUpdateConfig.getTermOfUseUrl() + "\">";

        return (Spannable) Html.fromHtml( text1 + " " + linkPrivacyPolicy + text2 + "</a> " +text3+ " " + linkTermsOfUse + text4 + "</a>" );
    }

    public static boolean isFirstLaunch(){
        AppPreferences pref = AppPreferences.getInstance();
        // The default of true covers the case where nothing is stored yet; the flag is written as
        // false before returning true, so later calls return false.
        if(pref.getBoolean("isAppFirstLauncher",true,false)){
            pref.putBoolean("isAppFirstLauncher",false,false);
            return true;
        }
        return false;
    }

}
