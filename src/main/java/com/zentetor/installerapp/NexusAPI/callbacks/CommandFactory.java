/*
 * Builds a new CameraPresenter for every CommandType; a null type throws NullPointerException at
 * the switch.
 */
package com.zentetor.installerapp.NexusAPI.callbacks;

public interface CommandFactory {

    static CommandHandler create(CommandType type) {
        switch (type) {
            case NEXUS_CGI:
                return new CameraPresenter();
        }
        return new CameraPresenter();
    }
}
