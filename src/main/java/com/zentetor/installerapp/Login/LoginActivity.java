/*
 * Drives the installer's sign-in screen. Typing enables the login button, and a click checks
 * connectivity before handing a LoginRequest to LoginPresenter, which reports back through the
 * LoginView callbacks. On success the activity stores the cloud-mode, email and keep-logged-in
 * preferences and asks AccountSyncPresenter to sync. The sync's onSyncComplete then either
 * finishes the screen or opens the camera chooser. Services arrive by injection in onCreate before
 * the two presenters are built from them. Lifecycle methods pair up resources: EventBus and the
 * NetworkBinder monitor around start and stop, and a cellular process-binding request around
 * resume and pause.
 */
package com.zentetor.installerapp.Login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.AuthService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.AccountSyncPresenter;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.AccountSyncView;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.events.messages.DeviceFoundEvent;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Login activity.
 */

public class LoginActivity extends BaseActivity implements AccountSyncView, LoginView {

  /**
   * Input lengths must be strictly greater than these, so with both at 0 each field just needs at
   * least one character.
   */
  public static int minUsernameLength = 0;
  public static int minPasswordLength = 0;
  @BindView(R.id.input_username) EditText mUsernameEditText;
  @BindView(R.id.input_password) EditText mPasswordEditText;
  @BindView(R.id.button_login) Button mLoginButton;
  @BindView(R.id.checkbox_keep_logged_in) CheckBox mCheckBoxKeepMeLoggedIn;
  @BindView(R.id.fl_login_activity) FrameLayout mLoginFrameLayoutParentView;
  @BindView(R.id.tv_term_of_use) TextView mTermOfUseTextView;
  @BindView(R.id.iv_show_password) ImageView mHideShowPassword;
  /**
   * The service fields are package-private so LoginActivityInjector can set them, and they stay
   * null until injection runs in onCreate.
   */
  AuthService authService;
  TokenStorage tokenStorage;
  DeviceService deviceService;
  AccountService accountService;
  LoginPresenter loginPresenter;
  /**
   * Starts false and is flipped on each tap of the eye icon.
   */
  private boolean isPasswordVisible;
  /**
   * Set from the launching intent; when true, a successful sync or a skip closes this screen
   * instead of opening the camera chooser.
   */
  private boolean finishWhenConnected;
  /**
   * Refreshed on resume, on each DeviceFoundEvent and right before a login attempt.
   */
  private boolean isConnected;
  private NetworkBinder connectionMonitor;
  private AccountSyncPresenter accountSyncPresenter;
  /**
   * Holds the callback from the latest bindProcessToNetwork call so onPause can unregister that
   * exact request.
   */
  private ConnectivityManager.NetworkCallback processNetworkCallback;

  private void performLogin() {
    // Pressing login counts as accepting the terms of use shown on the form, so the flag is stored
    // before the request goes out.
    saveTermOfUseAccepted();
    final LoginRequest request = new LoginRequest();
    final String username = mUsernameEditText.getText().toString();
    final String password = mPasswordEditText.getText().toString();
    request.setUsername(username);
    request.setPassword(password);
    // 90 * 24 * 3600 = 7,776,000, the number of seconds in 90 days.
    request.setExpirationDuration(90 * 24 * 3600);

    // The call is asynchronous; results arrive later through onLoginSuccess or showError.
    loginPresenter.login(request);
  }

  private void saveTermOfUseAccepted() {

    AppPreferences.getInstance().putValue("acceptTermOfUse", true, false);
  }

  private void initViews() {

    // The button starts enabled and is only re-evaluated by the watchers once the user edits a
    // field.
    mLoginButton.setEnabled(true);
    mUsernameEditText.addTextChangedListener(usernameWatcher);
    mPasswordEditText.addTextChangedListener(passwordWatcher);

    // Defaults to checked when no choice has been saved; saveKeepLoggedIn writes the user's choice
    // after a successful login.
    final boolean isChecked =
        AppPreferences.getInstance().getBoolean("keepLoggedInToLambda", true, false);
    mCheckBoxKeepMeLoggedIn.setChecked(isChecked);

    mTermOfUseTextView.setText(NetworkUtils.getTermsOfUseText(this));
    // LinkMovementMethod makes the links inside the terms text clickable.
    mTermOfUseTextView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void togglePasswordVisibility() {

    isPasswordVisible = !isPasswordVisible;
    // Changing the transformation method can move the cursor, so its position is saved here and
    // restored at the end.
    final int currPosition = mPasswordEditText.getSelectionStart();

    if (isPasswordVisible) {
      mHideShowPassword.setImageDrawable(
          ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_show_password_icon));

      // A null transformation shows the password as plain text.
      mPasswordEditText.setTransformationMethod(null);
    } else {
      mHideShowPassword.setImageDrawable(
          ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_hide_password_icon));

      mPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    mPasswordEditText.setSelection(currPosition);
  }

  private void showLoginFailureDialog() {

    DialogUtils.createStyledDialog(LoginActivity.this)
        .title(R.string.login_failure_dialog_title)
        .content(R.string.login_failure_dialog_content)
        .positiveText(R.string.login_failure_dialog_positive_text)
        .show();
  }

  private void showNoInternetDialog() {

    // Only the positive button has a callback, which continues without logging in; the negative
    // button has none attached.
    DialogUtils.createStyledDialog(LoginActivity.this)
        .title(R.string.login_no_internet_dialog_title)
        .content(R.string.login_no_internet_dialog_content)
        .positiveText(R.string.login_no_internet_dialog_positive_text)
        .negativeText(R.string.login_no_internet_dialog_negative_text)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {

            skipLogin();
          }
        })
        .show();
  }

  private void finishOrOpenCameraChooser() {

    // Example: opened with doFinishedWhenConnectionSucceed=true, this returns to the caller. With
    // the extra absent it stays false, and the camera chooser is started while this screen stays
    // on the back stack.
    if (finishWhenConnected) {
      finish();
    } else {
      startActivity(new Intent(LoginActivity.this, CameraChooserActivity.class));
    }
  }

  private void skipLogin() {

    finishOrOpenCameraChooser();
  }

  /**
   * Asks the system for a cellular network that offers the MMS capability. Once one is available,
   * it becomes the default network for the whole process.
   */
  public static ConnectivityManager.NetworkCallback bindProcessToNetwork(final Context context) {

    final ConnectivityManager connectivityManager;
    final NetworkRequest.Builder networkRequestBuilder;

    connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    networkRequestBuilder = new NetworkRequest.Builder();
    networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_MMS);
    networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

    // The callback is returned so that the caller can unregister the request.
    final ConnectivityManager.NetworkCallback networkCallback =
        new ConnectivityManager.NetworkCallback() {
          @Override
          public void onAvailable(final Network network) {

            new Thread(
                new Runnable() {
                  @Override
                  public void run() {

                    // API 23 and later use bindProcessToNetwork, API 21–22 use the older static
                    // setProcessDefaultNetwork, and below 21 nothing is bound.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                      connectivityManager.bindProcessToNetwork(network);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                      ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                  }
                }).start();
          }
        };
    connectivityManager.requestNetwork(networkRequestBuilder.build(), networkCallback);
    return networkCallback;
  }

  private void saveKeepLoggedIn(final boolean isKeepLoggedIn) {

    final AppPreferences appPreferences = AppPreferences.getInstance();
    appPreferences.putValue("keepLoggedInToLambda", isKeepLoggedIn, false);
  }

  @Override
  public void initNavigationIcon() {
  }

  @Override
  public void initMenu() {
  }

  @Override
  public void initActionBarTitle() {
  }

  @Override
  public void hideProgress() {

    super.hideProgress();
  }

  @Override
  public void onLoginSuccess() {
    // Passes true here, unlike the false used on resume; onSyncComplete acts on the result.
    accountSyncPresenter.syncAccount("thermalsecurity", true);
    // LoginPresenter.refreshSession later requires both CloudConnectivityMode and
    // keepLoggedInToLambda to be true before it tries a token refresh.
    AppPreferences.getInstance().putValue("CloudConnectivityMode", true, false);
    AppPreferences.getInstance().putValue("lastConnectedEmail",
        mUsernameEditText.getText().toString(), false);
    saveKeepLoggedIn(mCheckBoxKeepMeLoggedIn.isChecked());
  }

  public boolean isInputValid() {

    // Example: username "a" with an empty password gives 1 > 0 true and 0 > 0 false, so the button
    // is disabled.
    return (mUsernameEditText.getText().length() > minUsernameLength)
        && (mPasswordEditText.length() > minPasswordLength);
  }

  @Override
  public void onCreate(final Bundle savedInstances) {

    super.onCreate(savedInstances);

    setContentView(R.layout.activity_login);
    // Views must be bound before initViews touches them, and injection must come before the
    // presenter constructors, which capture the injected services.
    ButterKnife.bind(this);
    ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectLogin(this);
    connectionMonitor = new NetworkBinder(this);
    loginPresenter = new LoginPresenter(authService, this, tokenStorage);
    accountSyncPresenter = new AccountSyncPresenter(deviceService, this, accountService, tokenStorage);

    // getSupportActionBar() may return null, so it is checked before use.
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    // Without extras, finishWhenConnected keeps its default of false.
    if (getIntent().getExtras() != null) {

      finishWhenConnected = getIntent().getExtras().getBoolean("doFinishedWhenConnectionSucceed");
    }

    initViews();
  }

  /**
   * Field initialisers run at construction, so both watchers exist before initViews attaches them.
   */
  TextWatcher usernameWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(
        final CharSequence charSequence,
        final int i,
        final int i1,
        final int i2) {

      // Do nothing.
    }

    @Override
    public void onTextChanged(
        final CharSequence charSequence,
        final int i,
        final int i1,
        final int i2) {

      // Do nothing.
    }

    @Override
    public void afterTextChanged(final Editable editable) {

      // Re-checks both fields after every edit to enable or disable the login button.
      mLoginButton.setEnabled(isInputValid());
    }
  };

  TextWatcher passwordWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(
        final CharSequence charSequence,
        final int i,
        final int i1,
        final int i2) {

      // Do nothing.
    }

    @Override
    public void onTextChanged(
        final CharSequence charSequence,
        final int i,
        final int i1,
        final int i2) {

      // Do nothing.
    }

    @Override
    public void afterTextChanged(final Editable editable) {

      // Same check as the username watcher, so an edit to either field updates the button.
      mLoginButton.setEnabled(isInputValid());
    }
  };

  @Override
  protected void onDestroy() {

    super.onDestroy();

    // Releases the registration made in onStart; disposing both presenters drops their outstanding
    // subscriptions.
    EventBus.getDefault().unregister(this);
    loginPresenter.dispose();
    accountSyncPresenter.dispose();
  }

  @Subscribe
  public void onEventMainThread(final DeviceFoundEvent event) {

    // Only refreshes the online flag when a device is found.
    isConnected = NetworkUtils.isOnline();
  }

  @Override
  protected void onPause() {

    super.onPause();
    // markForeground and clearForeground bracket the time this screen is resumed.
    InstallerAppBaseApplicationNew.clearForeground();
    // Pairs with the request made in onResume.
    ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
        .unregisterNetworkCallback(processNetworkCallback);
  }

  @Override
  protected void onResume() {

    super.onResume();
    InstallerAppBaseApplicationNew.markForeground();
    isConnected = NetworkUtils.isOnline();

    // A new network request is made on every resume and released on pause.
    processNetworkCallback = LoginActivity.bindProcessToNetwork(this);

    // A launching intent with isDoLogout=true shows progress and logs out on every resume while
    // that intent is current.
    if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isDoLogout")) {
      showProgress(0);
      logout();
    }
    // Runs on every resume with false, unlike the true used after a successful login.
    accountSyncPresenter.syncAccount("thermalsecurity", false);
  }

  @Override
  protected void onStart() {

    super.onStart();
    // Paired with releaseNetwork in onStop.
    connectionMonitor.requestNetwork(true);

    // onStart can run many times per instance, and EventBus rejects a second registration, hence
    // the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onStop() {

    super.onStop();
    connectionMonitor.releaseNetwork();
  }

  @Override
  public void showError(final String message) {

    // The message is ignored: any login or refresh error, including NoRefreshToken from
    // LoginPresenter, shows the same generic failure dialog.
    showLoginFailureDialog();
  }

  @Override
  public void initParentView() {
    setParentView(mLoginFrameLayoutParentView, LoginActivity.class.getName());
  }

  @Override
  public void onSyncComplete(boolean shouldShowCameraList) {
    // A false result leaves the user on the login screen.
    if (shouldShowCameraList) {
      finishOrOpenCameraChooser();
    }
  }

  @OnClick(R.id.button_login) public void SendLoginRequest() {

    // Connectivity is checked at click time rather than trusting the cached value.
    isConnected = NetworkUtils.isOnline();

    if (isConnected) {
      performLogin();
    } else {
      showNoInternetDialog();
    }
  }

  @Override
  public void showProgress(final int messageResId) {

    super.showProgress(messageResId);
  }

  @OnClick(R.id.iv_show_password) public void hideShowPasswordClicked() {

    togglePasswordVisibility();
  }

  @OnClick(R.id.tv_skip) public void skipClicked(){
    // Skipping takes the same exit as a completed sync: finish or open the camera chooser.
    skipLogin();
  }
}
