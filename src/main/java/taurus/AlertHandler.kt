/*
 * Base for alerts that need an activity, set through bindActivity.
 */
package taurus

import android.app.Activity

abstract class AlertHandler {

    protected var activity: Activity? = null


    abstract fun showAlert()

    fun bindActivity(activity: Activity?) {
        this.activity = activity
    }
}
