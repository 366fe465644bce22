/*
 * Base for login routes keyed by a LoginType. The two convenience start overloads funnel into the
 * abstract three-argument start, filling in an empty Bundle and DEFAULT_FLAGS as needed.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.taurus.account.kit.login.model.LoginType

abstract class LoginRouter(val type: LoginType) {
    companion object LoginRouterCompanion {
        /**
         * 0 means no explicit flags; ActivityLoginRouter skips setting flags when it sees this
         * value.
         */
        const val DEFAULT_FLAGS = 0
    }

    fun start(context: Context, params: Bundle) {
        start(context, params, DEFAULT_FLAGS)
    }

    fun start(context: Context) {
        start(context, Bundle(), DEFAULT_FLAGS)
    }

    abstract fun start(context: Context, params: Bundle, flags: Int)

    abstract fun isAvailable(): Boolean

}
