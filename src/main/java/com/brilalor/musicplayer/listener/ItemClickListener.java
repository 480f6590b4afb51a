/*
 * Callback pair for taps and long presses on a list item, by position.
 */
package com.brilalor.musicplayer.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
