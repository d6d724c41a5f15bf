/*
 * Lists and registers devices through DeviceApi as RxJava observables. The API uses TokenStorage
 * for its Authorization header, and each call also gets the account token from the same storage as
 * an argument. Unlike the other services, these observables do not go through onErrorResumeNext.
 */
package com.zentetor.api.service;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.network.api.DeviceApi;
import com.zentetor.api.model.device.DeviceQuery;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.model.device.DeviceSummary;

import java.util.List;

public class DeviceService {

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private DeviceApi apiService;
    private TokenStorage tokenStorage;

    public DeviceService(ServiceFactory serviceFactory, Scheduler subscribeScheduler, Scheduler observeScheduler, TokenStorage tokenStorage) {
        this.apiService = (DeviceApi) serviceFactory.createService(DeviceApi.class, tokenStorage);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.tokenStorage = tokenStorage;
    }

    public Observable<List<DeviceSummary>> listDevices() {
        // The account token is read when this method builds the observable, not at subscription,
        // so a later saveAccount does not change an observable that already exists.
        return apiService.getDevices(tokenStorage.getAccountToken())
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    public Observable<DeviceQuery> registerDevice(DeviceRecord record) {
        return apiService.createDevice("application/json", tokenStorage.getAccountToken(), record)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

}
