/*
 * Receives an ItemFragment that an adapter built for a tapped list entry.
 */
package com.brilalor.musicplayer.listener;

import com.brilalor.musicplayer.fragment.ItemFragment;

public interface FragmentListener {
    void openFragment(ItemFragment fragment);
}
