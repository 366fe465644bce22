/*
 * Routes a login step to a Fragment hosted in LoginActivity. When started from that Activity, it
 * swaps the subclass's fragment into the root container. From any other context, it launches
 * LoginActivity with the same params and flags. start is final, so subclasses supply only the
 * fragment and the tag used in the transaction.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.activity.LoginActivity

abstract class FragmentLoginRouter(type: LoginType) :
    LoginRouter(type) {
    companion object FragmentRouterCompanion {
        private const val TAG = "LoginFragmentRouter"
    }

    final override fun start(context: Context, params: Bundle, flags: Int) {
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            val fm = activity.supportFragmentManager
            val f = createFragment(activity)
            // Params are merged into any arguments the fragment set for itself; on a key clash the
            // params value wins, because putAll overwrites.
            if (f.arguments == null) {
                f.arguments = params
            } else {
                f.arguments!!.putAll(params)
            }
            // replace removes whatever fragment is in R.id.root, so only the newly created step
            // remains in that container.
            fm.beginTransaction()
                    .replace(R.id.root, f, getFragmentTag())
                    .commit()
        } else { // 未开启登录页面
            // A SecurityException from startActivity is logged and swallowed, so start returns
            // normally without opening the login screen.
            try {
                val intent = Intent(context, LoginActivity::class.java)
                // Flags are assigned even when they equal DEFAULT_FLAGS; on a fresh Intent that
                // value of 0 changes nothing.
                intent.flags = flags
                intent.putExtras(params)
                context.startActivity(intent)
            } catch (e: SecurityException) {
                Logger7.debug(TAG, "start login activity when app is in background, just ignore.")
            }
        }
    }

    abstract fun getFragmentTag(): String

    abstract fun createFragment(activity: FragmentActivity): Fragment
}
