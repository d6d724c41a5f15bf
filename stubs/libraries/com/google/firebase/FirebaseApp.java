// Stand-in for Firebase's FirebaseApp (Firebase is not served by any reachable registry):
// only the member the app calls.
package com.google.firebase;

import android.content.Context;

/**
 * The default app instance, made once from the application context.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Never null, unlike Firebase when no default options load.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }
}
