package com.brilalor.musicplayer.listener;

/**
 * Paired notifications for the shown song list: the selection was cleared, or the checked songs
 * were deleted.
 */
public interface ServiceCallback {
    void onSelectionCleared();
    void onSongsDeleted();
}
