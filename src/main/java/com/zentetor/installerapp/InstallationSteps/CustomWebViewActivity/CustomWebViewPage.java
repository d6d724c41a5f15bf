package com.zentetor.installerapp.InstallationSteps.CustomWebViewActivity;

/**
 * Pages shown by the Custom Web View Activity
 */
public enum CustomWebViewPage {
    /**
     * Order matters: ordinals are passed as the page intent extra, so reordering changes which
     * title shows.
     */
    TERMS_OF_USE,
    PRIVACY_POLICY,
    APP_GUIDE;
}
