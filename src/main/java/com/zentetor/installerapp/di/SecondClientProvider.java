/*
 * Wraps ClientModule.provideSecondClient as a Factory so ActivityComponent can memoize it with
 * DoubleCheck. Both create and get end in provideSecondClientChecked, which throws
 * NullPointerException on a null Scheduler.
 */
package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the io Scheduler produced by ClientModule.provideSecondClient.
 */
public final class SecondClientProvider implements Factory<Scheduler> {
  private final ClientModule clientModule;

  public SecondClientProvider(ClientModule clientModule) {
    this.clientModule = clientModule;
  }

  @Override
  public Scheduler get() {
    return provideSecondClient(clientModule);
  }

  public static SecondClientProvider create(ClientModule clientModule) {
    return new SecondClientProvider(clientModule);
  }

  public static Scheduler provideSecondClient(ClientModule instance) {
    return provideSecondClientChecked(instance);
  }

  public static Scheduler provideSecondClientChecked(ClientModule instance) {
    return Preconditions.checkNotNull(instance.provideSecondClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
