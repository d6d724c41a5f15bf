/*
 * Gives every app screen the same action bar, options menu, progress dialog and on-screen
 * messages, driven by the activity lifecycle. onPostCreate calls the subclass's navigation icon
 * and title hooks, onResume calls initParentView, and onCreateOptionsMenu stores the menu before
 * calling initMenu. The message and menu helpers depend on the view and menu those hooks set, so
 * they do nothing until the hooks have run. currentActivityName is static and shared by every
 * screen. logout needs the injected services and, whatever the server answers, clears the stored
 * session and opens the login screen.
 */
package com.zentetor.installerapp.base;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.service.AuthService;
import com.zentetor.api.service.TokenRefreshService;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.ForceUpdate.ForceUpdateConfig;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
import com.zentetor.installerapp.InstallationSteps.CustomWebViewActivity.CustomWebViewActivity;
import com.zentetor.installerapp.InstallationSteps.CustomWebViewActivity.CustomWebViewPage;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraActivity;
import com.zentetor.installerapp.Login.LoginActivity;
import com.zentetor.installerapp.NexusAPI.CGIServiceScheduler;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.events.BluetoothReceiver;
import com.zentetor.installerapp.preferences.AppPreferences;

import io.reactivex.observers.DisposableObserver;

/**
 * Shared screen code: injected cloud services, the action bar and options menu, a progress
 * dialog and short messages shown on the screen's parent view.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Extras read by the web page screen; the page travels as the enum ordinal, so reordering the
     * CustomWebViewPage constants changes which page a given int opens.
     */
    public static final String urlExtraKey = "url";
    public static final String pageExtraKey = "page";

    /**
     * Class name of the screen last brought to the front; event handlers compare it with their
     * own.
     */
    public static String currentActivityName = "";

    /**
     * Set from outside through BaseActivityInjector, not in this class; logout reads
     * tokenRefreshService and tokenStorage, so it needs both injected before it runs.
     */
    protected AuthService authService;
    protected TokenStorage tokenStorage;
    protected TokenRefreshService tokenRefreshService;

    /**
     * One per screen instance; it starts as finished, so updateScanStatus reports no discovery
     * until a screen sets finished to false.
     */
    protected final ScanState scanState = new ScanState();

    /**
     * Null until setParentView runs; every Snackbar helper checks it and shows nothing while it is
     * null.
     */
    private FrameLayout parentView;
    /**
     * Captured in onCreateOptionsMenu; until then the menu visibility helpers do nothing.
     */
    private Menu menu;
    private MaterialDialog progressDialog;
    /**
     * Kept so that a repeated call while this dialog is showing reuses it instead of stacking a
     * second dialog.
     */
    private MaterialDialog connectionLostDialog;
    /**
     * An indefinite Snackbar, kept so that only one is shown at a time and hideOfflineState can
     * dismiss it.
     */
    private Snackbar offlineMessage;

    /**
     * Bluetooth discovery state, kept by the screens that listen for discovery events.
     */
    public static class ScanState {
        /**
         * True means no discovery is running.
         */
        public boolean finished = true;
    }

    /**
     * Sets the view that messages are shown on and the screen name; called on every resume.
     */
    public abstract void initParentView();

    public abstract void initNavigationIcon();

    /**
     * Called once the options menu exists.
     */
    public abstract void initMenu();

    public abstract void initActionBarTitle();

    /**
     * Runs once after onCreate has completed and before the first onResume.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initNavigationIcon();
        initActionBarTitle();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so currentActivityName names the screen that is in front again
        // after another screen closes.
        super.onResume();
        initParentView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before initMenu runs so the subclass can already hide items through
        // setMenuItemVisible.
        getMenuInflater().inflate(R.menu.base_menu, menu);
        this.menu = menu;
        initMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each item handled here returns true; any other id goes to the framework's handling.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.info) {
            DialogUtils.showCameraInfoDialog(this);
        } else if (id == R.id.term_of_use) {
            openWebPage(ForceUpdateConfig.getTermOfUseUrl(), CustomWebViewPage.TERMS_OF_USE);
        } else if (id == R.id.privacy_policy) {
            openWebPage(ForceUpdateConfig.getPrivacyPolicyUrl(), CustomWebViewPage.PRIVACY_POLICY);
        } else if (id == R.id.how_to_use) {
            openWebPage(ForceUpdateConfig.getHowToUseUrl(), CustomWebViewPage.APP_GUIDE);
        } else if (id == R.id.pending_camera) {
            startActivity(new Intent(this, PendingCameraActivity.class));
        } else if (id == R.id.logout) {
            logout();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The web page screen receives the page as its ordinal under pageExtraKey and the address
     * under urlExtraKey.
     */
    private void openWebPage(String url, CustomWebViewPage page) {
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        intent.putExtra(urlExtraKey, url);
        intent.putExtra(pageExtraKey, page.ordinal());
        startActivity(intent);
    }

    public void setParentView(FrameLayout view, String screenName) {
        parentView = view;
        // Static, so this value is shared by every screen.
        currentActivityName = screenName;
    }

    /**
     * Shows the home button with the given icon; 0 keeps the theme's up arrow.
     */
    public void setNavigationIcon(int iconResId) {
        // getSupportActionBar is null when the theme has no action bar; in that case these setters
        // do nothing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(iconResId);
        }
    }

    public void setActionBarTitle(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    public void setActionBarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    public void setMenuItemVisible(int itemId, boolean visible) {
        // findItem returns null for an id that is not in base_menu, so such an id is ignored.
        if (menu != null && menu.findItem(itemId) != null) {
            menu.findItem(itemId).setVisible(visible);
        }
    }

    public void setMenuVisible(boolean visible) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(visible);
            }
        }
    }

    /**
     * Shows the progress dialog with the given text, 0 for none; an open one gets the new text.
     */
    public void showProgress(int messageResId) {
        // 0 maps to empty text because getString(0) would throw Resources.NotFoundException.
        showProgress(messageResId == 0 ? "" : getString(messageResId));
    }

    public void showProgress(String message) {
        // An open dialog only gets new text, so nested calls never leave a second dialog behind;
        // with cancelable(false) only hideProgress can close it.
        if (isProgressShowing()) {
            progressDialog.setContent(message);
        } else {
            progressDialog = DialogUtils.createStyledDialog(this)
                    .content(message)
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
    }

    public void hideProgress() {
        if (isProgressShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showSuccessAlert(String title, String message) {
        if (parentView != null) {
            // Title and message are joined by one space, so ("Saved", "done") shows "Saved done".
            Snackbar.make(parentView, title + " " + message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Tells the user that the phone is offline or, when online, that no cloud account is logged
     * in.
     */
    public void showConnectionStatus(boolean cloudConnected, boolean connected) {
        // Offline takes precedence: with connected false the offline message shows whatever
        // cloudConnected says; the cloud message appears only when connected is true and
        // cloudConnected is false.
        if (!connected) {
            showOfflineState();
        } else if (!cloudConnected && parentView != null) {
            Snackbar.make(parentView, R.string.on_boarding_dialog_massage_not_connected_to_cloud_when_user_enter_to_page_title, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showOfflineState() {
        // A new Snackbar is made only when none is showing, so repeated offline reports don't
        // queue more messages.
        if (parentView != null && (offlineMessage == null || !offlineMessage.isShown())) {
            offlineMessage = Snackbar.make(parentView, R.string.login_no_internet_dialog_title, Snackbar.LENGTH_INDEFINITE);
            offlineMessage.show();
        }
    }

    public void hideOfflineState() {
        if (offlineMessage != null) {
            offlineMessage.dismiss();
        }
    }

    public void showConnectionLostDialog(Context context) {
        // The dialog is built on the given context, which may be another context than this
        // activity.
        if (connectionLostDialog == null || !connectionLostDialog.isShowing()) {
            connectionLostDialog = DialogUtils.createStyledDialog(context)
                    .title(R.string.dashboard_wifi_disconnect_dialog_title_text)
                    .content(R.string.progress_bar_reconnect_message)
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
    }

    public void hideConnectionLostDialog() {
        if (connectionLostDialog != null && connectionLostDialog.isShowing()) {
            connectionLostDialog.dismiss();
        }
    }

    /**
     * Stores the BSSID of the camera network joined, which CGIConnectionService compares with the
     * phone's.
     */
    public void setConnectedDevice(ScanResult scanResult) {
        // Stored without the per-camera suffix, so one value is shared whichever camera was
        // joined.
        AppPreferences.getInstance().putString("addressOfAccessPointBSSID", scanResult.BSSID, false);
    }

    public void updateScanStatus() {
        // Writes into the shared BluetoothReceiver instance, so every screen sees the latest value
        // set by any screen.
        BluetoothReceiver.getInstance().discovering = !scanState.finished;
    }

    public void handleBackNavigation() {
        // Calls the framework's back handling directly, skipping any onBackPressed override in the
        // subclass.
        super.onBackPressed();
    }

    /**
     * Stops polling and reconnecting to the camera and returns to the camera list.
     */
    public void exitCameraSetup() {
        // Polling stops before auto-reconnect is turned off; CLEAR_TOP with SINGLE_TOP brings an
        // existing chooser to the front and closes the screens above it instead of opening a new
        // chooser.
        CGIServiceScheduler.stopScheduling(this);
        WifiConnectionManager.autoReconnect = false;
        Intent intent = new Intent(this, CameraChooserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the login screen, which returns here once logged in.
     */
    public void openCloudLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity reads this extra.
        intent.putExtra("doFinishedWhenConnectionSucceed", true);
        startActivity(intent);
    }

    /**
     * Logs out of the cloud with the stored refresh token; either way the stored tokens are
     * cleared and the login screen opens.
     */
    public void logout() {
        // The request carries the stored refresh token; onNext ignores the body, and both onError
        // and onComplete clear the session, so logging out locally never depends on the server
        // call succeeding.
        tokenRefreshService.logout(new RefreshTokenRequest(tokenStorage.getRefreshToken()))
                .subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        clearSessionAndOpenLogin();
                    }

                    @Override
                    public void onComplete() {
                        clearSessionAndOpenLogin();
                    }
                });
    }

    private void clearSessionAndOpenLogin() {
        // Closes any progress a caller showed before the login screen opens, then saveAccount
        // blanks the stored account with empty strings.
        hideProgress();
        tokenStorage.saveAccount("", "");
        // The token keys PrefsTokenStorage keeps in the app preferences.
        AppPreferences.getInstance().getPreferences().edit().remove("access_token").remove("refresh_token").apply();
        // Stored without the per-camera suffix, so cloud mode is off for every camera.
        AppPreferences.getInstance().putBoolean("CloudConnectivityMode", false, false);
        // This screen is not finished, so it stays below the login screen.
        startActivity(new Intent(this, LoginActivity.class));
    }
}
