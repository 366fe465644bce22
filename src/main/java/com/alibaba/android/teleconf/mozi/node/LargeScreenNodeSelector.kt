/*
 * Assigns conference streams to up to three large-screen slots. Providers are kept sorted from
 * highest to lowest priority. selectLargeNodes asks each enabled provider for as many nodes as
 * there are free slots and skips duplicates. notifyNodesChanged then lays the chosen list onto the
 * screens that are present, in Screen1 to Screen3 order, optionally remapped by the swap
 * controller, and fires listeners only for slots whose node changed. Member, range and state
 * events are passed on to the providers. Providers call back onChanged, which triggers
 * reselection, gated by the priority of the last provider that supplied a node.
 */
package com.alibaba.android.teleconf.mozi.node

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.BaseNodeProvider
import taurus.ChangeRange
import taurus.ConferenceFeatureFlags
import taurus.GrayUtils
import taurus.Logger6
import taurus.MemberNodeManager
import taurus.SessionExtra
import taurus.SubscribedStream
import taurus.SwapNodeController
import taurus.ConfUtils3
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 大屏节点选择器，用于选择符合大屏屏幕数量的节点，并回调节点给对应的屏幕。基于 [IConfSession.MemberListener] [MemberNodeManager.NodeRangeListener] [BaseNodeProvider.OnNodeChangeListener] 监听成员变化和节点范围变化，再根据 [BaseNodeProvider] 提供的大屏节点列表，选择当前可以展示的大屏节点。
 */
class LargeScreenNodeSelector : SessionExtra(), IConfSession.MemberListener, MemberNodeManager.NodeRangeListener, SwapNodeController.SwapListener, BaseNodeProvider.OnNodeChangeListener {
    /**
     * 大屏屏幕标记
     */
    enum class Screen {
        /**
         * 第一张屏幕
         */
        Screen1,

        /**
         * 第二张屏幕
         */
        Screen2,
        /**
         * 第三张屏幕
         */
        Screen3
    }

    companion object {
        const val TAG = "LargeScreenNodeSelector"

        /**
         * 按顺序排列的全部大屏屏幕
         */
        val allScreens: List<Screen> = listOf(Screen.Screen1, Screen.Screen2, Screen.Screen3)

        @JvmStatic
        fun getInstance(session: IConfSession?): LargeScreenNodeSelector? {
            return getExtra(session, LargeScreenNodeSelector::class.java)
        }
    }

    /**
     * 节点变化监听
     */
    interface NodeChangeListener {
        /**
         * 指定屏幕的的节点发生变化
         * @param screen 屏幕标记
         * @param oldNode 之前展示的节点，可能为空
         * @param newNode 变更后的节点，可能为空
         */
        fun onNodeChanged(screen: Screen, oldNode: SubscribedStream?, newNode: SubscribedStream?)
    }

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners during
     * onNodeChanged.
     */
    private val listeners = CopyOnWriteArrayList<NodeChangeListener>()

    /**
     * 当前每个屏幕对应的大屏节点
     */
    private val screenNodes: MutableMap<Screen, SubscribedStream?> = mutableMapOf()

    /**
     * 当前正在提供节点的[BaseNodeProvider]
     */
    private var selectingProvider: BaseNodeProvider? = null


    /**
     * 当前可用的[BaseNodeProvider]，按优先级从高到低排序
     */
    private val nodeProviders = mutableListOf<BaseNodeProvider>()

    /**
     * Read once, on first use in onChanged.
     */
    private val fixLargeNodeReselect by lazy {
        ConferenceFeatureFlags.isFixLargeNodeReselect()
    }

    /**
     * Stays null unless the refactor-display gray flag is on; when it is null there are no swap
     * callbacks and no screen remapping.
     */
    private val pipWindowSwapper by lazy {
        if(GrayUtils.isRefactorDisplay(session)) SwapNodeController.getInstance(session) else null
    }


    /**
     * 添加节点变化监听
     */
    fun addListener(listener: NodeChangeListener) {
        if(listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun removeListener(listener: NodeChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Inserts every provider first, then reselects once for the whole batch.
     */
    fun addNodeProviders(providers: List<BaseNodeProvider>) {
        providers.forEach { insertProvider(it) }
        Logger6.info(TAG, "[addNodeProviders]")
        selectLargeNodes()
    }

    /**
     * 查找指定[BaseNodeProvider]，找到第一个匹配的Provider返回
     */
    fun findNodeProvider(providerClass: Class<out BaseNodeProvider>): BaseNodeProvider? {
        // Matches the exact runtime class only, so subclasses of providerClass are not found.
        return nodeProviders.find { it::class.java == providerClass }
    }

    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)

        pipWindowSwapper?.listeners?.add(this)
    }

    override fun onEnded() {
        super.onEnded()
        pipWindowSwapper?.listeners?.remove(this)
    }


    /**
     * Resets each provider and empties the list without reselecting, so screenNodes keep their
     * current nodes.
     */
    fun stopAllProviders() {
        nodeProviders.forEach {
            it.removeListener(this)
            it.onReset()
        }
        nodeProviders.clear()
    }

    /**
     * Inserts before the first provider with strictly lower priority, so equal priorities keep
     * insertion order. Example: with priorities [5,3,3], a new 3 walks to index 3 and is appended,
     * while a 4 stops at index 1. A provider already in the list returns early and is not attached
     * again.
     */
    private fun insertProvider(provider: BaseNodeProvider) {
        var insertIndex = 0
        for (it in nodeProviders) {
            if(provider == it) return
            if(provider.getPriority() > it.getPriority()) {
                break
            }
            insertIndex++
        }
        provider.addListener(this)
        provider.attach(session)
        if(insertIndex >= nodeProviders.size) {
            nodeProviders.add(provider)
        }else {
            nodeProviders.add(insertIndex, provider)
        }
    }

    /**
     * Does not reselect; the current screen nodes stay until the next selectLargeNodes.
     */
    private fun removeProvider(provider: BaseNodeProvider) {
        nodeProviders.remove(provider)
        provider.removeListener(this)
        provider.onReset()
    }

    fun removeNodeProviders(nodeProviders: List<BaseNodeProvider>) {
        nodeProviders.forEach {
            removeProvider(it)
        }
    }

    /**
     * Does nothing if the screen is already in the requested state. After reselecting, if a
     * present screen is still empty, selectingProvider is cleared, so the next onChanged from any
     * provider with priority of 0 or more passes the gate.
     */
    fun setHasScreen(screen: Screen, hasScreen: Boolean) {
        if (screenNodes.containsKey(screen) == hasScreen) return
        Logger6.info(TAG, "[setHasScreen] screen=$screen hasScreen=$hasScreen")
        if (hasScreen) {
            screenNodes[screen] = null
        } else {
            if(ConferenceFeatureFlags.isFixNodeSelect()) {
                var oldNodes = screenNodes.remove(screen)
                listeners.forEach {
                    it.onNodeChanged(screen, oldNodes, null)
                }
            }else {
                screenNodes.remove(screen)
            }
        }
        selectLargeNodes()

        if (needSelectNode()) {
            Logger6.info(TAG, "[setHasScreen] need select node")
            selectingProvider = null
        }
    }

    private fun needSelectNode(): Boolean {
        allScreens.forEach {
            if (screenNodes.containsKey(it) && screenNodes[it] == null) {
                Logger6.info(TAG, "[needSelectNode] $it need select node")
                return true
            }
        }
        return false
    }

    fun getScreenNode(screen: Screen): SubscribedStream? {
        return screenNodes[screen]
    }

    /**
     * remaining is the number of screens minus the nodes already picked, and selectedNodes is
     * passed so a provider can avoid them. Example: with two screens, A returns [x] and B gets
     * remaining 1 and returns [x,y]; x is skipped as a duplicate, y is added, and
     * selectingProvider ends as B. Providers reached after all slots are full get onStop, and
     * disabled ones are skipped without it.
     */
    private fun selectLargeNodes() {
        val selectedNodes = mutableListOf<SubscribedStream>()
        nodeProviders.forEach { provider ->
            if(!provider.isEnabled()) return@forEach
            val remaining = screenNodes.size - selectedNodes.size
            if (remaining <= 0) {
                provider.onStop()
            } else {
                provider.onStart()
                val providedNodes = provider.selectNodes(remaining, selectedNodes)
                if (providedNodes.isNotEmpty()) {
                    Logger6.info(TAG, "[selectLargeNodes] providedNodes=${ConfUtils3.describeStreams(providedNodes)} provider=${provider.getName()}")
                    providedNodes.forEach { node ->
                        if (selectedNodes.size >= screenNodes.size) return@forEach
                        if (!selectedNodes.contains(node)) {
                            selectedNodes.add(node)
                            selectingProvider = provider
                        }
                    }
                }
            }
        }
        Logger6.info(TAG, "[selectLargeNodes] selectedNodes=${ConfUtils3.describeStreams(selectedNodes)}")
        notifyNodesChanged(selectedNodes)
    }

    /**
     * screenIndex advances only for present screens, so nodes are packed: with Screen1 and Screen3
     * present and nodes [a,b], Screen1 gets a and Screen3 gets b. mapScreen decides which slot
     * receives each position.
     */
    private fun notifyNodesChanged(selectedNodes: List<SubscribedStream>) {
        var screenIndex = 0
        allScreens.forEach {
            val actualScreen = (pipWindowSwapper?.mapScreen(it) ?: it)

            if(screenNodes.containsKey(actualScreen)) {
                val oldNode = screenNodes[actualScreen]
                val newNode = if(selectedNodes.size > screenIndex) selectedNodes[screenIndex] else null
                screenIndex++
                if(oldNode != newNode) {
                    screenNodes[actualScreen] = newNode
                    Logger6.info(TAG, "[notifyNodesChanged] screen=$actualScreen oldNode=${ConfUtils3.describeStream(oldNode)} newNode=${ConfUtils3.describeStream(newNode)}")
                    listeners.forEach { listener ->
                        listener.onNodeChanged(actualScreen, oldNode, newNode)
                    }
                }
            }
        }
    }

    /**
     * Example: selecting priority 5, and a priority-3 provider reports a new configuration; it is
     * ignored unless fixLargeNodeReselect is on and a present screen is empty. A report without
     * newConf from a provider at or above the threshold only clears selectingProvider, which opens
     * the gate for the next change without reselecting now.
     */
    override fun onChanged(provider: BaseNodeProvider, newConf: Boolean) {
        val lowestPriority = selectingProvider?.getPriority() ?: 0
        val currentPriority = provider.getPriority()
        if(newConf) {
            if(currentPriority < lowestPriority && (!fixLargeNodeReselect || !needSelectNode())) {
                Logger6.info(TAG, "[onProvidedNodeChange] priority too low, provider=${provider.getName()} lowestProvider=${selectingProvider?.getName()}")
                return
            }else {
                Logger6.info(TAG, "[onNodeChange] updateLargeNodes from ${provider.getName()}")
                selectLargeNodes()
            }
        }else {
            if(currentPriority >= lowestPriority) {
                selectingProvider = null
            }
        }
    }


    override fun onRangeChanged(changeRange: ChangeRange) {

    }

    /**
     * Passes each added node, then each removed node, to every provider; any reselection comes
     * later through the providers' onChanged callbacks.
     */
    override fun onRangeChangedDetail(changeRange: ChangeRange, addedMemberNodes: MutableList<SubscribedStream>, removedMemberNodes: MutableList<SubscribedStream>) {
        addedMemberNodes.forEach { node -> nodeProviders.forEach { it.onNodeAdded(node) } }
        removedMemberNodes.forEach { node -> nodeProviders.forEach { it.onNodeRemoved(node) } }
    }

    /**
     * Null members are ignored; providers get the event in priority order.
     */
    override fun onMemberAdd(member: ConfMember?) {
        if(member == null) return
        nodeProviders.forEach { it.onMemberAdded(member) }
    }

    override fun onMemberRemove(member: ConfMember?) {
        if(member == null) return
        nodeProviders.forEach { it.onMemberRemoved(member) }
    }

    override fun onMemberStateChange(change: ConfMember.StateChangeEvent?) {
        if(change == null) return
        nodeProviders.forEach { it.onStateEvent(change) }
    }

    /**
     * A swap changes what mapScreen returns, so reselecting moves nodes onto their new slots.
     */
    override fun onSwapChanged() {
        selectLargeNodes()
    }
}
