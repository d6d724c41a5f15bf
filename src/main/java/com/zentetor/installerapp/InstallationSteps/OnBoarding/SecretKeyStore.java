/*
 * Keeps one random UUID string as a persisted key in app preferences; ensureSecretKey creates it
 * only when none is stored, and getSecretKey returns the stored value.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import com.zentetor.installerapp.preferences.AppPreferences;

import java.util.UUID;

public class SecretKeyStore {

    public static void ensureSecretKey() {
        String value = getSecretKey();
        if (value.isEmpty()) {
            String pairingKey = UUID.randomUUID().toString();
            AppPreferences.getInstance().putString("currentSecretKey",pairingKey,true);
        }
    }

    public static String getSecretKey() {
        return AppPreferences.getInstance().getString("currentSecretKey","",true);
    }
}
