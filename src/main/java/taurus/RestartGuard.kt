/*
 * Decides whether the home screen may build its content when it comes back without any: not while
 * the activity is going away, nor before the privacy agreement is accepted and a user is logged in
 * (the blocking startup stage still has to run then).
 */
package taurus

import android.app.Activity

object RestartGuard {

    @JvmStatic
    fun isBlocked(activity: Activity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) {
            return true
        }
        return !AgreementUtils.isAgreed(activity) || !LoginManager.getInstance().isLogin()
    }
}
