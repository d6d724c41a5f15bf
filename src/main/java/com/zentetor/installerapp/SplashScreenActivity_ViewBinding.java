/*
 * Looks up the splash screen's two views in the given root and assigns them to the activity's
 * fields, then sets them back to null on unbind. findRequiredViewAsType throws if a view is absent
 * or of the wrong type, naming the field in its message.
 */
package com.zentetor.installerapp;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.droidsonroids.gif.GifImageView;

public class SplashScreenActivity_ViewBinding implements Unbinder {
    private SplashScreenActivity target;

    public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
        this.target = target;

        target.mGifView = Utils.findRequiredViewAsType(source, R.id.gif_thermal_view_splash_screen, "field 'mGifView'", GifImageView.class);
        target.mVersionCodeText = Utils.findRequiredViewAsType(source, R.id.tv_version_code_text, "field 'mVersionCodeText'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashScreenActivity target = this.target;
        // Unbinding works once: the first call clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGifView = null;
        target.mVersionCodeText = null;
    }
}
