/*
 * Login body with username, password and an expiration duration, filled through its setters.
 */
package com.zentetor.api.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("expirationDuration")
    public long expirationDuration;

    /**
     * Widens the int seconds value into the long field sent as "expirationDuration"; no unit
     * conversion is done.
     */
    public void setExpirationDuration(int seconds) {
        this.expirationDuration = seconds;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
