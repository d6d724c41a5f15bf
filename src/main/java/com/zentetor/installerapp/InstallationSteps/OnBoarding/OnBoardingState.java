/*
 * Three onboarding stages: not onboarded, pending and done.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

public enum OnBoardingState {
    NOT_ONBOARDED,
    PENDING,
    DONE
}
