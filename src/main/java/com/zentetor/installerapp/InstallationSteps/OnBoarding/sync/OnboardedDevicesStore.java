/*
 * Keeps the cloud's onboarded-device list for each signed-in email as one preference string of
 * serial=name pairs joined by commas. The key is "onboardedDevicesList" plus the last connected
 * email. Saving replaces the whole string, and lookups split it apart again and match serials
 * ignoring case. When no email is stored nothing is written, isOnboarded is false,
 * getOnboardedName returns an empty string and removeOnboarded changes nothing.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding.sync;

import com.zentetor.api.model.device.DeviceSummary;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraStore;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.util.List;

public class OnboardedDevicesStore {
    /**
     * Each saved device is also removed from the pending-camera store, even when there is no email
     * to save under. For devices A1 named Gate and B2 named Yard the stored string is
     * A1=Gate,B2=Yard; an empty list stores an empty string.
     */
    public static void saveOnboardedDevices(List<DeviceSummary> onboardedList) {

        StringBuilder onboardedDevices = new StringBuilder();
        for (int i = 0; i < onboardedList.size(); i++) {
            PendingCameraStore.removePendingCameraBySerial(onboardedList.get(i).serialNumber);
            // The first pair starts the builder, so no leading comma is written.
            if (onboardedDevices.length() == 0) {
                onboardedDevices = new StringBuilder(onboardedList.get(i).serialNumber + "=" + onboardedList.get(i).name);
            } else {
                onboardedDevices.append(",");
                onboardedDevices.append(onboardedList.get(i).serialNumber);
                onboardedDevices.append("=");
                onboardedDevices.append(onboardedList.get(i).name);
            }
        }
        String email = AppPreferences.getInstance().getString("lastConnectedEmail", "", false);
        if (!email.isEmpty()) {
            AppPreferences.getInstance().putString("onboardedDevicesList" + email, onboardedDevices.toString(), false);
        }
    }

    /**
     * Compares the text before the first "=" of each entry with serial, ignoring case, so serial
     * a1 matches the entry A1=Gate.
     */
    public static boolean isOnboarded(String serial) {
        String email = AppPreferences.getInstance().getString("lastConnectedEmail", "", false);
        String[] items = null;
        if (!email.isEmpty()) {
            items = AppPreferences.getInstance().getString("onboardedDevicesList" + email, "", false).split(",");
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].split("=")[0].equalsIgnoreCase(serial)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getOnboardedName(String serial) {
        // Checks membership first, then scans the list again to pull out the name, skipping empty
        // entries.
        if (isOnboarded(serial)) {
            String email = AppPreferences.getInstance().getString("lastConnectedEmail", "", false);
            String[] items = null;
            if (!email.isEmpty()) {
                items = AppPreferences.getInstance().getString("onboardedDevicesList" + email, "", false).split(",");
            }
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (!items[i].isEmpty()) {
                        if (items[i].split("=")[0].equalsIgnoreCase(serial)) {
                            // Returns only the part between the first and second "=", empty
                            // for a device stored with an empty name.
                            return items[i].split("=", -1)[1];
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Rebuilds the list without any entry whose serial matches, drops empty entries along the way,
     * then writes it back. Removing B2 from A1=Gate,B2=Yard,C3=Roof leaves A1=Gate,C3=Roof.
     */
    public static void removeOnboarded(String serial) {
        String email = AppPreferences.getInstance().getString("lastConnectedEmail", "", false);
        StringBuilder items = new StringBuilder();
        String[] list = null;
        if (!email.isEmpty()) {
            list = AppPreferences.getInstance().getString("onboardedDevicesList" + email, "", false).split(",");
        }
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (!list[i].isEmpty()) {
                    if (!list[i].split("=")[0].equalsIgnoreCase(serial)) {
                        if (items.length() == 0) {
                            items = new StringBuilder(list[i]);
                        } else {
                            items.append(",");
                            items.append(list[i]);
                        }
                    }
                }
            }
        }
        if (!email.isEmpty()) {
            AppPreferences.getInstance().putString("onboardedDevicesList" + email, items.toString(), false);
        }
    }

}
