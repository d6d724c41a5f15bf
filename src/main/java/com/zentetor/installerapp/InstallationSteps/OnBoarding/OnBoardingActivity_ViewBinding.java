/*
 * Connects OnBoardingActivity's fields to views in a given view tree and wires the onboard button
 * to onboardClicked; unbind undoes both. Each lookup is required, so a missing id or a view of the
 * wrong type fails during construction. The button goes through a DebouncingOnClickListener, so a
 * tap landing right after another is ignored.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentetor.installerapp.R;

public class OnBoardingActivity_ViewBinding implements Unbinder {
  private OnBoardingActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View onboardButtonView;

  public OnBoardingActivity_ViewBinding(final OnBoardingActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the button field and its click handler.
    view = Utils.findRequiredView(source, R.id.btn_on_board, "field 'mButtonOnboard' and method 'onboardClicked'");
    target.mButtonOnboard = Utils.castView(view, R.id.btn_on_board, "field 'mButtonOnboard'", Button.class);
    onboardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onboardClicked();
      }
    });
    target.mCloudUserName = Utils.findRequiredViewAsType(source, R.id.et_cloud_user_name, "field 'mCloudUserName'", TextView.class);
    target.mCameraName = Utils.findRequiredViewAsType(source, R.id.et_camera_name, "field 'mCameraName'", EditText.class);
    target.mCameraComment = Utils.findRequiredViewAsType(source, R.id.et_camera_comment, "field 'mCameraComment'", EditText.class);
    target.mOnBoardParentView = Utils.findRequiredViewAsType(source, R.id.fl_on_board_parent, "field 'mOnBoardParentView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    OnBoardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonOnboard = null;
    target.mCloudUserName = null;
    target.mCameraName = null;
    target.mCameraComment = null;
    target.mOnBoardParentView = null;

    onboardButtonView.setOnClickListener(null);
    onboardButtonView = null;
  }
}
