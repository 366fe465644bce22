/*
 * Base for member list item holders that react to clicks and double taps. It holds the conference
 * session and a BackActionCallback, which subclasses read through the protected getters.
 */
package taurus

import android.view.View
import com.alibaba.android.moziapp.ui.MoziMemberItemView
import com.alibaba.android.mozisdk.conf.IConfSession

abstract class BaseMemberItemHolder : View.OnClickListener, MoziMemberItemView.DoubleTapListener {

    private var session: IConfSession? = null
    private var delegate: BackActionCallback? = null

    protected fun getSession(): IConfSession? {
        return session
    }

    protected fun setSession(session: IConfSession?) {
        this.session = session
    }

    protected fun setDelegate(delegate: BackActionCallback?) {
        this.delegate = delegate
    }

    protected fun getDelegate(): BackActionCallback? {
        return delegate
    }

    /**
     * Writes the same field as the protected setSession. It is open so subclasses can add work
     * when the session is assigned from outside.
     */
    open fun setSession2(session: IConfSession?) {
        this.session = session
    }

    /**
     * Public counterpart of setDelegate, writing the same field.
     */
    fun setDelegate2(delegate: BackActionCallback?) {
        this.delegate = delegate
    }
}
