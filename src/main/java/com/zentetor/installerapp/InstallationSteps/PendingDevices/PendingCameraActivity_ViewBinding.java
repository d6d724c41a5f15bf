/*
 * Connects the pending-camera screen's views to fields of PendingCameraActivity using Butter
 * Knife, and disconnects them again. The constructor finds each view by id inside the source view
 * and casts it to the field's type. unbind sets the same five fields back to null, so the activity
 * no longer holds those views.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentetor.installerapp.R;

public class PendingCameraActivity_ViewBinding implements Unbinder {
    private PendingCameraActivity target;

    /**
     * Each lookup is required, so a missing id or a wrong view type fails during construction, and
     * the error names the field that could not be bound.
     */
    public PendingCameraActivity_ViewBinding(PendingCameraActivity target, View source) {
        this.target = target;

        target.mPendingCameraParentView = Utils.findRequiredViewAsType(source, R.id.fl_pending_camera, "field 'mPendingCameraParentView'", FrameLayout.class);
        target.mStickyView = Utils.findRequiredViewAsType(source, R.id.sticky, "field 'mStickyView'", ViewGroup.class);
        target.mCloudUserName = Utils.findRequiredViewAsType(source, R.id.et_pending_cloud_user_name, "field 'mCloudUserName'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.mOnBoardButton = Utils.findRequiredViewAsType(source, R.id.btn_on_board, "field 'mOnBoardButton'", Button.class);

    }

    @Override
    public void unbind() {
        PendingCameraActivity target = this.target;
        if (target == null) {
            return;
        }
        // The target is cleared before the fields are, so a second unbind call stops at the null
        // check.
        this.target = null;

        target.mPendingCameraParentView = null;
        target.mStickyView = null;
        target.mCloudUserName = null;
        target.recyclerView = null;
        target.mOnBoardButton = null;
    }
}
