/*
 * Shows, hides or swaps one tagged fragment inside a container. The operation is chosen from the
 * fragment found under the tag, the one createFragment returns and the shouldShow flag.
 * showFragment and hideFragment work inside the caller's transaction and leave committing to it.
 * Fold-state and focus callbacks re-run the same switch in a transaction of their own.
 * registerListeners must run before those callbacks can arrive, and unregisterListeners undoes it.
 */
package taurus

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 摘要
 * 1. 切换Fragment显示
 * 2. 提供Fragment相关监听器回调方法
 */
abstract class FragmentSwitcher(
    val confSession: IConfSession,
    private val containerLayout: ViewGroup,
    private val fragmentManager: FragmentManager,
    private val fragmentTag: String
) : FoldStatusManager.FoldStatusListener,
    LocalFocusNodeManager.FocusListener {

    private var shouldShow: Boolean = false

    @get:JvmName("lazyMainFragment")
    private val mainFragment: ControlPanelSelector by lazy { ControlPanelSelector(confSession) }

    /**
     * The !! throws on first access when the session has no instance; that first access is
     * normally in registerListeners.
     */
    @get:JvmName("lazyShareManager")
    private val shareManager: FoldStatusManager by lazy { FoldStatusManager.getInstance(confSession)!! }

    @get:JvmName("lazyLiveManager")
    private val liveManager: LocalFocusNodeManager by lazy { LocalFocusNodeManager.getInstance(confSession)!! }

    private val syncCommit : Boolean by lazy { ConferenceFeatureFlags.isDecorFragmentSyncCommit() }

    open fun isShowByDefault(): Boolean {
        return false
    }

    protected abstract fun getLogTag(): String

    private fun isSyncCommit() = syncCommit

    protected fun getMainFragment(): ControlPanelSelector {
        return mainFragment
    }

    private fun getShareManager(): FoldStatusManager {
        return shareManager
    }

    private fun getLiveManager(): LocalFocusNodeManager {
        return liveManager
    }

    protected abstract fun createFragment(): Fragment?

    fun showFragment(transaction: FragmentTransaction) {
        // This always sets shouldShow to true, whatever isShowByDefault returns.
        shouldShow = true
        switchFragment(transaction)
    }

    fun hideFragment(transaction: FragmentTransaction) {
        shouldShow = false
        switchFragment(transaction)
    }

    /**
     * Hides the fragment in a transaction of its own (a caller without a transaction at hand, such
     * as the running screen before collaborative content appears).
     */
    fun dismiss() {
        shouldShow = false
        switchFragment(null)
    }

    fun registerListeners() {
        getShareManager().addListener(this)
        getLiveManager().addFocusListener(this)
    }

    fun unregisterListeners() {
        getLiveManager().removeFocusListener(this)
        getShareManager().removeListener(this)
    }

    fun refreshFragment() {
        val fragment = fragmentManager.findFragmentByTag(fragmentTag)
        if (fragment is ScreenLockable) fragment.isLocked()

    }

    fun isFragmentVisible(): Boolean {
        // True only if a fragment is attached under the tag and the last show or hide request
        // asked to show it.
        return fragmentManager.findFragmentByTag(fragmentTag) != null && shouldShow
    }

    private fun switchFragment(transaction: FragmentTransaction?) {
        // createFragment runs on every switch and its result is prepared before comparison. The
        // show or hide branch applies only when it returns the very instance already attached.
        val targetFragment: Fragment? = createFragment()
        (targetFragment as? ConfEventAware)?.prepare()
        val fragment = fragmentManager.findFragmentByTag(fragmentTag)
        DebugLog2.log(getLogTag(), "switch: now = [${fragment?.javaClass?.name}], target = [${targetFragment?.javaClass?.name}]" +
                ", targetShow = [$shouldShow], syncCommit = [${isSyncCommit()}]")
        val beginTransaction = (transaction ?: fragmentManager.beginTransaction())
        // Examples: nothing attached with shouldShow false adds nothing. A different target with
        // shouldShow true replaces the current fragment. Hiding with a different or null target
        // removes the current fragment.
        if (fragment == null) {
            if (targetFragment != null && shouldShow) {
                beginTransaction.replace(containerLayout.id, targetFragment, fragmentTag)
            }
        } else if (fragment == targetFragment) {
            if (shouldShow) {
                beginTransaction.show(fragment)
            } else {
                beginTransaction.hide(fragment)
            }
        } else if (shouldShow && targetFragment != null) {
            beginTransaction.replace(containerLayout.id, targetFragment, fragmentTag)
        } else {
            beginTransaction.remove(fragment)
        }
        // A caller's transaction is left uncommitted. An own transaction is committed at once or
        // queued, depending on the feature flag, and both ways allow state loss.
        if (transaction == null) {
            if (isSyncCommit()) {
                beginTransaction.commitNowAllowingStateLoss()
            } else {
                beginTransaction.commitAllowingStateLoss()
            }
        }
    }


    override fun onFoldStatusChanged(isFolded: Boolean) {
        switchFragment(null)
    }

    override fun onFocusChanged(old: SubscribedStream?, current: SubscribedStream?) {
        switchFragment(null)
    }
}
