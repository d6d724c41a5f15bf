package com.zentetor.installerapp.InstallationSteps.OnBoarding.sync;

import b.a.e_2;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.device.DeviceSummary;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;

import java.util.List;

/**
 * Syncs an account: fetches credentials, stores the token, then refreshes the onboarded device
 * list.
 */
public class AccountSyncPresenter {

    /**
     * Public so the stored account can be read and replaced from outside.
     */
    public TokenStorage tokenStorage;
    private final AccountSyncView view;
    private DeviceService deviceService;
    private b.a.b.a_2 disposables;
    private AccountService accountService;

    public AccountSyncPresenter(DeviceService deviceService, AccountSyncView view, AccountService accountService, TokenStorage tokenStorage) {
        this.view = view;
        this.deviceService = deviceService;
        disposables = new b.a.b.a_2();
        this.accountService = accountService;
        this.tokenStorage = tokenStorage;
    }

    /**
     * The flag is only passed through to onSyncComplete.
     */
    private void fetchDevices(boolean flag) {

        e_2<List<DeviceSummary>> devices = deviceService.listDevices();

        disposables.a(devices.c(new b.a.f.a_2<List<DeviceSummary>>() {
            @Override
            public void b_() {
            }

            @Override
            public void a_(List<DeviceSummary> value) {
                // Saving also drops these serials from the pending camera store.
                OnboardedDevicesStore.saveOnboardedDevices(value);
                view.onSyncComplete(flag);
            }

            @Override
            public void a(Throwable e) {
                // A failed device list still ends the sync, so the view is never left waiting.
                view.onSyncComplete(flag);
            }
        }));
    }

    /**
     * Every path ends in exactly one onSyncComplete call, including a null account service.
     */
    private void fetchCredentials(String s, boolean flag) {
        if (accountService != null) {
            e_2<AccountCredentials> accountCredentials = accountService.getAccountCredentials(s);
            disposables.a(accountCredentials.c(new b.a.f.a_2<AccountCredentials>() {
                @Override
                public void b_() {
                }

                @Override
                public void a_(AccountCredentials value) {
                    // The account must be saved before listing devices so that request runs with
                    // the new account.
                    tokenStorage.saveAccount(value.accountToken, value.accountId);
                    fetchDevices(flag);
                }

                @Override
                public void a(Throwable e) {
                    view.onSyncComplete(flag);
                }

            }));
        } else {
            view.onSyncComplete(flag);
        }

    }

    /**
     * The string is used as the account type for the credentials request.
     */
    public void syncAccount(String credentials, boolean flag) {
        fetchCredentials(credentials, flag);
    }

}
