/*
 * Shows one web page whose URL arrives as an intent extra. The action-bar title is picked from a
 * second extra that holds a CustomWebViewPage ordinal. The URL is read once in onCreate, and the
 * page loads on every onStart right after a network request; onStop releases that network.
 */
package com.zentetor.installerapp.InstallationSteps.CustomWebViewActivity;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;

/**
 * Handles the actions on the Custom Web View Activity screen
 */
public class CustomWebViewActivity extends BaseActivity {

    @BindView(R.id.wb_custom_view)
    WebView mWebView;
    @BindView(R.id.fl_custom_web_view_activity)
    FrameLayout mCustomWebViewFrameLayout;
    /**
     * Created in onCreate and used by the onStart/onStop pair.
     */
    private NetworkBinder networkBinder;

    private String pageUrl;

    @Override
    public void initParentView() {
        setParentView(mCustomWebViewFrameLayout, CustomWebViewActivity.class.getName());
    }

    @Override
    public void initNavigationIcon() {
    }

    @Override
    public void initMenu() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectBase(this);
        setContentView(R.layout.custom_web_view_activity);
        ButterKnife.bind(this);

        networkBinder = new NetworkBinder(this);

        // getExtras() is dereferenced directly, so the activity must be started with extras; a
        // missing URL leaves pageUrl null, and onStart then loads nothing.
        pageUrl = getIntent().getExtras().getString(urlExtraKey);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // The menu is hidden, but the parent's result is still returned.
        setMenuVisible(false);
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the network request in onStart and released on every stop.
        networkBinder.releaseNetwork();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page is loaded again on each start, for example after the user returns from another
        // app.
        networkBinder.requestNetwork(true);
        if (pageUrl != null) {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(pageUrl);
        }
    }

    @Override
    public void initActionBarTitle() {
        // Maps the page extra by enum ordinal. TERMS_OF_USE, PRIVACY_POLICY and APP_GUIDE are
        // declared in that order, so 1 selects the privacy-policy title, and a missing key reads
        // as 0, the terms-of-use title. Any other value returns early and leaves the title
        // unchanged.
        int currPage = getIntent().getExtras().getInt(pageExtraKey);
        int resId = 0;
        if (currPage == CustomWebViewPage.PRIVACY_POLICY.ordinal()) {
            resId = R.string.action_bar_title_custom_web_view_privacy_policy;
        } else if (currPage == CustomWebViewPage.TERMS_OF_USE.ordinal()) {
            resId = R.string.action_bar_title_custom_web_view_terms_of_use;
        } else if (currPage == CustomWebViewPage.APP_GUIDE.ordinal()) {
            resId = R.string.action_bar_title_custom_web_view_app_guide;
        } else {
            return;
        }
        setActionBarTitle(resId);
    }
}
