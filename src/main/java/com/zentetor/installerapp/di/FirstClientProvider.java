/*
 * Wraps ClientModule.provideFirstClient as a Factory so ActivityComponent can memoize it with
 * DoubleCheck. Both create and get end in provideFirstClientChecked, which throws
 * NullPointerException on a null Scheduler.
 */
package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the main thread Scheduler produced by ClientModule.provideFirstClient.
 */
public final class FirstClientProvider implements Factory<Scheduler> {
  private final ClientModule clientModule;

  public FirstClientProvider(ClientModule clientModule) {
    this.clientModule = clientModule;
  }

  @Override
  public Scheduler get() {
    return provideFirstClient(clientModule);
  }

  public static FirstClientProvider create(ClientModule clientModule) {
    return new FirstClientProvider(clientModule);
  }

  public static Scheduler provideFirstClient(ClientModule instance) {
    return provideFirstClientChecked(instance);
  }

  public static Scheduler provideFirstClientChecked(ClientModule instance) {
    return Preconditions.checkNotNull(instance.provideFirstClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
