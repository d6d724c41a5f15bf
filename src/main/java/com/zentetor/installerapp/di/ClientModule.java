package com.zentetor.installerapp.di;

import b.a.h_2;

/**
 * Provides the two h_2 instances handed to the services
 */
public class ClientModule {

    /**
     * Both clients share the type h_2 but come from different static factories.
     */
    h_2 provideSecondClient() {
        return b.a.h.a_2.a();
    }

    h_2 provideFirstClient() {
        return b.a.a.b.a_2.a();
    }

}
