/*
 * Holds the one stream focused locally in a session and tells each FocusListener the old and new
 * stream on every change. Focus clears by itself when the focused member's attend state leaves
 * Active; this is seen through the member listener added in onBind.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import java.util.concurrent.CopyOnWriteArrayList

class LocalFocusNodeManager : SessionExtra(), IConfSession.MemberListener {

    interface FocusListener {
        fun onFocusChanged(oldNode : SubscribedStream? , newNode : SubscribedStream?)
    }

    var focusedNode : SubscribedStream? = null
        private set

    /**
     * Copy-on-write, so listeners can add or remove listeners inside onFocusChanged without
     * breaking the loop in notifyFocusChanged.
     */
    private val listeners = CopyOnWriteArrayList<FocusListener>()

    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)
        confSession.addMemberListener(this)
    }

    override fun onMemberAdd(member: ConfMember?) {
    }

    override fun onMemberRemove(member: ConfMember?) {
    }

    override fun onMemberStateChange(stateChange: ConfMember.StateChangeEvent?) {
        // Only Attend events count; a null event fails the type check and returns. Focus clears
        // only when the changed member owns the focused stream and is no longer Active.
        focusedNode?.let { node ->
            if (stateChange?.type != ConfMember.StateType.Attend) {
                return
            }
            if (stateChange.member.attendState != ConfMember.AttendState.Active &&
                    node.member == stateChange.member) {
                clearFocusIfMatches(node)
            }
        }
    }

    fun setFocusedNode(newNode: SubscribedStream?) {
        // Only null-to-null is skipped; setting the same non-null stream again still notifies,
        // with equal old and new values.
        if (newNode == null && focusedNode == null) {
            Logger6.log(TAG, "[focusMemberNode] old and new node are null")
            return
        } else {
            val oldNode = focusedNode
            focusedNode = newNode
            Logger6.log(TAG, "[focusMemberNode] oldNode=" + ConfUtils3.describeStream(oldNode)
                    + " newNode=" + ConfUtils3.describeStream(newNode))
            notifyFocusChanged(oldNode, focusedNode)
            return
        }
    }


    fun clearFocusIfMatches(memberNode: SubscribedStream): Boolean {
        Logger6.log(TAG, "[clearMemberNodeFocus] clearedNode=" + ConfUtils3.describeStream(memberNode)
                + " focusedNode=" + ConfUtils3.describeStream(focusedNode))

        // Clears focus, notifies and returns true only when the given stream equals the focused
        // one; otherwise focus is untouched.
        return if (memberNode == focusedNode) {
            setFocusedNode(null)
            true
        } else {
            false
        }
    }

    fun addFocusListener(listener : FocusListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeFocusListener(listener : FocusListener) {
        listeners.remove(listener)
    }

    private fun notifyFocusChanged(oldNode: SubscribedStream?, newNode: SubscribedStream?) {
        listeners.forEach {
            it.onFocusChanged(oldNode, newNode)
        }
    }

    companion object {

        private const val TAG = "LocalFocusNodeManager"

        @JvmStatic
        fun getInstance(session: IConfSession?) =
            SessionExtra.getExtra(session, LocalFocusNodeManager::class.java) as LocalFocusNodeManager?
    }

}
