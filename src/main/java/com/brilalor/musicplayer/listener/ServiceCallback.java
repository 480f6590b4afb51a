package com.brilalor.musicplayer.listener;

/**
 * Paired notifications for a service starting and stopping.
 */
public interface ServiceCallback {
    void onServiceStart();
    void onServiceStop();
}
