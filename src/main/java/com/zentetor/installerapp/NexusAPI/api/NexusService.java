/*
 * Declares the HTTP calls the app makes to a camera's web service, as a Retrofit interface whose
 * generated proxy turns each method into a request. Most calls go to Nexus.cgi with a fixed action
 * in the path, and Retrofit appends the session number and the other arguments as query
 * parameters; user setup, key setting and the onboarding check use separate PHP pages. Each call
 * carries its own Authorization header value, and each returns a Call that sends nothing until it
 * is executed or enqueued. Typed replies are parsed into the Message subclasses, each of which
 * holds the reply's JSON object found under that action's name.
 */
package com.zentetor.installerapp.NexusAPI.api;

import com.zentetor.installerapp.NexusAPI.message.analytics.AnalyticsCalibrationAreaSetMessage;
import com.zentetor.installerapp.NexusAPI.message.analytics.AnalyticsCalibrationModeSetMessage;
import com.zentetor.installerapp.NexusAPI.message.analytics.AnalyticsEnableSetMessage;
import com.zentetor.installerapp.NexusAPI.message.analytics.AutoCalibrationInfoGetMessage;
import com.zentetor.installerapp.NexusAPI.message.lockdown.FirewallLockDownSetMessage;
import com.zentetor.installerapp.NexusAPI.message.lockdown.WiFiLockDownSetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.DateTimeGetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.DateTimeSetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkInterfaceGetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkInterfaceSetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkSettingsGetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkSettingsSetMessage;
import com.zentetor.installerapp.NexusAPI.message.secret.SecretKeyMessage;
import com.zentetor.installerapp.NexusAPI.message.system.PingMessage;
import com.zentetor.installerapp.NexusAPI.message.system.RebootMessage;
import com.zentetor.installerapp.NexusAPI.message.system.WebSystemInfoGetMessage;
import com.zentetor.installerapp.NexusAPI.message.system.WhoAmIMessage;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.RequestBody;

public interface NexusService {

    /**
     * Write-style actions carry tokenoverride=1 in the fixed path, and Retrofit appends the
     * session after it, so session 7 gives ...&tokenoverride=1&session=7. The reply is typed as
     * Object, so no Message class applies and callers get only the converter's generic form of the
     * body.
     */
    @GET(value = "Nexus.cgi?action=DLTVFocusCountsDecrement&tokenoverride=1")
    Call<Object> decrementFocusCounts(@Query(value = "session") int session, @Header(value = "Authorization") String authorization);

    /**
     * Takes the same session-only parameters and returns the same untyped reply as the decrement
     * call.
     */
    @GET(value = "Nexus.cgi?action=DLTVFocusCountsIncrement&tokenoverride=1")
    Call<Object> incrementFocusCounts(@Query(value = "session") int session, @Header(value = "Authorization") String authorization);

    /**
     * Works like the focus-count calls but also names the target device through the DeviceID
     * query.
     */
    @GET(value = "Nexus.cgi?action=DLTVAutofocusPush&tokenoverride=1")
    Call<Object> pushAutofocus(@Query(value = "session") int session, @Query(value = "DeviceID") int deviceID, @Header(value = "Authorization") String authorization);

    /**
     * Sends a multipart POST with four form parts named action, user, passwd and level, built from
     * RequestBody values the caller supplies, so the caller sets each part's content and media
     * type. The reply is read as a raw JsonObject.
     */
    @Multipart
    @POST(value = "userManager.php")
    Call<JsonObject> addUser(@Part(value = "action") RequestBody action,
                                 @Part(value = "user") RequestBody user,
                                 @Part(value = "passwd") RequestBody passwd,
                                 @Part(value = "level") RequestBody level,
                                 @Header(value = "Authorization") String authorization);

    /**
     * Sends the key as the key query parameter of a GET, URL-encoded by Retrofit; a null key
     * leaves the parameter out. The reply maps to SecretKeyMessage.
     */
    @GET(value = "setSecretKey.php")
    Call<SecretKeyMessage> setSecretKey(@Query(value = "key") String secretKey, @Header(value = "Authorization") String authorization);

    /**
     * Like the other read actions, ping has no tokenoverride in its fixed path, and only the
     * session is added.
     */
    @GET(value = "Nexus.cgi?action=SERVERPing")
    Call<PingMessage> ping(@Query(value = "session") int session, @Header(value = "Authorization") String authorization);

    /**
     * Needs no session number, so the request is identified only by its Authorization header.
     */
    @GET(value = "Nexus.cgi?action=SERVERWhoAmI")
    Call<WhoAmIMessage> whoAmI(@Header(value = "Authorization") String authorization);

    /**
     * Also takes no session, and its reply is read as a raw JsonObject rather than a Message type.
     */
    @GET(value = "cameraIsOnboarded.php")
    Call<JsonObject> isOnboarded(@Header(value = "Authorization") String authorization);

    /**
     * The fixed path pins Delay=1, so callers cannot choose the delay.
     */
    @GET(value = "Nexus.cgi?action=SERVERSystemReboot&Delay=1&tokenoverride=1")
    Call<RebootMessage> reboot(@Query(value = "session") int session, @Header(value = "Authorization") String authorization);

    /**
     * Enabled is sent as an int, so callers pass a numeric flag rather than a boolean.
     */
    @GET(value = "Nexus.cgi?action=VIDEOAnalyticsEnableSet&tokenoverride=1")
    Call<AnalyticsEnableSetMessage> setAnalyticsEnabled(@Query(value = "session") int session, @Query(value = "DeviceID") int deviceID, @Query(value = "Enabled") int enabled, @Header(value = "Authorization") String authorization);

    /**
     * Locked is an int flag, and the reply arrives under the SERVERLockDownFirewallSet key.
     */
    @GET(value = "Nexus.cgi?action=SERVERLockDownFirewallSet&tokenoverride=1")
    Call<FirewallLockDownSetMessage> setFirewallLock(@Query(value = "session") int session, @Query(value = "Locked") int locked, @Header(value = "Authorization") String authorization);

    /**
     * Has the same shape as the firewall lock call but targets the Wi-Fi lockdown action.
     */
    @GET(value = "Nexus.cgi?action=SERVERLockDownWiFiSet&tokenoverride=1")
    Call<WiFiLockDownSetMessage> setWiFiLock(@Query(value = "session") int session, @Query(value = "Locked") int locked, @Header(value = "Authorization") String authorization);

    @GET(value = "Nexus.cgi?action=SERVERDateTimeGet")
    Call<DateTimeGetMessage> getDateTime(@Query(value = "session") int session, @Header(value = "Authorization") String authorization);

    /**
     * Daylight, NTP, NtpDhcp and NtpServers are fixed in the path, so callers cannot change them,
     * and only the date, the time and Timezone vary. Each field is sent as a separate unpadded
     * int, so month 3 goes out as Month=3, not 03.
     */
    @GET(value = "Nexus.cgi?action=SERVERDateTimeSet&tokenoverride=1&Daylight=1&NTP=0&NtpDhcp=0&NtpServers=")
    Call<DateTimeSetMessage> setDateTime(
            @Query(value = "session") int session,
            @Query(value = "Year") int year,
            @Query(value = "Month") int month,
            @Query(value = "Day") int day,
            @Query(value = "Hour") int hour,
            @Query(value = "Minute") int minute,
            @Query(value = "Second") int second,
            @Query(value = "Timezone") String timeZone,
            @Header(value = "Authorization") String authorization);

    /**
     * Index selects which interface to read and is passed through as given.
     */
    @GET(value = "Nexus.cgi?action=SERVERNetworkInterfaceGet")
    Call<NetworkInterfaceGetMessage> getNetworkInterface(@Query(value = "session") int session, @Query(value = "Index") int index, @Header(value = "Authorization") String authorization);

    /**
     * The Java parameter inter is sent under the Index query name.
     */
    @GET(value = "Nexus.cgi?action=SERVERNetworkSettingsGet")
    Call<NetworkSettingsGetMessage> getNetworkSettings(@Query(value = "session") int session, @Query(value = "Index") int inter, @Header(value = "Authorization") String authorization);

    @GET(value = "Nexus.cgi?action=SERVERWebSystemInfoGet")
    Call<WebSystemInfoGetMessage> getWebSystemInfo(@Query(value = "session") int session, @Header(value = "Authorization") String authorization);

    @GET(value = "Nexus.cgi?action=VIDEOAutoCalibrationInfoGet")
    Call<AutoCalibrationInfoGetMessage> getAutoCalibrationInfo(@Query(value = "session") int session, @Header(value = "Authorization") String authorization);

    /**
     * The mode int is sent under the Calibration query name.
     */
    @GET(value = "Nexus.cgi?action=VIDEOAnalyticsCalibrationModeSet&tokenoverride=1")
    Call<AnalyticsCalibrationModeSetMessage> setCalibrationMode(@Query(value = "session") int session, @Query(value = "Calibration") int mode, @Header(value = "Authorization") String authorization);

    /**
     * The Authorization header sits between the query parameters, so positional callers must keep
     * this order. The four doubles use Java's default text form, so 0.25 becomes XCoord=0.25 and
     * 1.0 becomes Width=1.0.
     */
    @GET(value = "Nexus.cgi?action=VIDEOAnalyticsCalibrationAreaSet&tokenoverride=1")
    Call<AnalyticsCalibrationAreaSetMessage> setAnalyticsCalibrationArea(@Query(value = "session") int session, @Query(value = "DeviceID") int deviceID, @Header(value = "Authorization") String authorization,
                                                                        @Query(value = "AreaIndex") int areaIndex, @Query(value = "XCoord") double xCoord, @Query(value = "YCoord") double yCoord, @Query(value = "Width") double width, @Query(value = "Height") double height);

    /**
     * String values are URL-encoded and any null one is left out of the query. DnsDhcp is typed as
     * an int while HostnameDhcp is typed as a String, so the two flags are passed in different
     * forms.
     */
    @GET(value = "Nexus.cgi?action=SERVERNetworkSettingsSet&tokenoverride=1")
    Call<NetworkSettingsSetMessage> setNetworkSettings(@Query(value = "session") int session, @Query(value = "Index") int index, @Query(value = "DNS") String dns,@Query(value = "DnsDhcp") int dnsDhcp,
            @Query(value = "SearchDomain") String searchDomain, @Query(value = "HostnameDhcp") String hostnameDhcp,  @Query(value = "Hostname") String hostname, @Header(value = "Authorization") String authorization);

    /**
     * DHCP, MTU and ZeroConf are ints and the address fields are strings; a null address field is
     * left out of the query rather than sent empty.
     */
    @GET(value = "Nexus.cgi?action=SERVERNetworkInterfaceSet&tokenoverride=1")
    Call<NetworkInterfaceSetMessage> setNetworkInterface(@Query(value = "session") int session, @Query(value = "Index") int index, @Query(value = "DHCP") int dhcp, @Query(value = "IpAddress") String ipAddress,
            @Query(value = "NetMask") String netMask, @Query(value = "Gateway") String gateway, @Query(value = "MTU") int mtu, @Query(value = "ZeroConf") int zeroConf, @Header(value = "Authorization") String authorization);
}
