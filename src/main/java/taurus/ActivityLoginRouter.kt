/*
 * Routes a login step to its own Activity. Subclasses name the Activity class, and start builds an
 * explicit Intent that carries the params Bundle as extras and launches it from the given context.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.taurus.account.kit.login.model.LoginType

abstract class ActivityLoginRouter(type: LoginType) :
    LoginRouter(type) {
    final override fun start(context: Context, params: Bundle, flags: Int) {
        val intent = Intent(context, getActivityClass())
        // A flags value of 0 (DEFAULT_FLAGS) leaves the Intent's flags untouched; any other value
        // replaces them outright rather than being added.
        if (flags != LoginRouter.DEFAULT_FLAGS) {
            intent.flags = flags
        }
        intent.putExtras(params)
        context.startActivity(intent)
    }

    abstract fun getActivityClass(): Class<out Activity>
}
