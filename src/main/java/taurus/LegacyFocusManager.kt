/*
 * Per-session holder of the focused member node, which notifies FocusListeners whenever focus is
 * set. Once bound, it watches the member node manager and the page layout setting. Any layout
 * setting change clears focus, and focus is also cleared when the focused node leaves the node
 * range. Both dependencies are resolved lazily on first use in onBind, so the session must be set
 * by then. onEnded detaches them in reverse order.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import java.util.LinkedList

/**
 * 本类已废弃，请使用 LocalFocusManager
 */
@Deprecated("Use LocalFocusManager instead")
class LegacyFocusManager : SessionExtra(),
    MemberNodeManager.NodeRangeListener,
    SettingChangeListener {
    interface FocusListener {
        fun onFocusChanged()
    }

    companion object FocusManagerFactory {
        @JvmStatic
        fun getInstance(session: IConfSession?): LegacyFocusManager {
            // The cast throws if getExtra yields null or another type.
            return SessionExtra.getExtra(session, LegacyFocusManager::class.java) as LegacyFocusManager
        }
    }

    private var currentNode: SubscribedStream? = null
    /**
     * addListener rejects null and duplicates, so each listener appears at most once.
     */
    private val listeners: MutableList<FocusListener> = LinkedList()
    private val selectorLazy = lazy { MemberNodeManager.getInstance(session)!! }
    private val pageLayoutSettingLazy = lazy {
        (TeleSettings.impl.getSetting(session!!, TeleSettingKey.PageLayoutMode)
            ?: throw NullPointerException("null cannot be cast to non-null type com.alibaba.android.teleconf.mozi.setting.data.item.PageLayoutModeSetting")) as LayoutModeSetting
    }

    fun addListener(listener: FocusListener?) {
        if (listener == null || listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun removeListener(listener: FocusListener?) {
        if (listener == null) {
            return
        }
        listeners.remove(listener)
    }

    fun getCurrentNode(): SubscribedStream? {
        return currentNode
    }


    /**
     * Listeners are notified even when the node is unchanged, so clearing an already empty focus
     * still fires onFocusChanged.
     */
    fun setCurrentNode(node: SubscribedStream?) {
        if (currentNode != node) {
            currentNode = node
        }
        for (listener in listeners) {
            listener.onFocusChanged()
        }
    }

    private fun getSelector(): MemberNodeManager {
        return selectorLazy.value
    }

    private fun getPageLayoutSetting(): LayoutModeSetting {
        return pageLayoutSettingLazy.value
    }

    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)
        getSelector().addRangeListener(this)
        getPageLayoutSetting().addListener(this)
    }

    override fun onEnded() {
        getPageLayoutSetting().removeListener(this)
        getSelector().removeRangeListener(this)
        super.onEnded()
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        setCurrentNode(null)
    }

    /**
     * Intentionally inert; only the detailed callback below reacts to range changes.
     */
    override fun onRangeChanged(changeRange: ChangeRange) {

    }

    override fun onRangeChangedDetail(
        changeRange: ChangeRange, addedMemberNodes: List<SubscribedStream>,
        removedMemberNodes: List<SubscribedStream>
    ) {
        // A null focus never matches, since removed nodes are non-null.
        if (removedMemberNodes.contains(currentNode)) {
            setCurrentNode(null)
        }
    }
}
