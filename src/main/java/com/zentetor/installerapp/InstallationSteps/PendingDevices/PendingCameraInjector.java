/*
 * Static setters that write the account service, the device service and the token storage directly
 * into PendingCameraActivity's fields. Each setter assigns one field and does nothing else.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;

/**
 * Handles injection of dependencies in the PendingCameraActivity class
 */
public final class PendingCameraInjector {

    public static void setCloudAccountApi(PendingCameraActivity activity, AccountService cloudAccountApi) {
        activity.cloudAccountApi = cloudAccountApi;
    }

    public static void setCloudDeviceApi(PendingCameraActivity activity, DeviceService cloudDeviceApi) {
        activity.cloudDeviceApi = cloudDeviceApi;
    }

    /**
     * The token storage is stored in the activity field named cameraRegistry.
     */
    public static void setCameraRegistry(PendingCameraActivity activity,TokenStorage cameraRegistry) {
        activity.cameraRegistry = cameraRegistry;
    }
}
