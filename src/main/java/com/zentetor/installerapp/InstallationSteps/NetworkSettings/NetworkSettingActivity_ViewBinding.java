/*
 * Assigns the 21 views that NetworkSettingActivity marks with @BindView, and clears them again.
 * The constructor looks up each id under source and casts it to the field's type; unbind nulls the
 * same fields, and a second unbind throws. The lookups mirror the annotations field for field, so
 * an id, type or field change in the activity must be matched here. Those fields must also stay
 * non-private for these direct assignments to compile.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentetor.installerapp.R;

public class NetworkSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private NetworkSettingActivity target;

  /**
   * source is the view tree that is searched. findRequiredViewAsType throws IllegalStateException
   * when an id is absent or the view has another type, naming the field through the description
   * string.
   */
  public NetworkSettingActivity_ViewBinding(NetworkSettingActivity target, View source) {
    this.target = target;

    // Each assignment is independent, so the order of lookups has no effect.
    target.mNetworkSettingsParentView = Utils.findRequiredViewAsType(source, R.id.fl_network_settings_parent, "field 'mNetworkSettingsParentView'", FrameLayout.class);
    target.mIPConfigurationView = Utils.findRequiredViewAsType(source, R.id.ll_network_settings_view, "field 'mIPConfigurationView'", LinearLayout.class);
    target.mLinearLayoutCameraNotFoundView = Utils.findRequiredViewAsType(source, R.id.ll_camera_not_found, "field 'mLinearLayoutCameraNotFoundView'", LinearLayout.class);
    target.mNetworkSettingsStaticIPView = Utils.findRequiredViewAsType(source, R.id.network_settings_static_ip_view, "field 'mNetworkSettingsStaticIPView'", LinearLayout.class);
    target.mNetworkSettingsDHCPView = Utils.findRequiredViewAsType(source, R.id.network_settings_dhcp_view, "field 'mNetworkSettingsDHCPView'", LinearLayout.class);
    target.mSwitchToDHCP = Utils.findRequiredViewAsType(source, R.id.switch_dhcp_settings, "field 'mSwitchToDHCP'", Switch.class);
    target.mDoneNetworkSettingsButton = Utils.findRequiredViewAsType(source, R.id.btn_done_network_configuration, "field 'mDoneNetworkSettingsButton'", Button.class);
    target.mRefreshNetworkSettings = Utils.findRequiredViewAsType(source, R.id.btn_network_not_found_refresh, "field 'mRefreshNetworkSettings'", Button.class);
    target.mAreaIPAddress = Utils.findRequiredViewAsType(source, R.id.ip_area_ip_address, "field 'mAreaIPAddress'", LinearLayout.class);
    target.mAreaMaskAddress = Utils.findRequiredViewAsType(source, R.id.ip_area_mask_address, "field 'mAreaMaskAddress'", LinearLayout.class);
    target.mAreaGatewayAddress = Utils.findRequiredViewAsType(source, R.id.ip_area_gateway_address, "field 'mAreaGatewayAddress'", LinearLayout.class);
    target.mAreaDnsAddress = Utils.findRequiredViewAsType(source, R.id.ip_area_dns_address, "field 'mAreaDnsAddress'", LinearLayout.class);
    target.mIPAddress = Utils.findRequiredViewAsType(source, R.id.etv_ip_address, "field 'mIPAddress'", EditText.class);
    target.mIPMask = Utils.findRequiredViewAsType(source, R.id.etv_ip_mask, "field 'mIPMask'", EditText.class);
    target.mIPGateway = Utils.findRequiredViewAsType(source, R.id.etv_ip_gateway, "field 'mIPGateway'", EditText.class);
    target.mIPDNS = Utils.findRequiredViewAsType(source, R.id.etv_ip_dns, "field 'mIPDNS'", EditText.class);
    target.mDHCPIPAddress = Utils.findRequiredViewAsType(source, R.id.etv_dhcp_ip_address, "field 'mDHCPIPAddress'", TextView.class);
    target.mDHCPIPMask = Utils.findRequiredViewAsType(source, R.id.etv_dhcp_ip_mask, "field 'mDHCPIPMask'", TextView.class);
    target.mDHCPIPGateway = Utils.findRequiredViewAsType(source, R.id.etv_dhcp_ip_gateway, "field 'mDHCPIPGateway'", TextView.class);
    target.mDHCPIPDNS = Utils.findRequiredViewAsType(source, R.id.etv_dhcp_ip_dns, "field 'mDHCPIPDNS'", TextView.class);
    target.mNetworkSettingsType = Utils.findRequiredViewAsType(source, R.id.tv_network_settings_type_text, "field 'mNetworkSettingsType'", TextView.class);
  }

  @Override
  public void unbind() {
    NetworkSettingActivity target = this.target;
    // Guards against unbinding twice. target is cleared before the fields, so any repeated call
    // fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to the layout's views.
    target.mNetworkSettingsParentView = null;
    target.mIPConfigurationView = null;
    target.mLinearLayoutCameraNotFoundView = null;
    target.mNetworkSettingsStaticIPView = null;
    target.mNetworkSettingsDHCPView = null;
    target.mSwitchToDHCP = null;
    target.mDoneNetworkSettingsButton = null;
    target.mRefreshNetworkSettings = null;
    target.mAreaIPAddress = null;
    target.mAreaMaskAddress = null;
    target.mAreaGatewayAddress = null;
    target.mAreaDnsAddress = null;
    target.mIPAddress = null;
    target.mIPMask = null;
    target.mIPGateway = null;
    target.mIPDNS = null;
    target.mDHCPIPAddress = null;
    target.mDHCPIPMask = null;
    target.mDHCPIPGateway = null;
    target.mDHCPIPDNS = null;
    target.mNetworkSettingsType = null;
  }
}
