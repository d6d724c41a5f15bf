/*
 * Declares one inject method per activity type; the implementation fills each activity's members
 * in place, with injectBase covering only the members shared by every BaseActivity.
 */
package com.zentetor.installerapp.di;

import com.zentetor.installerapp.InstallationSteps.OnBoarding.OnBoardingActivity;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraActivity;
import com.zentetor.installerapp.Login.LoginActivity;
import com.zentetor.installerapp.SplashScreenActivity;
import com.zentetor.installerapp.base.BaseActivity;

/**
 * A dependency injector for the app's activities.
 */
public interface ActivityInjector {
    void injectOnBoarding(OnBoardingActivity activity);

    void injectPendingCamera(PendingCameraActivity activity);

    void injectLogin(LoginActivity activity);

    void injectSplash(SplashScreenActivity activity);

    /**
     * Fills only the three BaseActivity members.
     */
    void injectBase(BaseActivity activity);
}
