/*
 * Constructs the four service types from a ServiceFactory, two Schedulers and, for all but
 * AuthService, a TokenStorage. Three builders are static; newApiService is an instance method, so
 * only TokenRefreshService needs a ServiceModule object. Each call creates a new service, and
 * nothing is cached here.
 */
package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.AuthService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.api.service.TokenRefreshService;

/**
 * A module to provide service classes based on the configuration of client, baseurl and storage
 */
public class ServiceModule {

    /**
     * AuthService is the one service built without a TokenStorage.
     */
    static AuthService newStatusService(ServiceFactory baseUrl, Scheduler client, Scheduler Iclient) {
        return new AuthService(baseUrl, client, Iclient);
    }

    static AccountService newCameraService(ServiceFactory baseUrl, Scheduler client, Scheduler Iclient, TokenStorage storage) {
        return new AccountService(baseUrl, client, Iclient, storage);
    }

    static DeviceService newSessionService(ServiceFactory baseUrl, Scheduler client, Scheduler Iclient, TokenStorage storage) {
        return new DeviceService(baseUrl, client, Iclient, storage);
    }

    /**
     * Reached through ApiServiceProvider with the module instance held by ActivityComponent.
     */
    TokenRefreshService newApiService(ServiceFactory baseUrl, Scheduler client, Scheduler Iclient, TokenStorage storage) {
        return new TokenRefreshService(baseUrl, client, Iclient, storage);
    }
}
