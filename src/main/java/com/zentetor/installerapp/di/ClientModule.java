package com.zentetor.installerapp.di;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Provides the two Schedulers handed to the services: io and the main thread
 */
public class ClientModule {

    /**
     * Both clients share the type Scheduler: the second is io, the first the main thread.
     */
    Scheduler provideSecondClient() {
        return Schedulers.io();
    }

    Scheduler provideFirstClient() {
        return AndroidSchedulers.mainThread();
    }

}
