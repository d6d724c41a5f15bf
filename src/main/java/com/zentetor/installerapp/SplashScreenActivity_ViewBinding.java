package com.zentetor.installerapp;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import pl.droidsonroids.gif.GifImageView;

/**
 * Looks up each bound view in the source view by id and fails if the view is missing or has the
 * wrong type.
 */
public class SplashScreenActivity_ViewBinding implements Unbinder {
    private SplashScreenActivity target;

    public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
        this.target = target;

        target.mGifView = b_2.a(source, R.id.gif_thermal_view_splash_screen, "field 'mGifView'", GifImageView.class);
        target.mVersionCodeText = b_2.a(source, R.id.tv_version_code_text, "field 'mVersionCodeText'", TextView.class);
    }
}
