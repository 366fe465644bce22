/*
 * Decides whether the speaker-mode gallery child fragment should appear inside its parent
 * fragment, then adds, shows or hides it to match. attach must run first because it sets the
 * lateinit context and parent fragment. onSessionResume then registers this object with the
 * member, layout-mode, focus, display-mode and collaboration sources, plus the fold and
 * layout-size sources when their flags are set, and onSessionPause removes the same registrations.
 * Every callback goes through refreshVisibility, which recomputes the flag from current session
 * state and passes it to setVisibility. setVisibility acts only when the flag actually changes.
 */
package taurus

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.speaker.gallery.MoziVideoConfRunningSpeakerModeGalleryFragment
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

/**
 * 管理演讲者模式画廊Fragment，控制其显示/隐藏。
 *
 * 半折时显示；否则需同时满足以下条件才显示：
 * 1. 演讲者布局模式
 * 2. 大图显示模式
 * 3. 当前成员数大于2
 * 4. 未在全屏协作共享
 * 5. 没有本地焦点成员
 * 6. 当前屏幕方向下允许显示
 */
internal class SpeakerModeGalleryFragmentManager
    : DisplayModeManager.DisplayModeListener,
      IConfSession.MemberListener,
      ICollaborativeManager.CollaborativeListener,
      ICollaborativeManager.DocListener,
      MemberNodeManager.NodeRangeListener,
      LayoutController.LayoutChangeListener,
      AttachLifecycle,
      ConfigurationListener,
      VisibilityAware,
      FoldStatusManager.FoldStatusListener,
      LocalFocusNodeManager.FocusListener,
      SettingChangeListener
{
    // Nullable; every manager lookup keyed by it uses safe calls, so a missing manager skips that
    // registration or falls back to a default in calcVisibility.
    private var session: IConfSession? = null
    private lateinit var context: Context
    private lateinit var parentFragment: Fragment
    // Null until the first onConfigurationChanged, so the first configuration change always
    // triggers a refresh.
    private var lastOrientation: Int? = null
    // Resolved lazily from context, so it must not be touched before attach; it is only used when
    // isLargeScreenFlag is true.
    private val galleryProvider by lazy { LayoutControllerStore.forContext(context) }
    // 为true时额外监听折叠状态
    private var isLayoutEnabled = false
    // When true, configuration changes are ignored, and in the non-large-screen path landscape
    // never hides the gallery.
    private val isPadLayoutFlag by lazy {
        ConferenceFeatureFlags.isAutoOrientationEnabled()
    }
    // When true, the landscape check uses galleryProvider's layout size and orientation instead of
    // the context, and layout-config callbacks are registered.
    private val isLargeScreenFlag by lazy {
        ConferenceFeatureFlags.isEnablePhoneAutoOrientation()
    }
    private lateinit var galleryContainer: ViewGroup
    // Last value applied by setVisibility. It starts false, so a first result of false does
    // nothing and creates no fragment.
    private var visible = false

    // Must run before onSessionResume or any callback, since it initialises the lateinit fields
    // they read.
    fun attach(view: View, fragment: Fragment, session: IConfSession?) {
        this.context = view.context
        this.parentFragment = fragment

        this.galleryContainer = view.findViewById<ViewGroup>(AppResources4.ViewIds.layout_speaker_mode_gallery)!!

        this.session = session
        this.isLayoutEnabled = GrayUtils.isHalfFoldEnabled(session)
    }

    override fun onSessionResume(attachEvent: AttachEvent?) {
        MemberNodeManager.getInstance(session)?.addRangeListener(this)
        getPageLayoutMode()?.addListener(this)
        LocalFocusNodeManager.getInstance(session)?.addFocusListener(this)
        session?.addMemberListener(this)
        // 添加显示模式监听器
        DisplayModeManager.getInstance(session)?.addModeListener(this)
        // The layout-change listener is added only under this flag, matching the removal in
        // onSessionPause.
        if (isLargeScreenFlag) {
            galleryProvider.addLayoutChangeListener(this)
        }
        // Both branches register the doc listener and refresh once. The initial refresh reads
        // fold, member and display state directly, so the first result does not wait for a
        // callback.
        if (isLayoutEnabled) {
            CollaborativeController.forSession(session)?.addDocListener(this)
            FoldStatusManager.getInstance(session)?.addListener(this)
            refreshVisibility()
        } else {
            refreshVisibility()
            CollaborativeController.forSession(session)?.addDocListener(this)
        }
    }

    // Mirrors onSessionResume. Flag-guarded listeners are removed under the same flags that added
    // them.
    override fun onSessionPause(viewStateMarker: ViewStateMarker?) {
        MemberNodeManager.getInstance(session)?.removeRangeListener(this)
        getPageLayoutMode()?.removeListener(this)
        CollaborativeController.forSession(session)?.removeDocListener(this)
        if (isLayoutEnabled) {
            FoldStatusManager.getInstance(session)?.removeListener(this)
        }
        if (isLargeScreenFlag) {
            galleryProvider.removeLayoutChangeListener(this)
        }
        // 移除显示模式监听器
        DisplayModeManager.getInstance(session)?.removeModeListener(this)
        session?.removeMemberListener(this)
        LocalFocusNodeManager.getInstance(session)?.removeFocusListener(this)
    }

    // Only a layout-mode change whose value is a LayoutMode, or any HideNotJoinedMember change,
    // refreshes; other keys are ignored.
    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.PageLayoutMode && value is LayoutMode) {
            refreshVisibility()
        } else if (key == TeleSettingKey.HideNotJoinedMember) {
            refreshVisibility()
        }
    }

    /**
     * 刷新Fragment（创建/显示/隐藏）
     */
    private fun refreshVisibility() {
        // getChildFragmentManager throws before the fragment is attached, so nothing is computed
        // or committed until isAdded; a later callback refreshes it.
        if (!parentFragment.isAdded) {
            return
        }
        val calcV = calcVisibility()
        setVisibility(calcV)
    }

    /**
     * 计算画廊Fragment的visibility
     */
    private fun calcVisibility(): Boolean {
        // A missing fold manager reads as unfolded, and a missing display manager never counts as
        // gallery mode.
        val isHalfFolding = FoldStatusManager.getInstance(session)?.isFolded() ?: false
        val isGalleryDisplayMode = (DisplayModeManager.getInstance(session)?.getDisplayMode()) == DisplayModeManager.DisplayMode.Gallery
        // If the setting itself is null, the comparison becomes null == Speaker, which is false.
        val isNormalLayoutMode = (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as LayoutModeSetting?)?.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker
        val isMultiMembers = getMemberCount() > 2
        val collaborativeController = CollaborativeController.forSession(session)
        // Counts as full sharing only when the controller exists and is both presenting and
        // syncing.
        val isSharingCollaborativeFull =
            collaborativeController != null && collaborativeController.isPresenting() && collaborativeController.isSyncing()
        val isNotLocalFocused = isNotLocalFocused()
        // With isLargeScreenFlag, a pad-type layout size or an orientation value of 1 allows
        // display. Otherwise, a non-landscape context or isPadLayoutFlag allows it.
        val isShowInLandscape = if (isLargeScreenFlag) {
            galleryProvider.getLayoutSize().isPadLayoutType() || galleryProvider.getScreenOrientation() == 1
        } else {
            !TeleConfHelper.isLandscape2(context) || isPadLayoutFlag
        }
        DebugLog2.log(
            LOG_TAG,
            "calcVisibility: isHalfFolding = [${isHalfFolding}], " +
                "isGalleryDisplayMode = [${isGalleryDisplayMode}], " +
                "isNormalLayoutMode = [${isNormalLayoutMode}], " +
                "isMultiMembers = [${isMultiMembers}], " +
                "isSharingCollaborativeFull = [${isSharingCollaborativeFull}], " +
                "isNotLocalFocused = [${isNotLocalFocused}], " +
                "isShowInLandscape = [${isShowInLandscape}]"
        )

        // Same as isHalfFolding || (all six conditions). For example, folded with one member
        // returns true, while unfolded with a local focus returns false.
        return !(!isHalfFolding && !(isNormalLayoutMode && isGalleryDisplayMode && isMultiMembers && !isSharingCollaborativeFull && isNotLocalFocused && isShowInLandscape))
    }

    private fun isNotLocalFocused(): Boolean {
        // True both when there is no focus manager and when it has no focused node.
        val focusedMember = LocalFocusNodeManager.getInstance(session)?.focusedNode
        return focusedMember == null
    }

    private fun getMemberCount(): Int {
        // Calling members add at most one however many there are. For example, 2 member nodes plus
        // 3 calling members give 3, which passes the > 2 test.
        val hasCallingMember = session?.let { CallingMemberSession.getInstance(it) }?.let { if (it.hasCallingMembers()) 1 else 0 } ?: 0
        return hasCallingMember + (MemberNodeManager.getInstance(session)?.getMemberNodeCount() ?: 0)
    }

    // 首次显示时创建并添加Fragment，之后只通过show/hide切换
    private fun setVisibility(k: Boolean) {
        DebugLog2.log(LOG_TAG, "setVisibility: $k")
        // Skipping equal values stops repeated refreshes from committing redundant transactions or
        // re-notifying the full-screen selector.
        if (visible == k) {
            DebugLog2.log(LOG_TAG, "setVisibility, equals: $k")
            return
        }
        // Receives the inverse flag, once per actual change, before any transaction.
        FullScreenNodeSelector.getInstance(session)?.getListener()?.onLayoutModeChanged(!k)
        visible = k
        // Looked up by tag, so a fragment the manager already holds is reused rather than added a
        // second time.
        val fragmentInTree = parentFragment.childFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        if (fragmentInTree == null) {
            DebugLog2.log(LOG_TAG, "setVisibility, fragmentInTree is null: $k")
            // A hide request with no fragment only records visible = false.
            if (k) {
                // commitNowAllowingStateLoss runs synchronously, so the next findFragmentByTag
                // sees this fragment. Allowing state loss lets it commit after the parent's state
                // is saved.
                val speakerModeGalleryFragment = MoziVideoConfRunningSpeakerModeGalleryFragment()
                // 只需要添加子Fragment
                parentFragment.childFragmentManager.beginTransaction()
                    .replace(AppResources4.ViewIds.layout_speaker_mode_gallery, speakerModeGalleryFragment, FRAGMENT_TAG)
                    .commitNowAllowingStateLoss()
            }
        } else {
            // 调用Fragment更新可见性
            DebugLog2.log(LOG_TAG, "setVisibility, onFragmentVisibilityChange: $k")
            (fragmentInTree as? OnEnabledChangedListener)?.onEnabledChanged(k)
            // onEnabledChanged reaches the fragment only if it implements
            // OnEnabledChangedListener, and it runs before this show or hide, which is committed
            // asynchronously.
            parentFragment.childFragmentManager.beginTransaction()
                .apply {
                    if (k) {
                        show(fragmentInTree)
                    } else {
                        hide(fragmentInTree)
                    }
                }
                .commitAllowingStateLoss()
        }
    }

    // 显示模式变更
    override fun onDisplayModeChanged(mode: DisplayModeManager.DisplayMode?) {
        refreshVisibility()
    }

    // 成员变更
    override fun onMemberAdd(member: ConfMember?) {
        refreshVisibility()
    }

    override fun onMemberRemove(member: ConfMember?) {
        refreshVisibility()
    }

    // No refresh here; only additions, removals and detailed range changes trigger one.
    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
    }

    // 焦点Member 变更
    override fun onFocusChanged(oldNode: MemberNode?, newNode: MemberNode?) {
        refreshVisibility()
    }

    /**
     * 将可见状态转发给子Fragment
     */
    override fun setVisibleState(visibleState: Boolean) {
        (parentFragment.childFragmentManager.findFragmentByTag(FRAGMENT_TAG) as VisibilityAware?)?.setVisibleState(visibleState)
    }

    // 协作共享回调
    override fun onUpdate(value: Int) {
        refreshVisibility()
    }

    override fun onStateChange2(oldInfo: CollaborativeSessionInfo?, newInfo: CollaborativeSessionInfo?) {
        refreshVisibility()
    }

    // Left empty; onRangeChangedDetail is the range callback that refreshes.
    override fun onRangeChanged(changeRange: ChangeRange) {
    }

    override fun onRangeChangedDetail(changeRange: ChangeRange, addedMemberNodes: MutableList<MemberNode>, removedMemberNodes: MutableList<MemberNode>) {
        refreshVisibility()
    }

    // Returns early under isPadLayoutFlag. Otherwise it refreshes only on a real orientation
    // change, so portrait followed by portrait does nothing.
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (isPadLayoutFlag) {
            return
        }
        lastOrientation?.run {
            if (this == newConfig.orientation) {
                return
            }
        }
        // 记录当前屏幕方向
        lastOrientation = newConfig.orientation
        refreshVisibility()
    }

    // 获取布局模式
    private fun getPageLayoutMode(): LayoutModeSetting? =
        TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting

    // 布局配置变化回调
    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        // Delivered only when isLargeScreenFlag registered this listener.
        refreshVisibility()
    }

    // 半折回调
    override fun onFoldStatusChanged(folded: Boolean) {
        // Delivered only when isLayoutEnabled registered this listener.
        refreshVisibility()
    }

    companion object {
        private const val LOG_TAG = "SpeakerModeGalleryFragmentManager"
        /**
         * Identifies the child fragment for both setVisibility and setVisibleState.
         */
        private const val FRAGMENT_TAG = "speaker_gallery"
    }
}
