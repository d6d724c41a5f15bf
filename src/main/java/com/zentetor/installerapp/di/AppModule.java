package com.zentetor.installerapp.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentetor.installerapp.preferences.AppPreferences;

/**
 * A module providing the app's SharedPreferences to the graph.
 */
public class AppModule {
    /**
     * Stored but not used; preferences come from the AppPreferences singleton.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    SharedPreferences getPreferences() {
        // The AppPreferences singleton must be initialised before this is called.
        return AppPreferences.getInstance().getPreferences();
    }
}
