/*
 * Plays two overlay transitions inside a RelativeLayout. Each inflates a layout, places it over a
 * source view with margins relative to the root, and animates those margins in animateMargins.
 * expandToOverlay moves the overlay toward the centre while fading it in, then scales it to the
 * root size while fading it out, and finally removes it. crossfadeToOverlay fades out the target
 * view, hides both views, shows the overlay and slides it to the target's position, then removes
 * it and shows both views again. Both report progress through AnimationCallback.
 */
package taurus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class TransitionAnimator {

    public interface AnimationCallback {
        void onStart();
        void onEnd();
        void onMid();
    }

    /**
     * 用 layout 加载出来的 View 从 launcher 位置移到 root 中央，再放大并淡出。
     */
    public static void expandToOverlay(Context context, final RelativeLayout root,
                                       final View launcher, int layout, int duration, final AnimationCallback callback) {

        // A zero duration or layout id, or a missing view, does nothing, and no callback is
        // invoked.
        if (root == null || launcher == null || layout <= 0 || duration <= 0) {
            return;
        }
        int w = launcher.getWidth();
        int h = launcher.getHeight();
        int width = root.getWidth();
        int height = root.getHeight();

        Rect rectInfo = new Rect();
        launcher.getGlobalVisibleRect(rectInfo);
        Rect rootRect = new Rect();
        root.getGlobalVisibleRect(rootRect);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        // The start margins convert the launcher's global position into root-relative coordinates.
        // Example: a launcher at global (40, 300) in a root at (0, 100) starts at left 40, top
        // 200.
        lp.topMargin = rectInfo.top - rootRect.top;
        lp.leftMargin = rectInfo.left - rootRect.left;

        final View overlay = LayoutInflater.from(context).inflate(layout, null);
        overlay.setLayoutParams(lp);
        root.addView(overlay);

        // Example: root height 1000 and overlay height 100 give an end top margin of 450.
        int endMarginTop = (height - h) / 2;
        int endMarginLeft = (width - w) / 2;
        // Half the duration goes to the move and the rest to the scale and fade. Example: 601 ms
        // gives a 300 ms move and a 301 ms scale.
        int sizeMarginTime = duration / 2;

        // The scale factors are root size over launcher size, about the overlay's centre. Example:
        // a 100×100 overlay in a 1000×1600 root scales by 10 horizontally and 16 vertically.
        ScaleAnimation scale = new ScaleAnimation(1, width * 1.0f / w, 1, height * 1.0f / h, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setDuration(duration - sizeMarginTime);
        AlphaAnimation aa = new AlphaAnimation(1, 0.2F);
        aa.setDuration(duration - sizeMarginTime);
        AnimationSet scaleAni = new AnimationSet(true);
        scaleAni.addAnimation(scale);
        scaleAni.addAnimation(aa);
        // The decelerate interpolator applies to both the scale and the alpha, because they share
        // one AnimationSet.
        scaleAni.setInterpolator(new DecelerateInterpolator());
        scaleAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is removed only after the scale-out ends, and the caller's onEnd
                // runs after that removal.
                root.removeView(overlay);
                if (callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final AnimationSet finalSetAnimation = scaleAni;
        AnimationCallback endCallback = new AnimationCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onMid() {
            }

            // The move's end triggers the second phase: the caller gets onMid, then the scale-out
            // starts on the overlay.
            @Override
            public void onEnd() {
                if (callback != null) {
                    callback.onMid();
                }
                overlay.startAnimation(finalSetAnimation);
            }
        };
        animateMargins(overlay, lp, endMarginTop, endMarginLeft, sizeMarginTime, true, endCallback);

        // The caller's onStart runs after the move has already been started.
        if (callback != null) {
            callback.onStart();
        }
    }


    /**
     * toView 淡出后，layout 加载出来的 View 从 fromView 位置移动到 toView 位置。
     */
    public static void crossfadeToOverlay(Context context, final RelativeLayout root,
                                          final View fromView, final View toView, int layout, int duration, final AnimationCallback callback) {

        if (root == null || fromView == null || toView == null || layout <= 0 || duration <= 0) {
            return;
        }
        int w = fromView.getWidth();
        int h = fromView.getHeight();
        Rect fromRect = new Rect();
        fromView.getGlobalVisibleRect(fromRect);
        Rect toRect = new Rect();
        toView.getGlobalVisibleRect(toRect);
        Rect rootRect = new Rect();
        root.getGlobalVisibleRect(rootRect);

        // One third of the duration fades the target and the rest moves the overlay. Example: 900
        // ms gives a 300 ms fade and a 600 ms move.
        int alphaTime = duration / 3;
        int sizeTime = duration - alphaTime;

        // The end margins are taken from the target's position relative to the root when the call
        // is made, so later layout changes to the target are not followed.
        int endTop = toRect.top - rootRect.top;
        int endLeft = toRect.left - rootRect.left;
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.topMargin = fromRect.top - rootRect.top;
        lp.leftMargin = fromRect.left - rootRect.left;

        final View overlay = LayoutInflater.from(context).inflate(layout, null);
        overlay.setLayoutParams(lp);
        // The overlay is added invisible and appears only once the target's fade has finished.
        overlay.setVisibility(View.INVISIBLE);
        root.addView(overlay);

        AlphaAnimation aaFadeout = new AlphaAnimation(1, 0);
        aaFadeout.setDuration(alphaTime);
        aaFadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both original views are hidden so that only the moving overlay is visible during
                // the slide.
                toView.setVisibility(View.INVISIBLE);
                fromView.setVisibility(View.INVISIBLE);
                overlay.setVisibility(View.VISIBLE);

                if (callback != null) {
                    callback.onMid();
                }
                // The current layout params are read here, which is the same lp object set when
                // the overlay was added.
                animateMargins(overlay, (RelativeLayout.LayoutParams) overlay.getLayoutParams(), endTop, endLeft, sizeTime, false, new TransitionAnimator.AnimationCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onMid() {
                    }

                    @Override
                    public void onEnd() {
                        root.removeView(overlay);
                        toView.setVisibility(View.VISIBLE);
                        fromView.setVisibility(View.VISIBLE);

                        if (callback != null) {
                            callback.onEnd();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        // The fade runs on toView. fromView stays visible until the fade ends.
        toView.startAnimation(aaFadeout);

        if (callback != null) {
            callback.onStart();
        }
    }

    private static void animateMargins(final View v, final RelativeLayout.LayoutParams lp, final int endTop, final int endLeft, int duration,
                                       boolean isAlphaAnimation, final AnimationCallback callback) {
        if (lp == null || v == null) {
            return;
        }
        // Both margins animate from the current lp values to the targets in one animator, so they
        // stay in step.
        PropertyValuesHolder topMargin = PropertyValuesHolder.ofInt("topMargin", lp.topMargin, endTop);
        PropertyValuesHolder leftMargin = PropertyValuesHolder.ofInt("leftMargin", lp.leftMargin, endLeft);
        ValueAnimator vaMargin = ValueAnimator.ofPropertyValuesHolder(topMargin, leftMargin);
        vaMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame reads the view's current params rather than the captured lp, then
                // writes the margins back through setLayoutParams to trigger a relayout.
                int topMargin = Integer.parseInt(animation.getAnimatedValue("topMargin").toString());
                int leftMargin = Integer.parseInt(animation.getAnimatedValue("leftMargin").toString());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                lp.topMargin = topMargin;
                lp.leftMargin = leftMargin;
                v.setLayoutParams(lp);
                // The end callback is driven from the update listener: it runs on the frame
                // that completes the animation.
                if (animation.getAnimatedFraction() >= 1f && callback != null) {
                    callback.onEnd();
                }
            }
        });
        vaMargin.setInterpolator(new AccelerateInterpolator());
        vaMargin.setDuration(duration);
        vaMargin.setTarget(lp);

        AnimatorSet set = new AnimatorSet();
        // Only expandToOverlay passes true here, so its overlay fades from 0.2 to 1 over the same
        // duration as the move.
        if (isAlphaAnimation) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.2F, 1F);
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateInterpolator());

            set.play(vaMargin).with(animator);
        } else {
            set.play(vaMargin);
        }
        set.start();

        // onStart runs right after set.start(), while the animation is already in progress.
        if (callback != null) {
            callback.onStart();
        }
    }

}
