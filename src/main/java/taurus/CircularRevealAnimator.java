/*
 * Plays a circular reveal when an activity's window opens and the reverse when it closes, using a
 * mask view laid over the decor view. showWithCircularReveal hides the window, inserts the mask
 * with id bg_mask_view and sets the content alpha to zero. On the first layout pass it grows the
 * mask from radius 0 while fading the mask out and the content in. hideWithCircularReveal depends
 * on that mask being present: it finds the view, shrinks it back to radius 0 while fading the
 * content, then finishes the activity. Below Lollipop both methods skip the animation.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 圆形显示的动画实现
 */
public class CircularRevealAnimator {
    /**
     * 圆形显示
     * 在decorView上添加一个背景色的遮罩view，布局完成后遮罩view以圆形揭示动画展开并渐隐，
     * 同时页面内容由完全透明渐显
     */
    public static void showWithCircularReveal(final Activity activity, final int centerX, final int centerY) {
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // Circular reveal needs Lollipop (API 21), so older devices just make the window visible.
        // No mask is added there, which later makes hideWithCircularReveal finish at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            decorView.setVisibility(View.VISIBLE);
            return;
        }
        //采用隐藏的开启动画效果
        decorView.setVisibility(View.INVISIBLE);

        //背景view取背景色
        final View bgMaskView = new View(activity);
        // The id lets hideWithCircularReveal find this same view later; without it the close path
        // finds no mask and finishes without animating.
        bgMaskView.setId(R.id.bg_mask_view);
        bgMaskView.setBackgroundColor(StringResolver.getColor(R.color.ui_common_line_hard_color));
        decorView.addView(bgMaskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        //flutter内容初始设置为完全不可见
        final View contentView = decorView.findViewById(android.R.id.content);
        contentView.setAlpha(0f);

        //布局发生改变后view可以正常获取宽高
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //要显示的半径
                    float showRadius = (float) (Math.max(bgMaskView.getWidth(), bgMaskView.getHeight()) * 1.1);
                    //圆形显示动画,背景view由0半径扩展到显示半径
                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(bgMaskView, centerX, centerY, 0,
                            showRadius);
                    //内容由透明变为可见
                    ObjectAnimator contentVisibilityAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
                    //背景view渐隐
                    ObjectAnimator bgMaskAlphaAnimator = ObjectAnimator.ofFloat(bgMaskView, "alpha", 1f, 0f);
                    // The radius is 1.1 times the mask's longer side so the circle covers every
                    // corner from any centre; a 1080x2340 mask gives 2340 * 1.1 = 2574. The
                    // reveal, the content fade-in and the mask fade-out run together for 250 ms on
                    // an accelerating curve.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(circularReveal,
                            contentVisibilityAnimator,
                            bgMaskAlphaAnimator);

                    animatorSet.setDuration(250);
                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 动画结束时隐藏视图
                            //去掉背景色view
                            bgMaskView.setVisibility(View.GONE);
                            bgMaskView.setAlpha(0f);
                        }
                    });
                    // Both branches start the set; the flag from
                    // FlutterGrayConfig.isPageAnimationBugfixEnabled only adds the isStarted
                    // guard.
                    boolean enable = FlutterGrayConfig.isPageAnimationBugfixEnabled();
                    if (enable) {
                        //动画未启动时才启动
                        if (!animatorSet.isStarted()) {
                            animatorSet.start();
                        }
                    } else {
                        animatorSet.start();
                    }

                    // Visibility is restored only here, after the animations are set up, so the
                    // window stays hidden until the reveal can run.
                    decorView.setVisibility(View.VISIBLE);

                    // onGlobalLayout fires on every layout pass, so removing the listener makes
                    // the reveal run once per show call.
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 圆形收起
     * 背景色view由显示半径收缩到0，同时内容渐隐，动画结束后关闭页面
     */
    public static void hideWithCircularReveal(final Activity activity, int centerX, int centerY) {
        // A centre of exactly (0, 0) is treated as no position, and the activity finishes without
        // animation; a centre of (0, 5) would still animate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || (centerX == 0 && centerY == 0)) {
            activity.finish();
            return;
        }
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView == null) {
            activity.finish();
            return;
        }
        View bgMaskView = decorView.findViewById(R.id.bg_mask_view);

        if (bgMaskView == null) {
            activity.finish();
            return;
        }

        // When its animation ended, the show path left the mask GONE with alpha 0, so the mask is
        // made visible and opaque again before it shrinks.
        bgMaskView.setVisibility(View.VISIBLE);
        bgMaskView.setAlpha(1.0f);
        View contentView = decorView.findViewById(android.R.id.content);

        //圆形收敛动画，由显示半径缩小到0
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(bgMaskView,
                centerX,
                centerY,
                (float) (Math.max(bgMaskView.getWidth(),
                        bgMaskView.getHeight()) * 1.1),
                0);
        //设置flutter由可见变不可见
        ObjectAnimator resignAnimator  = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f);
        //背景view渐隐
        ObjectAnimator bgAlphaAnimator = ObjectAnimator.ofFloat(bgMaskView, "alpha", 1f, 0f);

        AnimatorSet hideAnimatorSet = new AnimatorSet();

        hideAnimatorSet.setDuration(250);
        hideAnimatorSet.playTogether(circularReveal, resignAnimator, bgAlphaAnimator);
        hideAnimatorSet.setInterpolator(new AccelerateInterpolator());
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //整个view不可见
                decorView.setVisibility(View.INVISIBLE);
                // 动画结束后执行 finish() 方法
                activity.finish();
                // Passing 0 for both transitions suppresses the default window transition after
                // finish, so the reveal is the only closing animation seen.
                activity.overridePendingTransition(0, 0);
            }
        });
        boolean enable = FlutterGrayConfig.isPageAnimationBugfixEnabled();
        if (enable) {
            //动画未启动时才启动
            if (!hideAnimatorSet.isStarted()) {
                hideAnimatorSet.start();
            }
        } else {
            hideAnimatorSet.start();
        }
    }
}
