/*
 * Builds the dependency graph once when the process starts and keeps the application context and a
 * foreground flag in static fields that any class can read. The component comes from four modules
 * in initComponent, and screens fetch it through getAppComponent to inject themselves, so it is
 * null until onCreate has run. Activities set and clear the foreground flag from their resume and
 * pause callbacks.
 */
package com.zentetor.installerapp;

import android.app.Application;
import android.content.Context;

import com.zentetor.installerapp.di.ActivityComponent;
import com.zentetor.installerapp.di.ActivityInjector;
import com.zentetor.installerapp.di.ApiModule;
import com.zentetor.installerapp.di.AppModule;
import com.zentetor.installerapp.di.ClientModule;
import com.zentetor.installerapp.di.ServiceModule;

public class InstallerAppBaseApplicationNew extends Application {

    private static Context appContext;
    private static boolean inForeground;
    private ActivityInjector appComponent;

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static void markForeground() {
        inForeground = true;
    }

    public static void clearForeground() {
        inForeground = false;
    }

    private void initComponent() {
        appComponent = ActivityComponent.builder()
                .appModule(new AppModule(this))
                .apiModule(new ApiModule())
                .serviceModule(new ServiceModule())
                .clientModule(new ClientModule())
                .build();
    }

    public ActivityInjector getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponent();
        // appContext stays null until this line runs, so getAppContext returns null if called
        // earlier.
        appContext = getApplicationContext();

    }
}
