/*
 * Handles clear-away clicks by navigating through the Router to the page at
 * /setting/cache_clean.html.
 */
package taurus

import android.view.View

object ClearAwayClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        val router = Router.getInstance()
        val path = "/setting/cache_clean.html"
        val placeholder = router.build(path)
        placeholder.navigation()
    }

}
