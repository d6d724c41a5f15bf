/*
 * Builds one shared Retrofit client for the camera's API and exposes the generated NexusService.
 * The constructor builds it from the saved base URL and the default camera credentials, so
 * resetInstance is how changed settings take effect. Callers must call getApi again to see the new
 * service.
 */
package com.zentetor.installerapp.NexusAPI;

import com.burgstaller.okhttp.DispatchingAuthenticator;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraCredentials;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.NexusAPI.api.NexusService;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds the Retrofit client and the Nexus API used to talk to the camera.
 */
public class NexusApiManager
{
    private static NexusApiManager instance;
    private NexusService api;
    private Retrofit retrofit;

    private AppPreferences settings;

    private NexusApiManager()
    {
        this.settings = AppPreferences.getInstance();
        buildClient();
    }

    /**
     * Returns a singleton of the Nexus API class.
     * This is used to generate the retrofit objects.
     */
    public static NexusApiManager getInstance()
    {
        if (instance == null)
        {
            instance = new NexusApiManager();
        }
        return instance;
    }

    /**
     * Does nothing when no instance exists, since getInstance will then build from the current
     * settings.
     */
    public static void resetInstance(){
        if (instance != null)
        {
           instance = new NexusApiManager();
        }
    }
    /**
     * Creates the Nexus API from the retrofit client.
     *
     */
    private void createApi()
    {
        this.api = this.retrofit.create(NexusService.class);
    }

    /**
     * Sets up the retrofit client with digest authentication and creates the API.
     */
    public void buildClient()
    {
        ConcurrentHashMap<String, com.burgstaller.okhttp.digest.CachingAuthenticator> authCache = new ConcurrentHashMap<>();

        // Credentials are read once, at build time; later changes need a rebuild.
        com.burgstaller.okhttp.digest.Credentials credentials = new com.burgstaller.okhttp.digest.Credentials( CameraCredentials.getDefaultUserName(), CameraCredentials.getDefaultPassword());
        com.burgstaller.okhttp.digest.DigestAuthenticator auth = new com.burgstaller.okhttp.digest.DigestAuthenticator( credentials );

        DispatchingAuthenticator authenticator = new DispatchingAuthenticator.Builder()
                .with("digest", auth)
                .build();

        // Three-second read and connect timeouts limit how long each ping or whoAmI waits before
        // onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.SECONDS)
                .connectTimeout(3, TimeUnit.SECONDS)
                .authenticator(new com.burgstaller.okhttp.CachingAuthenticatorDecorator(authenticator, authCache))
                .build();

        this.retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(this.settings.getString("baseUrl", "http://192.168.42.1/", false))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        createApi();
    }

    /**
     * Returns the nexus service
     *
     */
    public NexusService getApi(){
        return this.api;
    }
}
