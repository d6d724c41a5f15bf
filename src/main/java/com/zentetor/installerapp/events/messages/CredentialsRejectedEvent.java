/*
 * Empty marker event; subscribers react to its type alone.
 */
package com.zentetor.installerapp.events.messages;

public class CredentialsRejectedEvent {

}
