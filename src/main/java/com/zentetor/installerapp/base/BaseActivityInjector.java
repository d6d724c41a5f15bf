/*
 * Assigns the three protected service fields of a BaseActivity from outside its class, one field
 * per call, in any order; logout needs tokenRefreshService and tokenStorage set first.
 */
package com.zentetor.installerapp.base;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AuthService;
import com.zentetor.api.service.TokenRefreshService;

/**
 * Sets the injected fields that every BaseActivity shares.
 */
public final class BaseActivityInjector {
    public static void injectAuthService(BaseActivity instance, AuthService authService) {
        instance.authService = authService;
    }

    public static void injectTokenStorage(BaseActivity instance, TokenStorage tokenStorage) {
        instance.tokenStorage = tokenStorage;
    }

    public static void injectTokenRefreshService(BaseActivity instance, TokenRefreshService tokenRefreshService) {
        instance.tokenRefreshService = tokenRefreshService;
    }
}
