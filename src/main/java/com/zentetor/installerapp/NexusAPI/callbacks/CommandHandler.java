package com.zentetor.installerapp.NexusAPI.callbacks;

import com.zentetor.installerapp.NexusAPI.message.analytics.CalibrationRequest;

/**
 * Contract for issuing device commands, each reporting its outcome through the CommandListener
 * passed in.
 */
public abstract class CommandHandler {


    public abstract void reset();

    public abstract void registerListener(CommandListener listener);

    public abstract void setStatus(CommandListener listener, int id);

    /**
     * Parameters are passed through in this order; mixing up the int arguments goes undetected by
     * the compiler.
     */
    public abstract void applyNetworkInterface(CommandListener listener, int id, int index, int dchp, int gateway, int mtu, int zero, String ip);

    public abstract void applyNetworkSettings(CommandListener listener, int id, int dns, String dnsip, int hostname, String searchDomain, String hostnameString, String credentials);

    /**
     * The ip, mask and gateway strings are passed as given, with no format check in this contract.
     */
    public abstract void applyInterfaceConfig(CommandListener listener, int index, int dchp, String ip, String mask, String gateway, int code, int migrationCode);

    public abstract void disconnect();

    public abstract void requestStatus(CommandListener listener);

    public abstract void requestById(CommandListener listener, int id);

    public abstract void close();

    public abstract void cancel(CommandListener listener);

    public abstract void cancelById(CommandListener listener, int id);

    public abstract void onStart(CommandListener listener);

    public abstract void onStop(CommandListener listener);

    public abstract void onError(CommandListener listener);

    public abstract void onComplete(CommandListener listener);

    /**
     * The type string selects the request; its accepted values are set by the implementation.
     */
    public abstract void sendRequest(CommandListener listener, String type);

    /**
     * Gateway and credentials are passed together for the authentication request.
     */
    public abstract void authenticate(CommandListener listener, String gateway, String credentials);

    public abstract void setCalibrationArea(CommandListener listener, CalibrationRequest camera, boolean locked);

    public abstract void setFlag(CommandListener listener, boolean done);

    /**
     * Mode is boolean here, while the service encodes Enabled as an int query value.
     */
    public abstract void setEnabled(CommandListener listener, int id, boolean mode);
}
