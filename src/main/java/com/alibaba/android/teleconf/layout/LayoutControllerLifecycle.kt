/*
 * Binds a LayoutController to an activity's lifecycle. ON_CREATE registers a local broadcast
 * receiver for a configuration-changed action. A broadcast that arrives while the activity is
 * resumed is applied at once; otherwise a flag defers it to the next ON_RESUME. ON_DESTROY
 * unregisters the receiver, detaches this observer, releases the controller and runs the optional
 * callback.
 */
package com.alibaba.android.teleconf.layout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import taurus.LayoutController
import taurus.Logger6

/**
 * 和Activity Lifecycle绑定的LayoutController
 */
class LayoutControllerLifecycle(
        private val activity: FragmentActivity,
        private val controller: LayoutController,
        private val onDestroyCallback: Runnable?
) : LifecycleEventObserver {

    private val configurationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The configuration is read from the activity's resources at the moment it is applied,
            // not taken from the intent.
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                controller.onConfigurationChanged(activity.resources.configuration)
            } else {
                // Not resumed yet: apply the configuration on the next ON_RESUME
                pendingConfigApply = true
            }
        }
    }

    /**
     * Only the receiver sets this flag, and only applyPendingConfig clears it.
     */
    private var pendingConfigApply = false

    private fun registerConfigurationReceiver() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                configurationReceiver,
                IntentFilter("intent_action_broadcast_configuration_changed")
        )
    }

    private fun applyPendingConfig() {
        if (pendingConfigApply) {
            logMessage("apply pending config")
            // The flag is cleared before applying, so several broadcasts received while paused
            // lead to a single onConfigurationChanged call with the current configuration.
            pendingConfigApply = false
            controller.onConfigurationChanged(activity.resources.configuration)
        }
    }

    /**
     * The receiver is unregistered first, so no broadcast can reach the controller after it is
     * released.
     */
    private fun release() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(configurationReceiver)
        activity.lifecycle.removeObserver(this)
        controller.release()
        onDestroyCallback?.run()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                registerConfigurationReceiver()
            }
            Lifecycle.Event.ON_RESUME -> {
                applyPendingConfig()
            }
            Lifecycle.Event.ON_DESTROY -> {
                release()
            }
            else -> {

            }
        }
    }

    private fun logMessage(message: String) {
        Logger6.log(TAG, "$message, act=$activity")
    }

    private companion object {
        private const val TAG = "LayoutControllerLifecycle"
    }

}
