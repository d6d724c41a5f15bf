/*
 * Static setters fill LoginActivity's package-private service fields one at a time. These fields
 * are read in onCreate when LoginPresenter and AccountSyncPresenter are constructed, so each
 * setter must run before those constructors; a skipped one leaves its field null.
 */
package com.zentetor.installerapp.Login;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.AuthService;
import com.zentetor.api.service.DeviceService;

public final class LoginActivityInjector {

  public static void injectAccountService(LoginActivity loginActivity, AccountService accountService) {
    loginActivity.accountService = accountService;
  }

  public static void injectDeviceService(LoginActivity loginActivity, DeviceService deviceService) {
    loginActivity.deviceService = deviceService;
  }

  public static void injectAuthService(LoginActivity loginActivity, AuthService authService) {
    loginActivity.authService = authService;
  }

  public static void injectTokenStorage(LoginActivity loginActivity, TokenStorage tokenStorage) {
    loginActivity.tokenStorage = tokenStorage;

  }
}
