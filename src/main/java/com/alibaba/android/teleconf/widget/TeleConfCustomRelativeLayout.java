/*
 * Makes the layout shake repeatedly. startShake plays a shake animation, and each time it ends the
 * listener posts a ShakeRestarter to the main-thread handler, which starts the animation again
 * while isShaking holds. stopShake clears the flag first, then the running animation and any
 * pending restart. Detaching from the window calls stopShake, so the loop ends when the view
 * leaves the window.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import taurus.MainThreadHandler3;
import taurus.ResourceIds4;

public class TeleConfCustomRelativeLayout extends RelativeLayout{
    private static final String TAG = TeleConfCustomRelativeLayout.class.getSimpleName();
    private Animation shakeAnimation;
    private ShakeRestarter restartTask;

    // control start or stop shake
    private boolean isShaking = false;

    public TeleConfCustomRelativeLayout(Context context) {
        this(context, null);
    }

    public TeleConfCustomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfCustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isShaking = false;
        // The animation is loaded once per view and reused by every start; startShake returns
        // early if it is null.
        shakeAnimation = AnimationUtils.loadAnimation(context, ResourceIds4.AnimRes.conf_icon_shake_long);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShake();
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
        }
    }

    public void startShake() {
        // This guard stops a second listener and restart task from being installed while a loop is
        // already running.
        if (isShaking || shakeAnimation == null) return;
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShaking) {
                    MainThreadHandler3.getHandler().post(restartTask);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The task is created before the animation starts because onAnimationEnd reads restartTask
        // when it posts it.
        restartTask = new ShakeRestarter(this, shakeAnimation);

        isShaking = true;

        startAnimation(shakeAnimation);
    }

    public void stopShake() {
        if (!isShaking) return;

        // The flag is cleared before clearAnimation, so any end callback fired now sees isShaking
        // false and posts no restart.
        isShaking = false;

        clearAnimation();

        // This removes a restart that was posted but has not yet run; the next startShake creates
        // a new task.
        MainThreadHandler3.getHandler().removeCallbacks(restartTask);
        restartTask = null;
    }


    /**
     * Restart a finished animation posted by <code>TeleConfCustomRelativeLayout</code>
     */
    static class ShakeRestarter implements Runnable {
        /**
         * Weak references keep a restart waiting in the handler queue from holding the layout or
         * animation; run does nothing once the layout is gone.
         */
        private WeakReference<TeleConfCustomRelativeLayout> layoutRef;
        private WeakReference<Animation> animationRef;

        public ShakeRestarter(TeleConfCustomRelativeLayout layout, Animation animation) {
            layoutRef = new WeakReference<>(layout);
            animationRef = new WeakReference<>(animation);
        }

        @Override
        public void run() {
            if (layoutRef != null) {
                TeleConfCustomRelativeLayout layout = layoutRef.get();
                Animation animation = animationRef.get();
                if (layout != null) {
                    layout.startAnimation(animation);
                }
            }
        }
    }
}
