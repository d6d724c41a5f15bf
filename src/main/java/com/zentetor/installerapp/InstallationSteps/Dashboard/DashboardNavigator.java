/*
 * Defines the two moves the dashboard can make: forward to the next installation step or back.
 */
package com.zentetor.installerapp.InstallationSteps.Dashboard;

public interface DashboardNavigator {
    void navigateToNextStep();
    void navigateBack();
}
