/*
 * Loads the slide_down and slide_up animation resources; each call inflates a new Animation, so
 * callers can start them independently.
 */
package com.brilalor.musicplayer.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;

public class SlideAnimations {
    public Animation loadSlideDown(Context pContext) {
        return AnimationUtils.loadAnimation(pContext, R.anim.slide_down);
    }

    public Animation loadSlideUp(Context pContext) {
        return AnimationUtils.loadAnimation(pContext, R.anim.slide_up);
    }
}
