/*
 * Turns cloud account and device calls into callbacks on a PendingCameraView. Each public method
 * subscribes to an RxJava Observable from AccountService or DeviceService and adds that
 * subscription to one shared CompositeDisposable. onNext and onError are mapped to a matching view
 * method, and onComplete is ignored everywhere. The removal path runs loadCameraDetails, then
 * fetchCameraInfo, which saves account credentials to TokenStorage, then loadCameras, which saves
 * the device list to OnboardedDevicesStore before notifying the view. After dispose, any
 * subscription added to the disposed container is disposed at once.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import io.reactivex.Observable;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.api.model.device.DeviceQuery;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.model.device.DeviceSummary;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.OnboardedDevicesStore;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;

import java.util.List;

public class PendingCameraPresenter {

    private DeviceService deviceService;
    private AccountService accountService;
    private PendingCameraView view;
    /**
     * Holds every subscription this presenter creates, so dispose can cancel them together.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions;
    /**
     * Receives the account token and account id in fetchCameraInfo.
     */
    public TokenStorage tokenStorage;
    private CommandHandler commandHandler;

    public PendingCameraPresenter(DeviceService deviceService, AccountService accountService,
                                  PendingCameraView view, TokenStorage tokenStorage) {
        this.view = view;
        this.deviceService = deviceService;
        this.accountService = accountService;

        this.tokenStorage = tokenStorage;
        subscriptions = new io.reactivex.disposables.CompositeDisposable();

        commandHandler =  CommandFactory.create(CommandType.NEXUS_CGI);
    }

    /**
     * Lists all devices, records them as the onboarded set, then calls onCameraRemoved(index). On
     * error it skips the store but still calls onCameraRemoved(index), so the view hears about
     * that index either way.
     */
    private void loadCameras(final int index) {
        final Observable<List<DeviceSummary>> listDevices = deviceService.listDevices();
        subscriptions.add(listDevices
                .subscribeWith(new io.reactivex.observers.DisposableObserver<List<DeviceSummary>>() {
                            @Override
                            public void onNext(List<DeviceSummary> cameras) {
                                // The store is updated before the view callback runs, so it
                                // already holds the new list when onCameraRemoved is called.
                                OnboardedDevicesStore.saveOnboardedDevices(cameras);
                                view.onCameraRemoved(index);
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.onCameraRemoved(index);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }

    /**
     * Saves the credentials of this account type and then reloads the devices. Every failure
     * path, including a missing account service, still ends in onCameraRemoved(index).
     */
    private void fetchCameraInfo(String accountType, final int index) {

        if (accountService != null) {
            Observable<AccountCredentials> getAccountCredentials = accountService.getAccountCredentials(accountType);

            subscriptions.add(getAccountCredentials
                    .subscribeWith(
                            new io.reactivex.observers.DisposableObserver<AccountCredentials>() {
                                @Override
                                public void onNext(AccountCredentials accountCredentials) {
                                    // The token and account id are saved before loadCameras, so
                                    // the device list request is created only after TokenStorage
                                    // is updated.
                                    tokenStorage.saveAccount(accountCredentials.accountToken, accountCredentials.accountId);
                                    loadCameras(index);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    view.onCameraRemoved(index);
                                }

                                @Override
                                public void onComplete() {

                                }
                            }));
        } else {
            view.onCameraRemoved(index);
        }
    }

    /**
     * Lists account types and passes the whole list to showCameraList; a failure goes to
     * onLoadFailed.
     */
    public void loadDevices() {
        Observable<List<AccountTypeSummary>> listDe = accountService.listAccountTypes();
        subscriptions.add(listDe
                .subscribeWith(new io.reactivex.observers.DisposableObserver<List<AccountTypeSummary>>() {
                    @Override
                    public void onNext(List<AccountTypeSummary> devices) {
                        view.showCameraList(devices);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Registers the record with the device service. The returned DeviceQuery is not read; the
     * given index is only passed back in onCameraAdded or onCameraAddFailed.
     */
    public void addCamera(DeviceRecord camera, final int index) {
        Observable<DeviceQuery> registerDevice = deviceService.registerDevice(camera);
        subscriptions.add(registerDevice
                .subscribeWith(
                        new io.reactivex.observers.DisposableObserver<DeviceQuery>() {

                            @Override
                            public void onNext(DeviceQuery deviceQuery) {
                                view.onCameraAdded(index);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onCameraAddFailed(index);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                ));

    }

    /**
     * Calls createAccount with the request and shows the returned account type summary; errors go
     * to onCameraLoadFailed rather than onLoadFailed.
     */
    public void queryCamera(AccountInfoRequest accountInfo) {
        Observable<AccountTypeSummary> getAccountInfo = accountService.createAccount(accountInfo);
        subscriptions.add(getAccountInfo
                .subscribeWith(
                        new io.reactivex.observers.DisposableObserver<AccountTypeSummary>() {
                            @Override
                            public void onNext(AccountTypeSummary accountType) {
                                view.showCamera(accountType);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onCameraLoadFailed();
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                ));
    }

    /**
     * Makes the same credentials request as fetchCameraInfo, but hands the result to the view
     * instead of TokenStorage and reloads no devices; a failure reports onLoadFailed.
     */
    public void fetchAccountCredentials(String accountType) {
        Observable<AccountCredentials> getAccountCredentials = accountService.getAccountCredentials(accountType);

        subscriptions.add(getAccountCredentials
                .subscribeWith(
                        new io.reactivex.observers.DisposableObserver<AccountCredentials>() {
                            @Override
                            public void onNext(AccountCredentials accountCredentials) {

                                view.showCameraDetails(accountCredentials);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onLoadFailed();
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }

    /**
     * Public entry to the chain that saves credentials and then reloads devices; the index is only
     * carried through to onCameraRemoved.
     */
    public void loadCameraDetails(String accountType, int index) {
        fetchCameraInfo(accountType, index);
    }

    /**
     * The container stays disposed, so the presenter cannot start working calls after this.
     */
    public void dispose() {
        // Cancels pending cloud calls so they do not call back into a destroyed view.
        subscriptions.dispose();
    }
}
