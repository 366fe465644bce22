/*
 * Frame layout that, while interceptTouchEvent is true, takes every touch gesture away from its
 * children and shows a follow-mode subtitle through ConfToast. The toastAvailable flag limits how
 * often that notice appears: it is cleared on interception and set back 3000 ms later by a posted
 * callback, so gestures inside that window are blocked silently.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.collaborative

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import taurus.AppResources4
import taurus.ConfToast

/**
 * 分享文档布局，强制跟随时拦截触摸事件并进行提示
 */
class CollaborativeFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**强制跟随标记*/
    var interceptTouchEvent = false

    /**强制跟随提示 Toast 是否可用标记*/
    var toastAvailable = true


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (interceptTouchEvent) {
            if (toastAvailable) {
                // Cleared before posting so that a second gesture before the reset does not queue
                // another toast.
                toastAvailable = false
                this.post() {
                    showFollowToast(this)
                }
                this.postDelayed(
                    {
                        resetToastAvailable(this)
                    }, 3000
                );
            }
            // Returning true keeps the gesture from the children even when no toast is shown.
            return true;
        } else {
            return super.onInterceptTouchEvent(ev)
        }
    }

    private fun showFollowToast(view: CollaborativeFrameLayout) {
        val subtitle = view.getResources().getString(AppResources4.string.dt_conf_video_collaborative_force_follow_follower_following_toast) + "," +
            view.getResources().getString(AppResources4.string.dt_conf_video_collaborative_force_follow_follower_stop_following_toast)
        ConfToast.getInstance().setSubtitle(subtitle)
    }

    private fun resetToastAvailable(view: CollaborativeFrameLayout) {
        view.toastAvailable = true
    }
}
