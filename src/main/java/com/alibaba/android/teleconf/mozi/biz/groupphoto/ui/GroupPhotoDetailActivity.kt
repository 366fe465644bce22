/*
 * Full-screen host for DetailFragment. Through ConfSessionProvider it gives the fragment the
 * conference session that was current when this activity was created. It finishes at once when
 * there is no session or the session has ended, and it finishes later if the session ends while it
 * is open. The theme is applied before super.onCreate, and the activity is recreated when dark
 * mode changes.
 */
package com.alibaba.android.teleconf.mozi.biz.groupphoto.ui

import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ActivityUtils
import taurus.ConfEngine
import taurus.ConfSessionProvider
import taurus.R
import taurus.ThemeManager
import taurus.setUserOrientationEnabled

class GroupPhotoDetailActivity : DingtalkBaseActivity(),
    IConfSession.StateListener, ConfSessionProvider {

    /**
     * Captured once when the activity is constructed. A session started later is not picked up.
     */
    private val confSession = ConfEngine.getInstance().currentSession
    override fun getConfSession(): IConfSession? {
        return confSession
    }

    private var lastDarkMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyThemeToContext(this, "pref", false)
        super.onCreate(savedInstanceState)

        this.lastDarkMode = ActivityUtils.isDarkMode()
        this.setUserOrientationEnabled(this.lastDarkMode)

        // Quits before a listener is added or any content is set. onDestroy's removal still runs,
        // with nothing to remove.
        if (confSession == null || confSession?.state == IConfSession.ConfState.Ended) {
            finish()
            return
        }

        confSession?.addStateListener(this)

        val contentContainer = FrameLayout(this).apply {
            id = R.id.content_container
        }

        this.setContentView(contentContainer)
        // commitAllowingStateLoss lets the fragment be added even if the state has already been
        // saved.
        this.supportFragmentManager
            .beginTransaction()
            .add(R.id.content_container, DetailFragment(), FRAGMENT_TAG)
            .commitAllowingStateLoss()
    }

    override fun onStateChange(oldStatus: IConfSession.ConfState, newStatus: IConfSession.ConfState) {
        if (newStatus == IConfSession.ConfState.Ended) {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a dark-mode flip recreates the activity, so the new theme can be applied. Other
        // configuration changes are handled in place.
        if (ActivityUtils.isDarkMode() != this.lastDarkMode) {
            this.recreate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        confSession?.removeStateListener(this)
    }

    companion object {
        private const val FRAGMENT_TAG = "content"
    }
}
