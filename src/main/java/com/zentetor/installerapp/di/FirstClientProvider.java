package com.zentetor.installerapp.di;

import b.a.h_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the h_2 client produced by ClientModule.provideFirstClient.
 */
public final class FirstClientProvider implements Factory<h_2> {
  private final ClientModule clientModule;

  public FirstClientProvider(ClientModule clientModule) {
    this.clientModule = clientModule;
  }

  @Override
  public h_2 get() {
    // Calls the module each time; caching comes from the DoubleCheck wrapper.
    return provideFirstClient(clientModule);
  }

  public static FirstClientProvider create(ClientModule clientModule) {
    return new FirstClientProvider(clientModule);
  }

  public static h_2 provideFirstClient(ClientModule instance) {
    return provideFirstClientChecked(instance);
  }

  public static h_2 provideFirstClientChecked(ClientModule instance) {
    // A null client from the module is rejected with this message.
    return Preconditions.checkNotNull(instance.provideFirstClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
