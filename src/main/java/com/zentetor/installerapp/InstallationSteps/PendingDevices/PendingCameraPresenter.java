package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import b.a.e_2;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.api.model.device.DeviceQuery;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.model.device.DeviceSummary;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.SyncUtils;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;

import java.util.List;

/**
 * Every request is added to one subscription container, and each result is handed to the view
 * through PendingCameraView.
 */
public class PendingCameraPresenter {

    private DeviceService deviceService;
    private AccountService accountService;
    private PendingCameraView view;
    private b.a.b.a_2 subscriptions;
    public TokenStorage tokenStorage;
    private CommandHandler commandHandler;

    public PendingCameraPresenter(DeviceService deviceService, AccountService accountService,
                                  PendingCameraView view, TokenStorage tokenStorage) {
        this.view = view;
        this.deviceService = deviceService;
        this.accountService = accountService;

        this.tokenStorage = tokenStorage;
        subscriptions = new b.a.b.a_2();

        commandHandler =  CommandFactory.create(CommandType.NEXUS_CGI);
    }

    /**
     * index is passed through to onCameraRemoved whether the device list loads or not, so the row
     * is always reported as removed.
     */
    private void loadCameras(final int index) {
        final e_2<List<DeviceSummary>> listDevices = deviceService.listDevices();
        subscriptions.a(listDevices
                .c(new b.a.f.a_2<List<DeviceSummary>>() {
                            @Override
                            public void a_(List<DeviceSummary> cameras) {
                                // Device summaries are stored locally only when the request
                                // succeeds.
                                SyncUtils.storeCameras(cameras);
                                view.onCameraRemoved(index);
                            }

                            @Override
                            public void a(Throwable e) {
                                view.onCameraRemoved(index);
                            }

                            @Override
                            public void b_() {
                            }
                        }));
    }

    /**
     * Saves the account credentials for this serial and then reloads the devices. Every failure
     * path, including a missing account service, still ends in onCameraRemoved(index).
     */
    private void fetchCameraInfo(String serial, final int index) {

        if (accountService != null) {
            e_2<AccountCredentials> getAccountCredentials = accountService.getAccountCredentials(serial);

            subscriptions.a(getAccountCredentials
                    .c(
                            new b.a.f.a_2<AccountCredentials>() {
                                @Override
                                public void a_(AccountCredentials accountCredentials) {
                                    // The token has to be saved before loadCameras, which runs the
                                    // next request.
                                    tokenStorage.saveAccount(accountCredentials.accountToken, accountCredentials.accountId);
                                    loadCameras(index);
                                }

                                @Override
                                public void a(Throwable throwable) {
                                    view.onCameraRemoved(index);
                                }

                                @Override
                                public void b_() {

                                }
                            }));
        } else {
            view.onCameraRemoved(index);
        }
    }

    public void loadDevices() {
        // accountService is not null-checked here, unlike in fetchCameraInfo.
        e_2<List<AccountTypeSummary>> listDe = accountService.listAccountTypes();
        subscriptions.a(listDe
                .c(new b.a.f.a_2<List<AccountTypeSummary>>() {
                    @Override
                    public void a_(List<AccountTypeSummary> devices) {
                        view.showCameraList(devices);
                    }

                    @Override
                    public void a(Throwable throwable) {
                        view.onLoadFailed();
                    }

                    @Override
                    public void b_() {
                    }
                }));
    }

    /**
     * The caller's index is handed back to the view on both success and failure, so the view can
     * match the result to a row.
     */
    public void addCamera(DeviceRecord camera, final int index) {
        e_2<DeviceQuery> registerDevice = deviceService.registerDevice(camera);
        subscriptions.a(registerDevice
                .c(
                        new b.a.f.a_2<DeviceQuery>() {

                            @Override
                            public void a_(DeviceQuery deviceQuery) {
                                view.onCameraAdded(index);
                            }

                            @Override
                            public void a(Throwable throwable) {
                                view.onCameraAddFailed(index);
                            }

                            @Override
                            public void b_() {

                            }
                        }
                ));

    }

    public void queryCamera(AccountInfoRequest accountInfo) {
        // Calls createAccount and passes the resulting account type to showCamera.
        e_2<AccountTypeSummary> getAccountInfo = accountService.createAccount(accountInfo);
        subscriptions.a(getAccountInfo
                .c(
                        new b.a.f.a_2<AccountTypeSummary>() {
                            @Override
                            public void a_(AccountTypeSummary accountType) {
                                view.showCamera(accountType);
                            }

                            @Override
                            public void a(Throwable throwable) {
                                view.onCameraLoadFailed();
                            }

                            @Override
                            public void b_() {

                            }
                        }
                ));
    }

    public void fetchCameraBySerial(String serial) {
        e_2<AccountCredentials> getAccountCredentials = accountService.getAccountCredentials(serial);

        subscriptions.a(getAccountCredentials
                .c(
                        new b.a.f.a_2<AccountCredentials>() {
                            @Override
                            public void a_(AccountCredentials accountCredentials) {

                                view.showCameraDetails(accountCredentials);
                            }

                            @Override
                            public void a(Throwable throwable) {
                                view.onLoadFailed();
                            }

                            @Override
                            public void b_() {

                            }
                        }));
    }

    /**
     * Delegates to fetchCameraInfo, so the view is always told through onCameraRemoved(index),
     * whatever the outcome.
     */
    public void loadCameraDetails(String serial, int index) {
        fetchCameraInfo(serial, index);
    }
}
