/*
 * Links the dashboard activity's layout views to its fields and routes taps on the lock-down
 * button to lockDownButtonClicked. The constructor does the lookups, and unbind undoes them in the
 * reverse direction. unbind clears the activity's fields and the button listener so the views stop
 * pointing back at the activity. A binding may be unbound only once.
 */
package com.zentetor.installerapp.InstallationSteps.Dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentetor.installerapp.R;

public class DashboardMainActivity_ViewBinding implements Unbinder {
    private DashboardMainActivity target;

    public DashboardMainActivity_ViewBinding(DashboardMainActivity target, View view) {
        this.target = target;

        // The quoted string only names the field in the error raised when a required view is
        // missing from the layout.
        target.mOnBoardParentView = Utils.findRequiredViewAsType(view, R.id.fl_dashboard_parent, "field 'mOnBoardParentView'", FrameLayout.class);
        // The button view is looked up once and then used for both the field cast and the click
        // listener.
        View view2 = Utils.findRequiredView(view, R.id.btn_lock_down, "field 'mLockDownButton' and method 'lockDownButtonClicked'");
        target.mLockDownButton = Utils.castView(view2, R.id.btn_lock_down, "field 'mLockDownButton'", Button.class);
        this.lockDownButtonView = view2;
        // DebouncingOnClickListener ignores rapid repeat taps, so a double tap starts the
        // lock-down flow only once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lockDownButtonClicked();
            }
        });

        target.mSection1NetworkSettings = Utils.findRequiredViewAsType(view, R.id.ll_section_1_network_settings, "field 'mSection1NetworkSettings'", LinearLayout.class);
        target.mSection2OnBoard = Utils.findRequiredViewAsType(view, R.id.ll_section_2_on_board, "field 'mSection2OnBoard'", LinearLayout.class);
        target.mSection3CameraAnalysis = Utils.findRequiredViewAsType(view, R.id.ll_section_3_camera_analysis, "field 'mSection3CameraAnalysis'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DashboardMainActivity target = this.target;
        // Calling unbind a second time throws, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOnBoardParentView = null;
        target.mLockDownButton = null;
        target.mSection1NetworkSettings = null;
        target.mSection2OnBoard = null;
        target.mSection3CameraAnalysis = null;

        // The listener is removed through the kept button reference, since the activity's own
        // field has already been cleared above.
        lockDownButtonView.setOnClickListener(null);
        lockDownButtonView = null;
    }

    private View lockDownButtonView;
}
