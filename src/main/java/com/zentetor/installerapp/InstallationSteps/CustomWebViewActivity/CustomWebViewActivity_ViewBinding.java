/*
 * Butter Knife binding for CustomWebViewActivity: the constructor finds the WebView and
 * FrameLayout by id in the source view and assigns them to the activity's fields, failing if
 * either is missing or of another type, and unbind sets those fields back to null.
 */
package com.zentetor.installerapp.InstallationSteps.CustomWebViewActivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentetor.installerapp.R;

public class CustomWebViewActivity_ViewBinding implements Unbinder {
    private CustomWebViewActivity target;

    public CustomWebViewActivity_ViewBinding(CustomWebViewActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_custom_view, "field 'mWebView'", WebView.class);
        target.mCustomWebViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_custom_web_view_activity, "field 'mCustomWebViewFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CustomWebViewActivity target = this.target;
        // The target is cleared right after this check, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mCustomWebViewFrameLayout = null;
    }
}
