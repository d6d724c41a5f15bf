/*
 * Callbacks the onboarding presenter uses to deliver cloud results: a show method per successful
 * request, failure callbacks, and showError for server text. onProgress and onFinished come from
 * CommandListener.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;

import java.util.List;

public interface OnBoardingView extends CommandListener {

    void onLoadFailed();

    void showAccountTypes(List<AccountTypeSummary> accountTypes);

    void showAccount(AccountTypeSummary accountType);

    void showDeviceInfo(AccountCredentials accountCredentials);

    void onFetchFailed();

    void onDeviceAdded();

    void showError(String errorMsg);

    void onAddFailed();

}
