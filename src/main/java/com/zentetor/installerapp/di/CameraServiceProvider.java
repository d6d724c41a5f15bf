/*
 * Builds an AccountService from a ServiceFactory, two Schedulers and a TokenStorage through the
 * static ServiceModule.newCameraService, so unlike ApiServiceProvider it needs no module instance.
 * ActivityComponent calls provideCameraService directly; provideCameraServiceFrom and get resolve
 * Providers first.
 */
package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraServiceProvider implements Factory<AccountService> {
  private Provider<ServiceFactory> baseUrlProvider;

  private Provider<Scheduler> firstClientProvider;

  private Provider<Scheduler> secondClientProvider;

  private Provider<TokenStorage> settingsProvider;

  @Override
  public AccountService get() {
    return provideCameraServiceFrom(baseUrlProvider, firstClientProvider, secondClientProvider, settingsProvider);
  }

  /**
   * Throws NullPointerException on a null service; client and Iclient share a type, so the
   * compiler cannot catch them swapped.
   */
  public static AccountService provideCameraService(ServiceFactory baseUrl, Scheduler client,
      Scheduler Iclient, TokenStorage storage) {
    return Preconditions.checkNotNull(ServiceModule.newCameraService(baseUrl, client, Iclient, storage), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AccountService provideCameraServiceFrom(
      Provider<ServiceFactory> baseUrlProvider, Provider<Scheduler> firstClientProvider,
      Provider<Scheduler> secondClientProvider, Provider<TokenStorage> settingsProvider) {
    // Providers are read in field order, so first becomes client and second becomes Iclient.
    return provideCameraService(baseUrlProvider.get(), firstClientProvider.get(), secondClientProvider.get(), settingsProvider.get());
  }
}
