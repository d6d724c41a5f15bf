/*
 * Assigns the three services straight into OnBoardingActivity's package-visible fields, one static
 * setter per field, so this class has to stay in the activity's package. The presenters built in
 * onCreate read these fields, so they must be set before that point.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;

public final class OnBoardingInjector {

    public static void setLambdaClient(OnBoardingActivity receiver, AccountService lambdaClient) {
        receiver.lambdaClient = lambdaClient;
    }

    public static void setCloudClient(OnBoardingActivity receiver, DeviceService cloudClient) {
        receiver.cloudClient = cloudClient;
    }

    public static void setDeviceRepository(OnBoardingActivity receiver, TokenStorage deviceRepository) {
        receiver.deviceRepository = deviceRepository;
    }
}
