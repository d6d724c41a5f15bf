/*
 * Builds a custom bottom bar from the lockdown_custom_view layout, whose two buttons drive the
 * dashboard navigator: btn_lock_down_wifi moves to the next step and btn_lock_down_all moves back.
 * makeLockdownBar inflates the view, wires the buttons, attaches an animator that fades the
 * content in step with the bar, clears the bar's padding and sets its duration. The
 * ll_lockdown_all wrapper is set to GONE before the bar is returned, so that section stays hidden
 * unless a caller makes it visible again.
 */
package com.zentetor.installerapp.lockdown;

import android.graphics.Typeface;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zentetor.installerapp.InstallationSteps.Dashboard.DashboardNavigator;
import com.zentetor.installerapp.R;

public class LockdownSnackbar extends BaseTransientBottomBar<LockdownSnackbar> {
    /**
     * Private, so every bar is built through makeLockdownBar, which supplies the inflated content
     * and its animator.
     */
    private LockdownSnackbar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    public  static  LockdownSnackbar makeLockdownBar(final ViewGroup parent, int duration, DashboardNavigator navigator) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lockdown_custom_view, parent, false);
        bindButtons(view, navigator);

        final SnackbarAnimator animator = new SnackbarAnimator(view);
        LockdownSnackbar snackbar = new LockdownSnackbar(parent, view, animator);
        // Clears any padding on the bar's outer view so the custom layout fills it.
        snackbar.getView().setPadding(0, 0, 0, 0);
        snackbar.setDuration(duration);
        hideLockdownAll(view);

        return snackbar;
    }

    private static void hideLockdownAll(View view) {
        View wrapper = view.findViewById(R.id.ll_lockdown_all);
        wrapper.setVisibility(View.GONE);
    }

    private static void bindButtons(View view, DashboardNavigator navigator) {
        // btn_lock_down_wifi is looked up twice below; both lookups return the same button, which
        // gets its click listener here and its typeface further down.
        Button button = (Button) view.findViewById(R.id.btn_lock_down_wifi);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.navigateToNextStep();
            }
        });

        Button btnLockdownWifi = (Button) view.findViewById(R.id.btn_lock_down_wifi);
        btnLockdownWifi.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));

        Button btnLockdownAll = (Button) view.findViewById(R.id.btn_lock_down_all);
        btnLockdownAll.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));
        btnLockdownAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.navigateBack();
            }
        });
    }

    // Fades the content view in and out with the bar
    private static class SnackbarAnimator implements ContentViewCallback {
        private View view;

        public SnackbarAnimator(View view) {
            this.view = view;
        }

        /**
         * The first argument is the start delay and the second the duration, both in milliseconds,
         * as passed by the bar's show and hide animations.
         */
        @Override
        public void animateContentIn(int i, int i1) {
            ViewCompat.animate(view).alpha(1f).setDuration(i1).setStartDelay(i);
        }

        @Override
        public void animateContentOut(int i, int i1) {
            ViewCompat.animate(view).alpha(0f).setDuration(i1).setStartDelay(i);
        }
    }
}
