/*
 * Plays the leaving animation of the current page of a web page screen before it switches to
 * another page (navigation animation type 3): the current page's view runs the animation given
 * first in the navigation's animation resources, or fades out; when it ends the listener is told
 * to make the switch. While the animation runs the screen is in transition and takes no other
 * page change.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.plugin.delegate.NavModel;

public class TransitionDelegate {

    private static final long FADE_DURATION_MS = 300;

    /** Told when the leaving animation is over and the page switch can be made. */
    public interface Listener {
        void onTransitionFinished(String targetId, NavModel.NavAnimInfo animInfo);
    }

    private final Activity mActivity;
    private Listener mListener;
    private volatile boolean mInTransition;

    public TransitionDelegate(Activity activity) {
        mActivity = activity;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Starts the screen with no transition running. */
    public void onCreate() {
        mInTransition = false;
    }

    public boolean isInTransition() {
        return mInTransition;
    }

    public void transit(BaseRuntimeFragment from, final String targetId, final NavModel.NavAnimInfo animInfo) {
        final View view = from == null ? null : from.getView();
        if (view == null || mActivity == null) {
            finish(targetId, animInfo);
            return;
        }
        Animation animation;
        if (animInfo != null && animInfo.res != null && animInfo.res.length > 0 && animInfo.res[0] != 0) {
            animation = AnimationUtils.loadAnimation(mActivity, animInfo.res[0]);
        } else {
            animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(FADE_DURATION_MS);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.clearAnimation();
                finish(targetId, animInfo);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        mInTransition = true;
        view.startAnimation(animation);
    }

    private void finish(String targetId, NavModel.NavAnimInfo animInfo) {
        mInTransition = false;
        if (mListener != null) {
            mListener.onTransitionFinished(targetId, animInfo);
        }
    }
}
