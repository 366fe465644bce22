/*
 * Hosts the running-conference screen and swaps in either a normal child fragment or a half-fold
 * child fragment, based on the fold state that FoldStatusManager reports for the current session.
 * The session is fetched in onActivityCreated. onResume applies the current fold state and then
 * listens for changes, and onPause stops listening. Configuration changes re-check the choice only
 * when the adaptive-layout flag is on. Both children are created lazily and reused, and
 * screen-lock queries go to whichever child is shown.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.IConfSession

import taurus.AppResources4
import taurus.ConferenceFeatureFlags
import taurus.ConfEngine
import taurus.FoldStatusManager
import taurus.ScreenLockable
import taurus.isLandscape
import taurus.requestLandscape
import taurus.setFullscreen

class MoziVideoConfRunningFragment : DingtalkBaseFragment(),
    FoldStatusManager.FoldStatusListener, ScreenLockable {

    private var confSession: IConfSession? = null

    /**
     * Built only on first use; later switches back reuse this same instance.
     */
    private val normalFragmentLazy = lazy {
        TeleVideoConfRunningV3Fragment()
    }
    private val mNormalRunningFragment: TeleVideoConfRunningV3Fragment
        get() = normalFragmentLazy.value

    private val halfFoldFragmentLazy = lazy {
        TeleVideoConfRunningV3HalfFoldFragment()
    }
    private val mHalfFoldRunningFragment: TeleVideoConfRunningV3HalfFoldFragment
        get() = halfFoldFragmentLazy.value

    /**
     * The child last committed, compared against the new choice so that no replace happens when
     * the choice is unchanged.
     */
    private var currentFragment: Fragment? = null

    /**
     * Read once and then cached for this fragment's lifetime, so a later change to the flag has no
     * effect here.
     */
    private val autoOrientationEnabledLazy = lazy {
        ConferenceFeatureFlags.isAutoOrientationEnabled()
    }
    private val isAutoOrientationEnabled
        get() = autoOrientationEnabledLazy.value

    /**
     * No layout resource is used; onCreateView builds the container in code.
     */
    override fun getLayoutId(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The id lets the child fragment transaction use this FrameLayout as its container.
        return FrameLayout(inflater.context).apply {
            id = AppResources4.ViewIds.layout_root
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This must run before onResume, because FoldStatusManager is looked up by this session.
        confSession = ConfEngine.getInstance().currentSession
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (isAutoOrientationEnabled) {
            updateContentFragment()
        }
    }

    private fun updateContentFragment() {
        // If getInstance returns null, isFolded is not true, so the normal fragment is chosen.
        val fragment = FoldStatusManager.getInstance(confSession).run {
            if (this?.isFolded() == true) {
                mHalfFoldRunningFragment
            } else {
                mNormalRunningFragment
            }
        }
        if (fragment == currentFragment) {
            return
        }
        currentFragment = fragment
        // Without adaptive layout, an activity that is already landscape is asked to stay
        // landscape, and fullscreen follows its orientation.
        if (!isAutoOrientationEnabled) {
            activity?.takeIf { it.isLandscape() }?.apply {
                requestLandscape("half folding")
                setFullscreen(isLandscape())
            }
        }
        // Allowing state loss lets a fold event that arrives after state is saved still switch the
        // child, though that switch may not be restored later.
        childFragmentManager.beginTransaction()
            .replace(AppResources4.ViewIds.layout_root, fragment, "fragment_mozi_running_content")
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()

        // Applying the current state before registering covers folds made while paused; for
        // example, folding while paused gives the half-fold child on resume.
        FoldStatusManager.getInstance(confSession)?.apply {
            onFoldStatusChanged(isFolded())
            addListener(this@MoziVideoConfRunningFragment)
        } ?: updateContentFragment()
    }

    override fun onPause() {
        super.onPause()

        FoldStatusManager.getInstance(confSession)?.apply {
            removeListener(this@MoziVideoConfRunningFragment)
        }
    }

    override fun isLocked(): Boolean {
        // False when there is no current child or it does not implement ScreenLockable.
        return (currentFragment as? ScreenLockable)?.isLocked() ?: false
    }

    override fun onFoldStatusChanged(folded: Boolean) {
        updateContentFragment()
    }
}
