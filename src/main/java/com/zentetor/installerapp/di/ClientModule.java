package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Provides the two h_2 instances handed to the services
 */
public class ClientModule {

    /**
     * Both clients share the type h_2 but come from different static factories.
     */
    Scheduler provideSecondClient() {
        return Schedulers.io();
    }

    Scheduler provideFirstClient() {
        return AndroidSchedulers.mainThread();
    }

}
