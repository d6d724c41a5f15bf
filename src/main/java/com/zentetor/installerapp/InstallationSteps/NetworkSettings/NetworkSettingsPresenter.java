/*
 * Forwards network, time and reboot requests from the network settings screen to a camera command
 * handler. Every request passes the view as its callback, so each reply reaches the screen
 * asynchronously rather than as a return value. The handler is created once per presenter for the
 * NEXUS_CGI command type.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;

public class NetworkSettingsPresenter {

	private NetworkSettingsCallbacks view;
	private CommandHandler nexusClient;

	public NetworkSettingsPresenter(NetworkSettingsCallbacks view) {
		this.view = view;
		// The command type picks the handler implementation, and every method below shares this
		// one instance.
		this.nexusClient = CommandFactory.create(CommandType.NEXUS_CGI);
	}

	/**
	 * The camera is asked to reboot; the outcome arrives later through the view's reboot
	 * callbacks.
	 */
	public void rebootCamera(){
		nexusClient.reboot(view);
	}

	/**
	 * Date and time go out as separate fields plus a time-zone string; nothing here checks their
	 * ranges.
	 */
	public void setCameraTime(int year, int month, int day, int hour, int minute, int second, String timeZone){
		nexusClient.setDateTime(view, year, month, day, hour, minute, second, timeZone);
	}

	public void setNetworkSettings(int dhcpMode, final int index, String dns, final int dnsDhcp, final String searchDomain, final String hostnameDhcp, final String hostname){
		nexusClient.applyNetworkSettings(view, dhcpMode, index, dns, dnsDhcp, searchDomain, hostnameDhcp, hostname);
	}

	/**
	 * The interface is chosen by index, with the dhcp and zeroConf settings passed as ints.
	 */
	public void setNetworkInterface(final int index, final int dhcp, final String ipAddress, final String netMask,
									final String gateway, final int mtu, final int zeroConf){
		nexusClient.applyInterfaceConfig(view, index, dhcp, ipAddress, netMask, gateway, mtu, zeroConf);
	}

	/**
	 * The network interface is read asynchronously, so its settings come back through
	 * the view.
	 */
	public void requestNetworkInterface(){
		nexusClient.requestNetworkInterface(view);
	}

	public void requestNetworkSettings(){
		nexusClient.requestNetworkSettings(view);
	}

	public void requestDateTime(){
		nexusClient.requestDateTime(view);
	}
}
