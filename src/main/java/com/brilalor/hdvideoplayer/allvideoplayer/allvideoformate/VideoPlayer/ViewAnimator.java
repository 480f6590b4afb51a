package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

import android.view.View;

import b.h.o.u;
import b.h.o.y;
import b.h.o.z;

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
     * Forwards a, b and c to the start, end and cancel callbacks. Fields are read at call time, so
     * callbacks set after construction still apply. A null view or an unset callback does nothing.
     */
    static class AnimatorListener implements z {
        AnimatorBuilder builder;
        AnimatorListener(AnimatorBuilder builder) {
            this.builder = builder;
        }
        @Override
        public void a(View view) {
            if (view!=null){
                if (builder.startCallback!=null) {
                    builder.startCallback.onStart();
                }
            }
        }
        @Override
        public void b(View view) {
            if (view!=null){
                if (builder.endCallback!=null){
                    builder.endCallback.onEnd();
                }
            }
        }

        @Override
        public void c(View view) {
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
        final y animator;
        StartCallback startCallback;

        /**
         * Code to start animation of view and set a listener for
         * controlling it to call to respective callbacks
         */
        AnimatorBuilder(ViewAnimator animator) {
            this.animator = u.b(animator.view);
            this.animator.f(new AnimatorListener(this));
        }

        /**
         * Each setter returns this so calls can be chained.
         */
        AnimatorBuilder setAlpha(float a) {
            this.animator.a(a);
            return this;
        }

        public AnimatorBuilder setDuration(long duration) {
            this.animator.d(duration);
            return this;
        }

        AnimatorBuilder setEndCallback(EndCallback endCallback) {
            this.endCallback = endCallback;
            return this;
        }
    }
}
