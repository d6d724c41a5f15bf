/*
 * Callbacks through which LoginPresenter shows progress, success and errors.
 */
package com.zentetor.installerapp.Login;

public interface LoginView {

  void showProgress(int messageResId);
  void hideProgress();
  void onLoginSuccess();
  void showError(final String errorMessage);
}
