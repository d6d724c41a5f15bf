/*
 * Looks up the five views that CameraChooserActivity marks with @BindView in the inflated layout
 * and assigns them to its fields, then clears those fields again on unbind.
 */
package com.zentetor.installerapp.InstallationSteps.CameraChooser;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentetor.installerapp.R;

public class CameraChooserActivity_ViewBinding implements Unbinder {
  private CameraChooserActivity target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested class.
   * The quoted field name appears in that error message.
   */
  public CameraChooserActivity_ViewBinding(CameraChooserActivity target, View source) {
    this.target = target;

    target.mWifiNetworkListRecyclerView = Utils.findRequiredViewAsType(source, R.id.wifi_network_recycler_view_choose_camera, "field 'mWifiNetworkListRecyclerView'", RecyclerView.class);
    target.mProgressBarLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_progress_bar_choose_camera, "field 'mProgressBarLinearLayout'", LinearLayout.class);
    target.mChooseCameraFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_choose_camera, "field 'mChooseCameraFrameLayout'", FrameLayout.class);
    target.mLinearLayoutDevicesList = Utils.findRequiredViewAsType(source, R.id.ll_wifi_network_list, "field 'mLinearLayoutDevicesList'", LinearLayout.class);
    target.mEmptyListMessage = Utils.findRequiredViewAsType(source, R.id.tv_empty_wifi_network_list, "field 'mEmptyListMessage'", TextView.class);
  }

  /**
   * A second unbind throws IllegalStateException. Otherwise the target link and every bound view
   * field are set to null, so the activity no longer holds the views.
   */
  @Override
  public void unbind() {
    CameraChooserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiNetworkListRecyclerView = null;
    target.mProgressBarLinearLayout = null;
    target.mChooseCameraFrameLayout = null;
    target.mLinearLayoutDevicesList = null;
    target.mEmptyListMessage = null;
  }
}
