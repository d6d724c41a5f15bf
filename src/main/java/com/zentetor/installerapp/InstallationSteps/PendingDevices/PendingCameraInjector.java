package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;

/**
 * Handles injection of dependencies in the PendingCameraActivity class
 */
public final class PendingCameraInjector {

    /**
     * Assigns straight to the activity's fields, so each setter must run before the activity first
     * uses that service.
     */
    public static void setRequestHandler(PendingCameraActivity activity, AccountService requestHandler) {
        activity.cloudAccountApi = requestHandler;
    }

    public static void setCameraListener(PendingCameraActivity activity, DeviceService cameraListener) {
        activity.cloudDeviceApi = cameraListener;
    }

    /**
     * The TokenStorage is stored in the activity's cameraRegistry field.
     */
    public static void setOnBoardListener(PendingCameraActivity activity,TokenStorage cameraRegistry) {
        activity.cameraRegistry = cameraRegistry;
    }
}
