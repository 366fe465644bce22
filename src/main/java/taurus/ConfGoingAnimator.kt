/*
 * Drives ConfGoingAnimationView by calling nextFrame on every update of an endless 800 ms
 * linear animator, so frames step once per animation tick and the animated value itself is
 * ignored.
 */
package taurus

import android.animation.ValueAnimator
import android.os.Build
import android.view.animation.LinearInterpolator
import com.alibaba.android.teleconf.mozi.view.ConfGoingAnimationView

class ConfGoingAnimator(private val mView: ConfGoingAnimationView) {

    private var animator: ValueAnimator? = null

    init {
        // Built only above API level M; on older releases animator stays null and start and stop
        // do nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            animator = ValueAnimator.ofFloat(
                0f, 1f
            ).apply {
                interpolator = LinearInterpolator()
                duration = 800L
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    onAnimationUpdate(it)
                }
            }
        }
    }

    private fun onAnimationUpdate(animator: ValueAnimator) {
        mView.nextFrame()
    }

    fun start() {
        // Cancelling first ends any running cycle before starting again.
        stop()
        animator?.start()
    }

    fun stop() {
        animator?.cancel()
    }
}
