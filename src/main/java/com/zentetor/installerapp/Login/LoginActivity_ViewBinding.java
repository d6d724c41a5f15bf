/*
 * Wires LoginActivity's fields and click handlers to views from a layout tree. The constructor
 * looks up each required view by ID, casts it to the field's type and stores it on the target.
 * Clickable views also get a listener that forwards to the activity's handler, and those views are
 * kept so unbind can detach them. unbind nulls the target fields and listeners and may run only
 * once per binding.
 */
package com.zentetor.installerapp.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentetor.installerapp.R;

public class LoginActivity_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private LoginActivity target;
  private View hideShowPasswordView;
  private View loginButtonView;
  private View skipView;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {

    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type, and the
    // quoted description names the field in the message.
    target.mLoginFrameLayoutParentView =
        Utils.findRequiredViewAsType(source, R.id.fl_login_activity, "field 'mLoginFrameLayoutParentView'",
            FrameLayout.class);
    target.mTermOfUseTextView =
        Utils.findRequiredViewAsType(source, R.id.tv_term_of_use, "field 'mTermOfUseTextView'", TextView.class);
    target.mUsernameEditText =
        Utils.findRequiredViewAsType(source, R.id.input_username, "field 'mUsernameEditText'", EditText.class);
    target.mPasswordEditText =
        Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPasswordEditText'", EditText.class);
    target.mCheckBoxKeepMeLoggedIn =
        Utils.findRequiredViewAsType(source, R.id.checkbox_keep_logged_in, "field 'mCheckBoxKeepMeLoggedIn'",
            CheckBox.class);
    View view;
    view =
        Utils.findRequiredView(
            source, R.id.iv_show_password, "field 'mHideShowPassword' and method 'hideShowPasswordClicked'");
    target.mHideShowPassword = Utils.castView(view, R.id.iv_show_password, "field 'mHideShowPassword'",
        ImageView.class);
    hideShowPasswordView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not toggle
    // twice or send two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.hideShowPasswordClicked();
      }
    });
    view =
        Utils.findRequiredView(
            source, R.id.button_login, "field 'mLoginButton' and method 'SendLoginRequest'");
    target.mLoginButton = Utils.castView(view, R.id.button_login, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.SendLoginRequest();
      }
    });
    // The skip view is bound only to its click handler; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'skipClicked'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.skipClicked();
      }
    });
  }

  @Override
  public void unbind() {

    LoginActivity target = this.target;
    // A second unbind call fails here instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mLoginFrameLayoutParentView = null;
    target.mTermOfUseTextView = null;
    target.mUsernameEditText = null;
    target.mPasswordEditText = null;
    target.mCheckBoxKeepMeLoggedIn = null;
    target.mHideShowPassword = null;
    target.mLoginButton = null;

    // Listeners are removed so the retained views no longer hold the handlers that reference the
    // activity.
    hideShowPasswordView.setOnClickListener(null);
    hideShowPasswordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
