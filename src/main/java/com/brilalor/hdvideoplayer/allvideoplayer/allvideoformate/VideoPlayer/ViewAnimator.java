package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Wraps one view. Each animate() call builds a fresh AnimatorBuilder.
 */
class ViewAnimator {
    private View view;
    private ViewAnimator(View view) {
        this.view = view;
    }

    static ViewAnimator create(View view){
        return new ViewAnimator(view);
    }
    AnimatorBuilder animate() {
        return new AnimatorBuilder(this);
    }

    /**
     * Forwards onAnimationStart, onAnimationEnd and onAnimationCancel to the start, end and cancel
     * callbacks. Fields are read at call time, so callbacks set after construction still apply. A
     * null view or an unset callback does nothing.
     */
    static class AnimatorListener implements ViewPropertyAnimatorListener {
        AnimatorBuilder builder;
        AnimatorListener(AnimatorBuilder builder) {
            this.builder = builder;
        }
        @Override
        public void onAnimationStart(View view) {
            if (view!=null){
                if (builder.startCallback!=null) {
                    builder.startCallback.onStart();
                }
            }
        }
        @Override
        public void onAnimationEnd(View view) {
            if (view!=null){
                if (builder.endCallback!=null){
                    builder.endCallback.onEnd();
                }
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            if (view!=null){
                if (builder.cancelCallback!=null){
                    builder.cancelCallback.onCancel();
                }
            }
        }
    }


    public static class AnimatorBuilder {
        CancelCallback cancelCallback;
        EndCallback endCallback;
        final ViewPropertyAnimatorCompat animator;
        StartCallback startCallback;

        /**
         * Code to start animation of view and set a listener for
         * controlling it to call to respective callbacks
         */
        AnimatorBuilder(ViewAnimator animator) {
            this.animator = ViewCompat.animate(animator.view);
            this.animator.setListener(new AnimatorListener(this));
        }

        /**
         * Each setter returns this so calls can be chained.
         */
        AnimatorBuilder setAlpha(float alpha) {
            this.animator.alpha(alpha);
            return this;
        }

        public AnimatorBuilder setDuration(long duration) {
            this.animator.setDuration(duration);
            return this;
        }

        AnimatorBuilder setEndCallback(EndCallback endCallback) {
            this.endCallback = endCallback;
            return this;
        }
    }
}
