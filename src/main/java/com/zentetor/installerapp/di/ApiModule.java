package com.zentetor.installerapp.di;

import android.content.SharedPreferences;

import com.zentetor.auth.client.PrefsTokenStorage;
import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.installerapp.preferences.AppPreferences;

/**
 * A module providing the token storage and the service factory built from the configured base url
 */
public class ApiModule {

    /**
     * Wraps the given SharedPreferences; the storage reads and writes through them.
     */
    TokenStorage createSettings(SharedPreferences sp) {
        return new PrefsTokenStorage(sp);
    }

    ServiceFactory createBaseUrl() {
        // If no "lambdaBaseUrl" is stored, the built-in default URL is used. The value is read on
        // every call.
        return new ServiceFactory<>(AppPreferences.getInstance().getString("lambdaBaseUrl", "https:/api.example/", false));
    }
}
