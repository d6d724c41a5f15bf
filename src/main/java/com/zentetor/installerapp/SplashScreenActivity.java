/*
 * Shows a splash animation and version label while choosing, from a session refresh and an account
 * sync, whether to open the camera chooser or the login screen, and holds that move back behind a
 * minimum delay and any update dialog from remote config. Presenter callbacks record the choice in
 * nextScreen and nextIntent; the delayed runnable, checkForceUpdate and the soft-update dialog
 * call proceedToNextScreen to replay it. A screen starts only when splashDelayElapsed is true and
 * neither update flag is set. A cellular network request is held from creation to destruction, and
 * the NetworkBinder from start to stop.
 */
package com.zentetor.installerapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.ForceUpdate.ForceUpdateConfig;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.AccountSyncPresenter;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.AccountSyncView;
import com.zentetor.installerapp.Login.LoginActivity;
import com.zentetor.installerapp.Login.LoginPresenter;
import com.zentetor.installerapp.Login.LoginView;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.util.NetworkUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;

import javax.inject.Inject;

import pl.droidsonroids.gif.GifImageView;

public class SplashScreenActivity extends BaseActivity implements AccountSyncView, LoginView {


    @BindView(R.id.tv_version_code_text)
    public TextView mVersionCodeText;

    @BindView(R.id.gif_thermal_view_splash_screen)
    public GifImageView mGifView;

    private static int SPLASH_DELAY_MS = 3000;
    private Intent nextIntent;
    private boolean softUpdateNeeded;
    private boolean forceUpdateNeeded;
    private boolean splashDelayElapsed;
    private LoginPresenter loginPresenter;
    private AccountSyncPresenter accountSyncPresenter;
    private NetworkBinder connectivityObserver;
    private ConnectivityManager.NetworkCallback networkCallback;
    // -1 until a callback picks the next screen: 0 camera chooser, 1 login
    private int nextScreen;

    @Inject
    DeviceService deviceRepository;

    @Inject
    AccountService accountRepository;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Views are bound and services injected before anything below uses them; the
        // AccountSyncPresenter constructor receives the deviceRepository and accountRepository
        // that the injection fills.
        ButterKnife.bind(this);
        ((InstallerAppBaseApplicationNew)getApplication()).getAppComponent().injectSplash(this);
        // Stores networkCallback, which onDestroy later unregisters.
        requestNetwork(this);
        connectivityObserver = new NetworkBinder(this);

        // Reset on each creation, so a recreated activity starts with no choice made and no update
        // dialog pending.
        nextScreen = -1;
        forceUpdateNeeded = false;
        softUpdateNeeded = false;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        com.google.firebase.FirebaseApp.initializeApp(this);


        // The fetch result arrives asynchronously and ends in checkForceUpdate, which may raise a
        // flag that blocks navigation.
        fetchRemoteConfig();
        if (NetworkUtils.isFirstLaunch()) {
            ForceUpdateConfig.scheduleForceUpdateCheck();
        }

        loginPresenter = new LoginPresenter(authService, this, tokenStorage);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-argument Handler posts to this thread's looper, the main thread here. Setting the
        // flag before proceedToNextScreen replays any choice that arrived earlier and lets later
        // callbacks start their screen directly; with a sync finishing at 1 s, the screen still
        // moves on only at 3 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashDelayElapsed = true;
                proceedToNextScreen();
            }
        }, SPLASH_DELAY_MS);

        accountSyncPresenter = new AccountSyncPresenter(deviceRepository, this, accountRepository, tokenStorage);

        loadSplashGif();
        ForceUpdateConfig.scheduleForceUpdateCheck();
        showAppVersion();
    }


    @Override
    protected void onPause() {
        super.onPause();
        InstallerAppBaseApplicationNew.clearForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InstallerAppBaseApplicationNew.markForeground();

        // The 1 ms post runs the refresh after onResume has returned; the presenter reports back
        // through this screen's callbacks, which fill nextScreen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loginPresenter.refreshSession();
            }
        }, 1);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with releaseNetwork in onStop, so the binder is held only while the screen is
        // visible.
        connectivityObserver.requestNetwork(true);


    }


    @Override
    public void onStop() {
        super.onStop();
        connectivityObserver.releaseNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A session refresh or account sync still pending must not call back into this screen.
        loginPresenter.dispose();
        accountSyncPresenter.dispose();
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }


    /**
     * Starts the account sync, but no screen itself. Moving on for nextScreen 0 therefore relies on
     * onSyncComplete.
     */
    @Override
    public void onLoginSuccess() {
        // proceedToNextScreen calls this to replay choice 0, so each replay runs a fresh sync
        // whose onSyncComplete does the navigating.
        accountSyncPresenter.syncAccount("thermalsecurity", true);


    }


    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress(int progress) {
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


    /**
     * Asks for a cellular network that has the MMS capability until onDestroy. The callback reacts
     * to nothing.
     */
    public void requestNetwork(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addCapability(NetworkCapabilities.NET_CAPABILITY_MMS);
        request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        if (mConnectivityManager != null) {
            NetworkRequest build = request.build();
            networkCallback = new ConnectivityManager.NetworkCallback();
            mConnectivityManager.requestNetwork(build, networkCallback);
        }
    }


    @Override
    public void showError(String message) {
        // The choice and intent are recorded even when navigation must wait, so
        // proceedToNextScreen can replay them through showError(""); the message argument is not
        // read.
        nextScreen = 1;
        nextIntent = new Intent(this, LoginActivity.class);

        // Cloud mode is stored as off here and as on in onSyncComplete, so the setting follows the
        // last outcome reported.
        AppPreferences.getInstance().putBoolean("CloudConnectivityMode", false, false);
        // Both gates must pass. Before the delay elapses, the delayed runnable replays this call;
        // while a soft update is pending, the dialog's negative button does. A force update never
        // clears its flag, so the screen stays.
        if (splashDelayElapsed) {
            if (!forceUpdateNeeded && !softUpdateNeeded) {
                SplashScreenActivity.this.startActivity(nextIntent);
                finish();
            }
        }
    }

    @Override
    public void onSyncComplete(boolean cloudMode) {
        // Choice 0 is replayed through onLoginSuccess, which starts another sync, not by calling
        // this method directly.
        nextScreen = 0;
        nextIntent = new Intent(this, CameraChooserActivity.class);
        AppPreferences.getInstance().putBoolean("CloudConnectivityMode", true, false);
        if (splashDelayElapsed) {
            if (!forceUpdateNeeded && !softUpdateNeeded) {
                SplashScreenActivity.this.startActivity(nextIntent);
                finish();
            }
        }
    }

    @Override
    public void initParentView() {


    }

    /**
     * Does nothing while nextScreen is still -1; the callback that sets it then navigates itself
     * once its gates are open. Trace: showError at 1 s stores 1; at 3 s the runnable calls this,
     * which calls showError("") and, with no update flag, starts the login screen.
     */
    private void proceedToNextScreen() {
        if (nextScreen == 0) {
            onLoginSuccess();
        } else if (nextScreen == 1) {
            showError("");
        }
    }

    private void fetchRemoteConfig() {
        // fetch(0L) uses a cache expiration of zero seconds, so each launch asks the server
        // instead of reusing cached values. Success and failure both end in checkForceUpdate, so a
        // failed fetch still lets the screen move on, judged without newly fetched values.
        final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        remoteConfig.fetch(0L).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //fetch successful - update changes
                ForceUpdateConfig.applyRemoteConfig(remoteConfig);
                checkForceUpdate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                checkForceUpdate();
            }
        });
    }

    private void checkForceUpdate() {

        // A force update takes priority over the soft one, so each check shows at most one dialog;
        // navigation goes ahead only when neither applies.
        if (ForceUpdateConfig.isForceUpdateRequired(this)) {
            forceUpdateNeeded = true;
            showForceUpdateDialog();
        } else if (ForceUpdateConfig.isMessageUpdateRequired(this)) {
            softUpdateNeeded = true;
            showSoftUpdateDialog();
        } else {
            proceedToNextScreen();
        }
    }

    private void showAppVersion() {
        // If the package lookup fails, version stays empty and the label still shows, ending in "
        // : ".
        PackageInfo pInfo = null;
        String version = "";
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionText = getResources().getString(R.string.splash_screen_version_name) + " : " + version;
        mVersionCodeText.setText(versionText);
    }

    private void loadSplashGif() {
        pl.droidsonroids.gif.GifDrawable gifFromResource = null;
        try {
            gifFromResource = new pl.droidsonroids.gif.GifDrawable(getResources(), R.drawable.splash_gif);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (gifFromResource != null) {
            final pl.droidsonroids.gif.GifDrawable gifDrawable = gifFromResource;
            // Resetting after each completed loop restarts the animation from its first frame. If
            // decoding threw, gifFromResource is null and the view keeps whatever the layout gave
            // it.
            gifFromResource.addAnimationListener(new pl.droidsonroids.gif.AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    gifDrawable.reset();
                }
            });
            mGifView.setImageDrawable(gifFromResource);
        }
    }

    private void showForceUpdateDialog() {
        try {
            // Not cancelable, so the user must pick a button; both close the task and
            // forceUpdateNeeded is never cleared, so neither leads on to the next screen. If
            // showing throws, the exception is swallowed and the flag still blocks navigation.
            DialogUtils.createStyledDialog(this)
                    .title(R.string.dialog_force_update_title)
                    .content(R.string.dialog_force_update_content)
                    .positiveText(R.string.dialog_force_update_positive)
                    .negativeText(R.string.dialog_force_update_negative)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                            NetworkUtils.openPlayStorePage(SplashScreenActivity.this);
                            finishAndRemoveTask();

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                            finishAndRemoveTask();
                        }
                    })
                    .cancelable(false)
                    .show();
        } catch (Exception e) {
            // the dialog could not be shown; ignored
        }
    }

    private void showSoftUpdateDialog() {
        try {
            DialogUtils.createStyledDialog(this)

                    .title(R.string.dialog_massage_update_title)
                    .content(R.string.dialog_massage_update_content)
                    .positiveText(R.string.dialog_massage_update_positive)
                    .negativeText(R.string.dialog_massage_update_negative)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                            NetworkUtils.openPlayStorePage(SplashScreenActivity.this);
                            finishAndRemoveTask();

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                            // Cleared first because showError and onSyncComplete refuse to
                            // navigate while it is set; if the delay has not elapsed yet, the move
                            // waits for the delayed runnable.
                            softUpdateNeeded = false;
                            proceedToNextScreen();
                        }
                    })
                    .cancelable(false)
                    .show();
        } catch (Exception e) {
            // the dialog could not be shown; ignored
        }
    }


}
