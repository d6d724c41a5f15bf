/*
 * Assigns the account and device services straight into a splash screen's package-visible fields,
 * one setter per field, for code in the same package that fills them from outside.
 */
package com.zentetor.installerapp;

import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;

public final class SplashScreenInjector {
    public static void setAccountRepository(SplashScreenActivity instance, AccountService accountService) {
        instance.accountRepository = accountService;
    }

    public static void setDeviceRepository(SplashScreenActivity instance, DeviceService deviceService) {
        instance.deviceRepository = deviceService;
    }
}
