/*
 * Header holder that adds a LoginHeaderView to its content view and lets its plugin stop that
 * view's animation.
 */
package taurus

import android.view.ViewGroup

// ---------- 登录提示 ----------/
class LoginHeaderHolder(host: SessionHeaderHost) : SessionHeaderHolder() {
    private var host: SessionHeaderHost = host
    private val header: HeaderState = HeaderState()
    /**
     * Stays null until inflateHeader runs.
     */
    private var loginView: LoginHeaderView? = null

    override fun inflateHeader() {
        loginView = LoginHeaderView(host.activity)
        (getContentView() as ViewGroup).addView(loginView!!.getView())
    }

    override fun getHeader(): HeaderState {
        return header
    }

    override fun release() {
    }

    override fun getLayoutResId(): Int {
        return ResourceIds7.layout.layout_session_custom_header
    }


    /**
     * Before inflation this does nothing, because loginView is still null.
     */
    override fun stopLoginAnimation() {
        loginView?.stopAnimation()
    }

}
