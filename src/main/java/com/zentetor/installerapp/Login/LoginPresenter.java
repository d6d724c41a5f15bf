/*
 * Runs the network side of login for a LoginView. login sends credentials and saves the returned
 * tokens, while refreshSession exchanges a stored refresh token for a new access token when the
 * preferences allow it. Both report to the view through onLoginSuccess, showError and the progress
 * callbacks. Every subscription goes into one CompositeDisposable that dispose releases.
 */
package com.zentetor.installerapp.Login;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;
import com.zentetor.api.service.AuthService;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.preferences.AppPreferences;

public class LoginPresenter {

  private final LoginView view;
  private CompositeDisposable subscriptions;
  private AuthService authService;
  private TokenStorage settingsProvider;

  public LoginPresenter(AuthService authService, LoginView view, TokenStorage settingsProvider) {
    this.view = view;
    this.authService = authService;
    this.settingsProvider = settingsProvider;
    this.subscriptions = new CompositeDisposable();
  }

  public void refreshSession() {

    // All three must hold: a stored refresh token, cloud mode on and keep-logged-in on. The last
    // two are written by LoginActivity after a successful login and default to false here.
    if (settingsProvider.hasRefreshToken() && AppPreferences.getInstance()
        .getBoolean("CloudConnectivityMode", false, false)
        && AppPreferences.getInstance().getBoolean("keepLoggedInToLambda", false, false)) {
      final RefreshTokenRequest refreshTokenRequest =
          new RefreshTokenRequest(settingsProvider.getRefreshToken());
      Observable<TokenResponse> refresh = authService.refreshSession(refreshTokenRequest);
      subscriptions.add(refresh
          .subscribeWith(new io.reactivex.observers.DisposableObserver<TokenResponse>() {
            @Override
            public void onNext(final TokenResponse response) {
              settingsProvider.saveAccessToken(response);
              view.onLoginSuccess();
              view.hideProgress();
            }

            @Override
            public void onError(final Throwable error) {
              // A failed refresh wipes the stored account before reporting the error.
              settingsProvider.saveAccount("", "");

              view.showError(error.getMessage());
              view.hideProgress();
            }

            @Override
            public void onComplete() {
            }
          }));
    } else {
      settingsProvider.saveAccount("", "");
      // The literal NoRefreshToken is the error text; LoginActivity ignores it and shows its
      // generic dialog.
      view.showError("NoRefreshToken");
    }
  }

  public void login(final LoginRequest request) {

    Observable<RefreshTokenResponse> login = authService.login(request);

    subscriptions.add(login
        .subscribeWith(new io.reactivex.observers.DisposableObserver<RefreshTokenResponse>() {
          @Override
          public void onNext(final RefreshTokenResponse response) {
            // Login stores the full token pair, whereas refresh stores only the access token;
            // progress is not hidden on this path.
            settingsProvider.saveTokens(response);
            view.onLoginSuccess();
          }

          @Override
          public void onError(final Throwable throwable) {
            settingsProvider.saveAccount("", "");
            view.hideProgress();
            view.showError(throwable.getMessage());
          }

          @Override
          public void onComplete() {
          }
        }));
    view.showProgress(R.string.progress_bar_logging_in_message);
  }

  /**
   * CompositeDisposable disposes anything added after this call at once, so a presenter cannot be
   * reused once disposed.
   */
  public void dispose() {
    // Cancels pending login and refresh calls so they do not call back into a destroyed view.
    subscriptions.dispose();
  }

}
