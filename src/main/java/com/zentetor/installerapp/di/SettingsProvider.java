/*
 * Builds the TokenStorage by handing SharedPreferences from an injected Provider to
 * ApiModule.createSettings, and throws NullPointerException if the result is null.
 * ActivityComponent wraps this factory in DoubleCheck, so the preferences are fetched and the
 * storage built only on the first request.
 */
package com.zentetor.installerapp.di;

import android.content.SharedPreferences;

import com.zentetor.auth.client.TokenStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsProvider implements Factory<TokenStorage> {
  private final ApiModule apiModule;

  private final Provider<SharedPreferences> preferencesProvider;

  public SettingsProvider(ApiModule apiModule,
      Provider<SharedPreferences> preferencesProvider) {
    this.apiModule = apiModule;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TokenStorage get() {
    return provideSettingsFromProvider(apiModule, preferencesProvider);
  }

  public static SettingsProvider create(ApiModule apiModule,
      Provider<SharedPreferences> preferencesProvider) {
    return new SettingsProvider(apiModule, preferencesProvider);
  }

  public static TokenStorage provideSettings(ApiModule instance, SharedPreferences sp) {
    return Preconditions.checkNotNull(instance.createSettings(sp), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TokenStorage provideSettingsFromProvider(ApiModule instance,
      Provider<SharedPreferences> preferencesProvider) {
    // The preferences Provider is read here, at get time rather than at creation, so preferences
    // are not touched until a TokenStorage is first requested.
    return provideSettings(instance, preferencesProvider.get());
  }
}
