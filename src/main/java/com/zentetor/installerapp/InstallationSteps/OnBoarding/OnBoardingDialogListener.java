package com.zentetor.installerapp.InstallationSteps.OnBoarding;

/**
 * Receives the button choices of the onboarding dialogs.
 */
public interface OnBoardingDialogListener {

    void onDialogRetry();

    void onDialogCancelled();

    void completeOnboardingFromDialog();

    void retryOnboard();

    void completeOnboardingAfterFailure();

    void onboardFromDialog();

    void cancelOnboarding();

    void retryOnboardFromDialog();
}
