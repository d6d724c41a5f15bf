package com.zentetor.installerapp.NexusAPI.callbacks;

/**
 * Completion callback; a command ends in either onFinished or onFailure with a status code.
 */
public interface CommandListener {

    void onFinished();

    void onFailure(int code);
}
