/*
 * Supplies the ServiceFactory from ApiModule.createBaseUrl; provideBaseUrl forwards to
 * provideBaseUrlChecked, which throws NullPointerException on null.
 */
package com.zentetor.installerapp.di;

import com.zentetor.auth.client.ServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlProvider implements Factory<ServiceFactory> {
  private ApiModule apiModule;

  @Override
  public ServiceFactory get() {
    return provideBaseUrl(apiModule);
  }

  public static ServiceFactory provideBaseUrl(ApiModule instance) {
    return provideBaseUrlChecked(instance);
  }

  /**
   * Calls the module every time, so no ServiceFactory is reused between calls.
   */
  public static ServiceFactory provideBaseUrlChecked(ApiModule instance) {
    return Preconditions.checkNotNull(instance.createBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
