/*
 * Builds an AuthService from a ServiceFactory and two Schedulers through the static
 * ServiceModule.newStatusService; unlike the other service factories it takes no TokenStorage.
 * ActivityComponent calls provideStatusService directly, and a null service raises
 * NullPointerException.
 */
package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.api.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusServiceProvider implements Factory<AuthService> {
  private Provider<ServiceFactory> baseUrlProvider;

  private Provider<Scheduler> firstClientProvider;

  private Provider<Scheduler> secondClientProvider;

  @Override
  public AuthService get() {
    return provideStatusServiceFrom(baseUrlProvider, firstClientProvider, secondClientProvider);
  }

  public static AuthService provideStatusService(ServiceFactory baseUrl, Scheduler client,
      Scheduler Iclient) {
    return Preconditions.checkNotNull(ServiceModule.newStatusService(baseUrl, client, Iclient), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthService provideStatusServiceFrom(
      Provider<ServiceFactory> baseUrlProvider, Provider<Scheduler> firstClientProvider,
      Provider<Scheduler> secondClientProvider) {
    // Providers are read in field order, so firstClientProvider's value becomes client and
    // secondClientProvider's becomes Iclient.
    return provideStatusService(baseUrlProvider.get(), firstClientProvider.get(), secondClientProvider.get());
  }
}
