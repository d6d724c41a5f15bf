/*
 * Supplies SharedPreferences from AppModule.getPreferences as a Factory for ActivityComponent's
 * DoubleCheck wrapper; each path ends in providePreferencesChecked, which throws
 * NullPointerException on null.
 */
package com.zentetor.installerapp.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesProvider implements Factory<SharedPreferences> {
  private final AppModule module;

  public PreferencesProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences(module);
  }

  public static PreferencesProvider create(AppModule module) {
    return new PreferencesProvider(module);
  }

  public static SharedPreferences providePreferences(AppModule instance) {
    return providePreferencesChecked(instance);
  }

  /**
   * AppModule reads the AppPreferences singleton each time, so this returns whatever preferences
   * that singleton holds at call time.
   */
  public static SharedPreferences providePreferencesChecked(AppModule instance) {
    return Preconditions.checkNotNull(instance.getPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
