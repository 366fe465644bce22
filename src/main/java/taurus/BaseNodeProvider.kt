/*
 * Base for providers that each offer at most one subscribed stream for display. attach must run
 * before anything reads session, because it is lateinit. Subclasses keep their pick in node or
 * override provideNode. selectNodes wraps the pick into a list of zero or one stream and ignores
 * the priority and candidates passed in. The node, member, state and lifecycle callbacks are empty
 * hooks. Changes reach registered listeners through notifyNodeChanged.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 基础的节点提供者
 * 1. 选择要显示的节点，由上层调用获取提供的结果 [selectNodes]；
 * 2. 查找节点 [provideNode]。
 */
abstract class BaseNodeProvider {
    lateinit var session: IConfSession
        protected set
    protected var node: SubscribedStream? = null
    /**
     * Starts enabled, so the first setEnabled(false) counts as a change and notifies.
     */
    private var active = true
    private val listeners = mutableListOf<OnNodeChangeListener>()

    interface OnNodeChangeListener {
        fun onChanged(provider: BaseNodeProvider, isChanged: Boolean)
    }

    /**
     * Values returned by getPriority; FallbackNodeProvider returns PRIORITY_FALLBACK and
     * FloatingNodeProvider PRIORITY_HIGH.
     */
    class Priority2 {
        companion object {
            const val PRIORITY_HIGH: Int = 15
            const val PRIORITY_ABOVE_NORMAL: Int = 10
            const val PRIORITY_NORMAL_HIGH: Int = 9
            const val PRIORITY_NORMAL: Int = 8
            const val PRIORITY_LOW_HIGH: Int = 7
            const val PRIORITY_LOW: Int = 6
            const val PRIORITY_MIN_HIGH: Int = 5
            const val PRIORITY_FALLBACK: Int = 1
            const val PRIORITY_NONE: Int = 0
        }
    }

    /**
     * 获取 Provider 的名字
     */
    abstract fun getName(): String

    /**
     * 获取 Provider 的优先级 [Priority2]
     */
    abstract fun getPriority(): Int

    /**
     * 设置 ConfSession
     */
    open fun attach(confSession: IConfSession) {
        session = confSession
    }

    /**
     * 执行查找节点
     */
    protected open fun provideNode(): SubscribedStream? {
        return node
    }

    /**
     * 节点选择
     * [priority] 外部传递进来的优先级
     * [selectedNodes] 外部传递进来的候选集合
     */
    open fun selectNodes(priority: Int, selectedNodes: List<SubscribedStream>): List<SubscribedStream> {
        val provideNode = provideNode()
        // Example: provideNode returning null gives an empty list; any stream gives a one-element
        // list.
        return if (provideNode == null) listOf() else listOf(provideNode)
    }

    /**
     * 用于节点的新增
     */
    open fun onNodeAdded(addedNode: SubscribedStream) {}

    /**
     * 用于节点的移除
     */
    open fun onNodeRemoved(removedNode: SubscribedStream) {}

    /**
     * 用于成员的新增
     */
    open fun onMemberAdded(member: ConfMember) {}

    /**
     * 用于成员的移除
     */
    open fun onMemberRemoved(member: ConfMember) {}

    /**
     * 当前 [ConfMember] 发生状态信息改变时的回调
     */
    open fun onStateEvent(event: ConfMember.StateChangeEvent) {}

    /**
     * 如果开启了，那么会尝试去做节点选择
     */
    open fun setEnabled(enabled: Boolean) {
        // Repeated calls with the current value send no callback, e.g. setEnabled(true) on an
        // enabled provider.
        if (enabled != active) {
            active = enabled
            notifyNodeChanged()
        }
    }

    /**
     * 获取 Provider 的开启状态，决定是否会去选择节点
     */
    open fun isEnabled(): Boolean = active

    /**
     * 通知开始
     */
    open fun onStart() {}

    /**
     * 通知结束
     */
    open fun onStop() {}

    /**
     * 通知用户状态重置
     */
    open fun onReset() {}

    /**
     * 添加监听
     */
    fun addListener(listener: OnNodeChangeListener?) {
        // Null and already registered listeners are skipped, so each listener hears a notification
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 移除监听
     */
    fun removeListener(listener: OnNodeChangeListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    /**
     * 当前发生节点改变
     */
    protected open fun notifyNodeChanged(isChanged: Boolean = true) {
        // Listeners run in registration order on the calling thread, each getting this provider
        // and the flag.
        listeners.forEach {
            it.onChanged(this, isChanged)
        }
    }
}
