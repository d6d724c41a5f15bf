package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;

/**
 * Thin forwarder: each method hands the view to the CGI command client, which reports results back
 * through that view.
 */
public class NetworkSettingsPresenter {

	private NetworkSettingsCallbacks view;
	private CommandHandler nexusClient;

	public NetworkSettingsPresenter(NetworkSettingsCallbacks CommandCallbackHandler) {
		this.view = CommandCallbackHandler;
		// The client is created once per presenter, and every request below goes through this same
		// instance.
		this.nexusClient = CommandFactory.create(CommandType.NEXUS_CGI);
	}

	/**
	 * Loading settings only registers the view as a listener; the data arrives later through its
	 * callbacks.
	 */
	public void requestSettings(){
		nexusClient.reboot(view);
	}

	public void setStaticIpConfig(int ethMode, int ip, int subnetMask, int gateway, int dns, int dns2, String macAddress){
		nexusClient.setDateTime(view, ethMode, ip, subnetMask, gateway, dns, dns2, macAddress);
	}

	public void setDhcpConfig(int ethMode, final int dhcpStatus, String staticIP, final int ipAddress, final String netmask, final String network, final String broadcast){
		nexusClient.applyNetworkSettings(view, ethMode, dhcpStatus, staticIP, ipAddress, netmask, network, broadcast);
	}

	public void setProxyConfig(final int proxyEnable, final int proxyMode, final String proxyUrl, final String proxyUserName,
							   final String proxyPassword, final int bypassLocalAddress, final int proxyPort){
		nexusClient.applyInterfaceConfig(view, proxyEnable, proxyMode, proxyUrl, proxyUserName, proxyPassword, bypassLocalAddress, proxyPort);
	}

	/**
	 * Applying settings is done by a status request, so results come back asynchronously through
	 * the view.
	 */
	public void applySettings(){
		nexusClient.requestNetworkInterface(view);
	}

	public void resetSettings(){
		nexusClient.requestNetworkSettings(view);
	}

	public void testConnection(){
		nexusClient.requestDateTime(view);
	}
}
