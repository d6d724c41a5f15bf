/*
 * Builds the services each activity needs and injects them. A Builder gathers four modules, and
 * initialize wraps the Scheduler, SharedPreferences and TokenStorage sources in DoubleCheck so
 * each is made once per component. The create methods build a new AuthService,
 * TokenRefreshService, DeviceService or AccountService on every call, from a freshly read
 * ServiceFactory plus the cached values. Each inject method fills the BaseActivity members first
 * and then the subclass members, so every activity gets the same TokenStorage but its own service
 * objects.
 */
package com.zentetor.installerapp.di;

import android.content.SharedPreferences;

import io.reactivex.Scheduler;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.AuthService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.api.service.TokenRefreshService;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.OnBoardingActivity;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.OnBoardingInjector;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraActivity;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraInjector;
import com.zentetor.installerapp.Login.LoginActivity;
import com.zentetor.installerapp.Login.LoginActivityInjector;
import com.zentetor.installerapp.SplashScreenActivity;
import com.zentetor.installerapp.SplashScreenInjector;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.base.BaseActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityComponent implements ActivityInjector {
  /**
   * Named "second", but it comes from ClientModule.provideSecondClient; it gives the io Scheduler
   * and firstClientProvider the main thread one.
   */
  private Provider<Scheduler> secondClientProvider;

  private Provider<Scheduler> firstClientProvider;

  /**
   * Cached SharedPreferences from AppModule; SettingsProvider reads it, so it is set up before
   * settingsProvider.
   */
  private Provider<SharedPreferences> preferencesProvider;

  /**
   * One TokenStorage per component, shared by every activity this component injects.
   */
  private Provider<TokenStorage> settingsProvider;

  private ApiModule apiModule;

  private ServiceModule serviceModule;

  /**
   * The api and service modules are kept as fields because the create methods call them on every
   * injection; clientModule and appModule are needed only inside initialize.
   */
  private ActivityComponent(Builder builder) {
    this.apiModule = builder.apiModule;
    this.serviceModule = builder.serviceModule;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck memoizes: the first get() calls the module, and each later get() returns that
    // same object.
    this.secondClientProvider = DoubleCheck.provider(SecondClientProvider.create(builder.clientModule));

    this.firstClientProvider = DoubleCheck.provider(FirstClientProvider.create(builder.clientModule));

    this.preferencesProvider = DoubleCheck.provider(PreferencesProvider.create(builder.appModule));

    // Must follow the preferencesProvider line, whose cached provider it receives; with the lines
    // swapped, SettingsProvider would be handed a null provider.
    this.settingsProvider = DoubleCheck.provider(SettingsProvider.create(builder.apiModule, preferencesProvider));
  }

  /**
   * A new ServiceFactory is read from ApiModule on each call, so a changed base url reaches every
   * service created afterwards.
   */
  private AuthService createAuthService() {
    // Passes the io Scheduler as client and the main-thread Scheduler as Iclient, the same order
    // the three create methods below use.
    return StatusServiceProvider.provideStatusService(BaseUrlProvider.provideBaseUrlChecked(apiModule), secondClientProvider.get(), firstClientProvider.get());
  }

  private TokenRefreshService createTokenRefreshService() {
    // The only service built through a ServiceModule instance method, which is why the
    // serviceModule field is needed; the others use its static methods.
    return ApiServiceProvider.provideApiService(serviceModule, BaseUrlProvider.provideBaseUrlChecked(apiModule), secondClientProvider.get(), firstClientProvider.get(), settingsProvider.get());
  }

  private DeviceService createDeviceService() {
    return SessionServiceProvider.provideSessionService(BaseUrlProvider.provideBaseUrlChecked(apiModule), secondClientProvider.get(), firstClientProvider.get(), settingsProvider.get());
  }

  private AccountService createAccountService() {
    return CameraServiceProvider.provideCameraService(BaseUrlProvider.provideBaseUrlChecked(apiModule), secondClientProvider.get(), firstClientProvider.get(), settingsProvider.get());
  }

  /**
   * BaseActivity members first, then the OnBoarding ones: the DeviceService and AccountService go
   * to setCloudClient and setLambdaClient, and the cached TokenStorage also serves as the device
   * repository.
   */
  private OnBoardingActivity populateOnBoarding(OnBoardingActivity instance) {
    BaseActivityInjector.injectAuthService(instance, createAuthService());
    BaseActivityInjector.injectTokenStorage(instance, settingsProvider.get());
    BaseActivityInjector.injectTokenRefreshService(instance, createTokenRefreshService());
    OnBoardingInjector.setCloudClient(instance, createDeviceService());
    OnBoardingInjector.setLambdaClient(instance, createAccountService());
    OnBoardingInjector.setDeviceRepository(instance, settingsProvider.get());
    return instance;
  }

  /**
   * Same pattern as populateOnBoarding with the PendingCameraInjector setters; the cached
   * TokenStorage is also passed as the camera registry.
   */
  private PendingCameraActivity populatePendingCamera(PendingCameraActivity instance) {
    BaseActivityInjector.injectAuthService(instance, createAuthService());
    BaseActivityInjector.injectTokenStorage(instance, settingsProvider.get());
    BaseActivityInjector.injectTokenRefreshService(instance, createTokenRefreshService());
    PendingCameraInjector.setCloudDeviceApi(instance, createDeviceService());
    PendingCameraInjector.setCloudAccountApi(instance, createAccountService());
    PendingCameraInjector.setCameraRegistry(instance, settingsProvider.get());
    return instance;
  }

  /**
   * Each of the two injectAuthService calls receives its own new AuthService, while both
   * injectTokenStorage calls receive the one cached TokenStorage.
   */
  private LoginActivity populateLogin(LoginActivity instance) {
    BaseActivityInjector.injectAuthService(instance, createAuthService());
    BaseActivityInjector.injectTokenStorage(instance, settingsProvider.get());
    BaseActivityInjector.injectTokenRefreshService(instance, createTokenRefreshService());
    LoginActivityInjector.injectAuthService(instance, createAuthService());
    LoginActivityInjector.injectTokenStorage(instance, settingsProvider.get());
    LoginActivityInjector.injectDeviceService(instance, createDeviceService());
    LoginActivityInjector.injectAccountService(instance, createAccountService());
    return instance;
  }

  /**
   * Beyond the base members, Splash gets a new DeviceService and a new AccountService through its
   * two setters.
   */
  private SplashScreenActivity populateSplash(SplashScreenActivity instance) {
    BaseActivityInjector.injectAuthService(instance, createAuthService());
    BaseActivityInjector.injectTokenStorage(instance, settingsProvider.get());
    BaseActivityInjector.injectTokenRefreshService(instance, createTokenRefreshService());
    SplashScreenInjector.setDeviceRepository(instance, createDeviceService());
    SplashScreenInjector.setAccountRepository(instance, createAccountService());
    return instance;
  }

  private BaseActivity populateBase(BaseActivity instance) {
    BaseActivityInjector.injectAuthService(instance, createAuthService());
    BaseActivityInjector.injectTokenStorage(instance, settingsProvider.get());
    BaseActivityInjector.injectTokenRefreshService(instance, createTokenRefreshService());
    return instance;
  }

  @Override
  public void injectOnBoarding(OnBoardingActivity activity) {
    populateOnBoarding(activity);
  }

  @Override
  public void injectPendingCamera(PendingCameraActivity activity) {
    populatePendingCamera(activity);
  }

  @Override
  public void injectLogin(LoginActivity activity) {
    populateLogin(activity);
  }

  @Override
  public void injectSplash(SplashScreenActivity activity) {
    populateSplash(activity);
  }

  @Override
  public void injectBase(BaseActivity activity) {
    populateBase(activity);
  }

  /**
   * Collects modules before build; each setter throws NullPointerException on null and returns the
   * builder for chaining.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private ClientModule clientModule;

    private AppModule appModule;

    private ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * Fills in missing api, client and service modules with new instances but throws
     * IllegalStateException when no AppModule was set. Calling build twice gives two components,
     * each with its own cached Schedulers, preferences and TokenStorage.
     */
    public ActivityInjector build() {
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (clientModule == null) {
        this.clientModule = new ClientModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      return new ActivityComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder clientModule(ClientModule clientModule) {
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }
  }
}
