package com.zentetor.installerapp.Login;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.AuthService;
import com.zentetor.api.service.DeviceService;

/**
 * Field names do not match the injected types: AccountService goes into tokenStore and AuthService
 * into sessionRepository.
 */
public final class LoginActivityInjector {

  public static void injectSessionStore(LoginActivity loginActivity, AccountService sessionStore) {
    loginActivity.tokenStore = sessionStore;
  }

  public static void injectAccountService(LoginActivity loginActivity, DeviceService accountService) {
    loginActivity.accountService = accountService;
  }

  public static void injectTokenProvider(LoginActivity loginActivity, AuthService sessionRepository) {
    loginActivity.sessionRepository = sessionRepository;
  }

  public static void injectSettingsProvider(LoginActivity LoginActivity, TokenStorage settingsProvider) {
    LoginActivity.settingsProvider = settingsProvider;

  }
}
