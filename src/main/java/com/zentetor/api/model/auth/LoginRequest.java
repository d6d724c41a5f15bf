package com.zentetor.api.model.auth;

/**
 * Login request body.
 */
public class LoginRequest {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "username")
    public String username;

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "password")
    public String password;

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "expirationDuration")
    public long expirationDuration;

    /**
     * Accepts an int and widens it to the long field.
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
