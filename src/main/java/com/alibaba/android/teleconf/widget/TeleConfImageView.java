/*
 * Avatar view that swaps its picture behind a two-part flip. startFlip rotates the view out; its
 * end listener posts a FlipInRunnable, which changes the image and rotates the view back in. A
 * final listener then hides this view and shows revealView. showContent decides whether the second
 * half shows the user's avatar, taken from the CallStatus name and media id, or an offline icon.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.CallStatus;
import taurus.FlipAnimation;
import taurus.ResourceIds4;

public class TeleConfImageView extends AvatarImageView {
    private static final String TAG = TeleConfImageView.class.getSimpleName();

    /**
     * This is the length of each half, so a full flip takes about 1000 ms plus the delay of one
     * posted message.
     */
    private int animationDuration = 500;

    public TeleConfImageView(Context context) {
        super(context);
    }

    public TeleConfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeleConfImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 开始翻转动画
     *
     * @param data 用户信息
     */
    public void startFlip(CallStatus data, boolean showContent, View revealView) {
        // The view is made visible first because the last listener of an earlier flip leaves it
        // GONE.
        setVisibility(VISIBLE);

        // The pivot is the view's current center; a 100x100 view gives (50, 50).
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        FlipAnimation rotation = new FlipAnimation(0, 90, centerX, centerY);
        rotation.setReverse(true);
        rotation.setDepthDistance(50);
        rotation.setDuration(animationDuration);
        // Fill-after holds the last frame of this half until the second half starts, so the image
        // swap happens before the view turns back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        rotation.setAnimationListener(new FlipOutEndListener(data, showContent, revealView));
        this.startAnimation(rotation);
    }

    class FlipOutEndListener implements Animation.AnimationListener {
        private View revealView;
        private boolean showContent;
        CallStatus data;

        private FlipOutEndListener(CallStatus data, boolean showContent, View revealView) {
            this.data = data;
            this.showContent = showContent;
            this.revealView = revealView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The second half is posted to this view's queue instead of started inside the end
            // callback, so it begins after this callback returns.
            TeleConfImageView.this.post(new FlipInRunnable(data, showContent, revealView));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    class FlipInRunnable implements Runnable {
        private final boolean showContent;
        private View revealView;
        CallStatus data;

        public FlipInRunnable(CallStatus data, boolean showContent, View revealView) {
            this.showContent = showContent;
            this.revealView = revealView;
            this.data = data;
        }

        @Override
        public void run() {
            FlipAnimation rotation = null;
            // The pivot is read again when the second half runs, so it uses the view's size at
            // that time.
            float centerX = getWidth() / 2.0f;
            float centerY = getHeight() / 2.0f;
            if (showContent) {
                // show content 内容界面
                // 显示翻开动画
                rotation = new FlipAnimation(90, 0, centerX, centerY);
                // Without a user identity the old image stays and only the flip runs.
                if (data != null && data.userIdentity != null) {
                    showAvatar(data.userIdentity.displayName, data.userIdentity.mediaId);
                }
            } else {
                // show Offline icon 不在线界面
                setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
                rotation = new FlipAnimation(90, 0, centerX, centerY);
            }

            rotation.setReverse(false);
            rotation.setDepthDistance(50);
            rotation.setDuration(animationDuration);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new HideOnEndListener(revealView));
            TeleConfImageView.this.startAnimation(rotation);
        }
    }

    // 用于icon翻转时使用的的辅助类，用于设置是否显示控件
    class HideOnEndListener implements Animation.AnimationListener {
        private View target;

        public HideOnEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // This hides the outer image view, then shows the target; with a null target, neither
            // view is left visible.
            setVisibility(GONE);
            if (target != null) {
                target.setVisibility(VISIBLE);
                target.invalidate();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
