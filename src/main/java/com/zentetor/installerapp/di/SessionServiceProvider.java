/*
 * Builds a DeviceService from a ServiceFactory, two Schedulers and a TokenStorage through the
 * static ServiceModule.newSessionService, so no module instance is needed. ActivityComponent calls
 * provideSessionService directly; provideSessionServiceFrom and get resolve Providers first.
 */
package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.DeviceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionServiceProvider implements Factory<DeviceService> {
  private Provider<ServiceFactory> baseUrlProvider;

  private Provider<Scheduler> firstClientProvider;

  private Provider<Scheduler> secondClientProvider;

  private Provider<TokenStorage> settingsProvider;

  @Override
  public DeviceService get() {
    return provideSessionServiceFrom(baseUrlProvider, firstClientProvider, secondClientProvider, settingsProvider);
  }

  /**
   * Throws NullPointerException on a null service; client and Iclient share a type, so the
   * compiler cannot catch them swapped.
   */
  public static DeviceService provideSessionService(ServiceFactory baseUrl, Scheduler client,
      Scheduler Iclient, TokenStorage storage) {
    return Preconditions.checkNotNull(ServiceModule.newSessionService(baseUrl, client, Iclient, storage), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DeviceService provideSessionServiceFrom(
      Provider<ServiceFactory> baseUrlProvider, Provider<Scheduler> firstClientProvider,
      Provider<Scheduler> secondClientProvider, Provider<TokenStorage> settingsProvider) {
    // Providers are read in field order, so first becomes client and second becomes Iclient.
    return provideSessionService(baseUrlProvider.get(), firstClientProvider.get(), secondClientProvider.get(), settingsProvider.get());
  }
}
