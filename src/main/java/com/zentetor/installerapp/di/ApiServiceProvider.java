/*
 * Builds a TokenRefreshService through a ServiceModule instance and throws NullPointerException if
 * the result is null. ActivityComponent calls the static provideApiService with values it already
 * holds; provideApiServiceFrom and get instead pull each value from a Provider at call time and
 * pass them in field order.
 */
package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.TokenRefreshService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceProvider implements Factory<TokenRefreshService> {
  private ServiceModule serviceModule;

  private Provider<ServiceFactory> baseUrlProvider;

  private Provider<Scheduler> firstClientProvider;

  private Provider<Scheduler> secondClientProvider;

  private Provider<TokenStorage> settingsProvider;

  @Override
  public TokenRefreshService get() {
    return provideApiServiceFrom(serviceModule, baseUrlProvider, firstClientProvider, secondClientProvider, settingsProvider);
  }

  /**
   * Both Schedulers share one type, so client and Iclient swapped would still compile; callers
   * must keep the order.
   */
  public static TokenRefreshService provideApiService(ServiceModule instance,
      ServiceFactory baseUrl, Scheduler client, Scheduler Iclient, TokenStorage storage) {
    return Preconditions.checkNotNull(instance.newApiService(baseUrl, client, Iclient, storage), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TokenRefreshService provideApiServiceFrom(ServiceModule instance,
      Provider<ServiceFactory> baseUrlProvider, Provider<Scheduler> firstClientProvider,
      Provider<Scheduler> secondClientProvider, Provider<TokenStorage> settingsProvider) {
    // Each Provider is asked once per call, so a provider that does not cache yields new values
    // every time.
    return provideApiService(instance, baseUrlProvider.get(), firstClientProvider.get(), secondClientProvider.get(), settingsProvider.get());
  }
}
