/*
 * Reports a list position becoming selected or becoming deselected.
 */
package com.brilalor.musicplayer.listener;

public interface OnPositionChangedListener {
    void onItemSelected(int position);
    void onItemDeselected(int position);
}
