package com.zentetor.installerapp.NexusAPI.callbacks;

/**
 * Command callback; onProgress shows a request's progress message and onFinished hides it.
 */
public interface CommandListener {

    void onFinished();

    void onProgress(int messageId);
}
