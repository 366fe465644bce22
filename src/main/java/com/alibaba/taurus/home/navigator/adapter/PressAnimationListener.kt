/*
 * Chains the fixed navigator row's press animation into its release: when the press set (shrink to
 * 80%) ends on the tapped icon, the adapter's release set scales the icon back to full size.
 */
package com.alibaba.taurus.home.navigator.adapter

import android.view.View
import android.view.animation.Animation

class PressAnimationListener(
    private val view: View,
    private val adapter: NavigatorFixedAdapter
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        adapter.releaseAnimation?.let { view.startAnimation(it) }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
