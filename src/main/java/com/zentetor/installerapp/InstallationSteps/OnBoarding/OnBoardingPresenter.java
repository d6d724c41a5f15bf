/*
 * Runs four cloud calls for onboarding: listing account types, creating an account, fetching
 * account credentials and registering a device record. Each method takes an Observable from
 * AccountService or DeviceService and subscribes an observer. The observer sends the emitted value
 * to a view method and any failure to a failure callback, then the view is asked to show the
 * onboarding progress message. All subscriptions share one CompositeDisposable, so dispose cancels
 * every outstanding call together. Under RxJava's rules anything added after that is disposed at
 * once, so the presenter cannot be reused afterwards.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import io.reactivex.Observable;

import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.api.model.device.DeviceQuery;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;
import com.zentetor.installerapp.R;

import java.io.IOException;
import java.util.List;

/**
 * Presenter for the onboarding screen: each public method but dispose starts one cloud request,
 * keeps its subscription in disposables and reports the result back through the view.
 */
public class OnBoardingPresenter {

    private OnBoardingView view;
    /**
     * Holds every subscription this presenter starts; created in the constructor and cleared only
     * by dispose.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private DeviceService cloudDeviceApi;
    private AccountService cloudAccountApi;
    private CommandHandler nexusClient;

    public OnBoardingPresenter(DeviceService deviceService, AccountService accountService, OnBoardingView view) {
        this.view = view;
        this.cloudDeviceApi = deviceService;
        this.cloudAccountApi = accountService;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        nexusClient = CommandFactory.create(CommandType.NEXUS_CGI);
    }

    /**
     * Reads the HTTP error body as text so the view can show the server's own message. Returns an
     * empty string when there is no error body or when reading it throws IOException, whose stack
     * trace is only printed.
     */
    private String extractErrorMessage(retrofit2.HttpException e) {
        String msg = "";
        try {
            if (e.response().errorBody() != null) {
                msg = e.response().errorBody().string();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return msg;
    }

    /**
     * The list of account types goes to showAccountTypes, and any error goes to onLoadFailed.
     */
    public void loadAccountTypes() {
        Observable<List<AccountTypeSummary>> observable = cloudAccountApi.listAccountTypes();
        // subscribeWith returns the observer itself, which is a Disposable, so it can go straight
        // into the composite.
        disposables.add(observable.subscribeWith(new io.reactivex.observers.DisposableObserver<List<AccountTypeSummary>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(List<AccountTypeSummary> value) {
                view.showAccountTypes(value);
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadFailed();
            }
        }));
        view.onProgress(R.string.progress_bar_onboarding_message);
    }

    /**
     * Success calls onDeviceAdded. Failure first hides progress through onFinished, then passes
     * showError the server's message, or an empty string for errors that are not HTTP errors, such
     * as an IOException.
     */
    public void addDevice(DeviceRecord deviceRecord) {
        Observable<DeviceQuery> observable = cloudDeviceApi.registerDevice(deviceRecord);
        disposables.add(observable.subscribeWith(new io.reactivex.observers.DisposableObserver<DeviceQuery>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(DeviceQuery value) {
                view.onDeviceAdded();
            }

            @Override
            public void onError(Throwable e) {
                // only HTTP errors carry a server message
                String serverErrorMsg = e instanceof retrofit2.HttpException ? extractErrorMessage((retrofit2.HttpException) e) : "";
                view.onFinished();
                view.showError(serverErrorMsg);
            }
        }));
        view.onProgress(R.string.progress_bar_onboarding_message);
    }

    /**
     * The summary returned for the new account goes to showAccount, and failure goes to
     * onAddFailed.
     */
    public void requestAccountType(AccountInfoRequest request) {
        Observable<AccountTypeSummary> observable = cloudAccountApi.createAccount(request);
        disposables.add(observable.subscribeWith(new io.reactivex.observers.DisposableObserver<AccountTypeSummary>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AccountTypeSummary value) {
                view.showAccount(value);
            }

            @Override
            public void onError(Throwable e) {
                view.onAddFailed();
            }
        }));
        view.onProgress(R.string.progress_bar_onboarding_message);
    }

    /**
     * Fetches the account credentials for the given account type; the result reaches
     * showDeviceInfo and any error reaches onFetchFailed.
     */
    public void fetchDeviceInfo(String type) {
        Observable<AccountCredentials> observable = cloudAccountApi.getAccountCredentials(type);
        disposables.add(observable.subscribeWith(new io.reactivex.observers.DisposableObserver<AccountCredentials>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AccountCredentials value) {
                view.showDeviceInfo(value);
            }

            @Override
            public void onError(Throwable e) {
                view.onFetchFailed();
            }
        }));
        view.onProgress(R.string.progress_bar_onboarding_message);
    }

    public void dispose() {
        // Cancels pending cloud calls so they do not call back into a destroyed view.
        disposables.dispose();
    }

}
