/*
 * Refreshes local account data with two chained cloud calls. First the credentials for the account
 * type are fetched and saved to TokenStorage, then the device list is fetched and written to
 * OnboardedDevicesStore. Every path, success or any failure, ends in onSyncComplete with the
 * caller's flag unchanged, so the view continues either way. Subscriptions live in one
 * CompositeDisposable that dispose clears.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding.sync;

import io.reactivex.Observable;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.device.DeviceSummary;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;

import java.util.List;

public class AccountSyncPresenter {

    public TokenStorage tokenStorage;
    private final AccountSyncView view;
    private DeviceService deviceService;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private AccountService accountService;

    public AccountSyncPresenter(DeviceService deviceService, AccountSyncView view, AccountService accountService, TokenStorage tokenStorage) {
        this.view = view;
        this.deviceService = deviceService;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        this.accountService = accountService;
        this.tokenStorage = tokenStorage;
    }

    /**
     * Reached only after credentials were saved; the fetched list replaces the stored onboarded
     * devices before the view is told the sync finished.
     */
    private void fetchDevices(boolean flag) {

        Observable<List<DeviceSummary>> devices = deviceService.listDevices();

        disposables.add(devices.subscribeWith(new io.reactivex.observers.DisposableObserver<List<DeviceSummary>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(List<DeviceSummary> value) {
                OnboardedDevicesStore.saveOnboardedDevices(value);
                view.onSyncComplete(flag);
            }

            @Override
            public void onError(Throwable e) {
                view.onSyncComplete(flag);
            }
        }));
    }

    private void fetchCredentials(String accountType, boolean flag) {
        // Without an account service both calls are skipped and completion is reported at once.
        if (accountService != null) {
            Observable<AccountCredentials> accountCredentials = accountService.getAccountCredentials(accountType);
            disposables.add(accountCredentials.subscribeWith(new io.reactivex.observers.DisposableObserver<AccountCredentials>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(AccountCredentials value) {
                    // Credentials are saved before the device list is requested, so a failed
                    // credentials call never reaches the device step.
                    tokenStorage.saveAccount(value.accountToken, value.accountId);
                    fetchDevices(flag);
                }

                @Override
                public void onError(Throwable e) {
                    view.onSyncComplete(flag);
                }

            }));
        } else {
            view.onSyncComplete(flag);
        }

    }

    /**
     * flag is never read here; it is only handed back through onSyncComplete.
     */
    public void syncAccount(String accountType, boolean flag) {
        fetchCredentials(accountType, flag);
    }

    public void dispose() {
        // Cancels pending cloud calls so they do not call back into a destroyed view.
        disposables.dispose();
    }

}
