/*
 * Runs a timed group-photo capture screen. The local camera preview counts down, a shutter mask
 * flashes, and then the captured image is shown with a second countdown before the screen closes.
 * Timing comes from two runnables that re-post themselves on the main-thread handler, while the
 * shared snapshot task's state picks the title, the button label and which view is visible.
 * onActivityCreated starts the preview countdown and onStart subscribes to task state changes.
 * onStop unsubscribes, stops the countdown and finishes a task that is still previewing or
 * resulting.
 */
package com.alibaba.android.teleconf.mozi.biz.groupphoto.ui

import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.moziapp.ui.MoziMemberItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask

import java.io.File

import taurus.ActivityUtils
import taurus.ConfDecoupledCameraActionHelper
import taurus.ConfEngine
import taurus.ContactUtils
import taurus.Dimens
import taurus.MainThreadHandler
import taurus.MemberNodeManager
import taurus.R
import taurus.ScaleStrategies
import taurus.SnapshotManager

class SnapshotCountdownFragment : DingtalkBaseFragment(),
    SnapshotTask.StateListener {
    override fun getLayoutId(): Int {
        return R.layout.teleconf_fragment_snapshot_countdown
    }

    private lateinit var titleView: TextView
    private lateinit var resultImageView: AvatarImageView
    private lateinit var localStreamView: MoziMemberItemView
    private lateinit var maskView: View
    private lateinit var shutterAnimator: ObjectAnimator
    private lateinit var countDownTextView: TextView
    private lateinit var actionButton: TextView

    /**
     * Guards showResult so the preview is swapped for the image only once, even though updateViews
     * calls it on every result tick.
     */
    private var resultShown = false

    private var previewCountdown = 0
    private var resultCountdown = 0

    /**
     * True only between onResume and onPause; onStateChanged ignores Resulting while this is
     * false.
     */
    private var resumed = false

    private val session: IConfSession? = ConfEngine.getInstance().getCurrentSession()
    private val cameraHelper: ConfDecoupledCameraActionHelper? =
        ConfDecoupledCameraActionHelper.findHelper(session)
    private val snapshotManager =
        SnapshotManager.getInstance(session)
    /**
     * Read once when the fragment is built; if no task is running, the button, title updates and
     * state-driven actions do nothing.
     */
    private var task: SnapshotTask? = snapshotManager?.runningTask
    private val memberNodeManager: MemberNodeManager? =
        MemberNodeManager.getInstance(session)

    // Ticks once per second until the snapshot is taken.
    private val countdownRunnable = object : Runnable {
        override fun run() {
            // Decrements before displaying. Starting from 6, the first call shows 5, and the sixth
            // call reaches 0 and fires the shutter, about five seconds after the first call.
            previewCountdown--
            countDownTextView.text = "$previewCountdown"
            if (previewCountdown == 0) {
                startShutter()
            } else {
                MainThreadHandler.getHandler().postDelayed(this, 1000)
            }
        }
    }

    // Ticks once per second while the result is shown, then closes it.
    private val resultRunnable = object : Runnable {
        override fun run() {
            // Decrements before refreshing. Starting from 4, the button shows 3, 2, 1 and then 0,
            // and the screen closes about three seconds after Resulting.
            resultCountdown--
            updateViews()
            if (resultCountdown == 0) {
                cancelShutter()
            } else {
                MainThreadHandler.getHandler().postDelayed(this, 1000)
            }
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.title)
        resultImageView = view.findViewById(R.id.result)
        resultImageView.visibility = View.GONE
        // The image is sized from the smaller side of the photo resolution; with no task or
        // resolution, the default size stays.
        task?.snapshotInfo?.photoResolution?.apply {
            resultImageView.setTFSImageSize(
                ActivityUtils.convertToPx(
                    view.context,
                    kotlin.math.min(width, height).toFloat()
                ).toInt()
            )
        }
        localStreamView = view.findViewById(R.id.preview)
        maskView = view.findViewById(R.id.mask)
        // Alpha goes 0 to 1 and back to 0 over 600 ms, giving a single flash.
        shutterAnimator =
            ObjectAnimator
                .ofFloat(maskView, View.ALPHA, 0f, 1f, 0f)
                .apply {
                    duration = 600
                    interpolator = LinearInterpolator()
                }
        countDownTextView = view.findViewById(R.id.count_down)
        actionButton = view.findViewById(R.id.toggle_camera)
        // The same button toggles the camera while previewing and dismisses the result early while
        // resulting.
        actionButton.setOnClickListener {
            when (task?.state) {
                SnapshotTask.State.Previewing -> {
                    if (session == null) {
                        return@setOnClickListener
                    }
                    // The new camera state is the inverse of session.isRunning, which updateViews
                    // also reads to pick the button label.
                    val wantOn = !session.isRunning
                    cameraHelper?.setLocalCameraOn(wantOn)
                    if (wantOn) {
                        session.setNoiseSuppression(true)
                    }
                    updateViews()
                }
                SnapshotTask.State.Resulting -> cancelShutter()
                else -> {}
            }
        }
    }

    private fun updateViews() {
        val state = task?.state ?: return

        // States ranked before Resulting get the in-progress title; Resulting and any later state
        // get the closing title.
        if (state.ordinal < SnapshotTask.State.Resulting.ordinal) {
            titleView.text = getString(R.string.dt_conf_group_photo_snapshot_title)
        } else {
            titleView.text = getString(R.string.dt_conf_group_photo_snapshot_title_end)
        }

        when (state) {
            SnapshotTask.State.Previewing -> {
                if (session == null) {
                    return
                }
                if (session.isRunning) {
                    actionButton.text =
                        getString(R.string.dt_conf_group_photo_snapshot_camera_off)
                } else {
                    actionButton.text =
                        getString(R.string.dt_conf_group_photo_snapshot_camera_on)
                }
            }
            SnapshotTask.State.Resulting -> {
                // Appends the seconds left, e.g. " 3" on the first result tick.
                actionButton.text =
                    getString(R.string.dt_conf_room_i_known) + " $resultCountdown"
                showResult()
            }
            else -> {}
        }
    }

    private fun showResult() {
        if (resultShown) {
            return
        }
        resultShown = true
        localStreamView.visibility = View.GONE
        localStreamView.stopRender()
        // Safe to assert here only because updateViews has already returned when task is null.
        // mediaId is treated as a local file path; without it, the current user's avatar is shown
        // instead.
        val image = task!!.mediaId
        if (image != null) {
            resultImageView.setImageURI(Uri.fromFile(File(image)))
        } else {
            resultImageView.loadAvatar(
                ContactUtils.getCurrentNick2(),
                ContactUtils.getCurrentMediaId2()
            )
        }
        resultImageView.visibility = View.VISIBLE
    }

    private fun startShutter() {
        // Drops any pending tick so the countdown cannot fire the shutter twice.
        MainThreadHandler.getHandler().removeCallbacks(countdownRunnable)
        task?.advance()
        shutterAnimator.start()
    }

    private fun cancelShutter() {
        // Removing pending result ticks matters when the button ends the result early; otherwise a
        // later tick would advance the task a second time.
        MainThreadHandler.getHandler().removeCallbacks(resultRunnable)
        shutterAnimator.cancel()
        task?.advance()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a session nothing can render, so the enclosing dialog is dismissed.
        if (session == null) {
            val dialogFragment = parentFragment as DialogFragment?
            dialogFragment?.dismissAllowingStateLoss()
            return
        }

        localStreamView.bindSession(session)
        localStreamView.setRenderScaleEnabled(false)
        localStreamView.setRoundCorner(true)
        localStreamView.setRadiusSize(Dimens.radius)
        localStreamView.setDecorViewStyle(2)
        localStreamView.bindNode(memberNodeManager?.getMasterNode(session.self), null)
        localStreamView.render
            .setScaleProvider(ScaleStrategies.fillScaleStrategy())
        // Gives a starting value of 6, so five visible seconds count down before the shutter.
        previewCountdown = SNAPSHOT_COUNT * 2
        countdownRunnable.run()
        updateViews()
    }

    override fun onStart() {
        super.onStart()
        snapshotManager?.addListener(this)
        // Pushes the running task's current state through onStateChanged once, right after
        // subscribing.
        snapshotManager?.apply {
            runningTask?.state?.apply {
                onStateChanged(this)
            }
        }
        // Paired with endParallelOperation in onStop.
        cameraHelper?.beginParallelOperation(true)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Rendering restarts only while the preview is still visible; after showResult hides it,
        // the preview stays stopped.
        if (localStreamView.visibility == View.VISIBLE) {
            localStreamView.startRender()
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        localStreamView.stopRender()
    }

    override fun onStop() {
        super.onStop()
        snapshotManager?.removeListener(this)
        MainThreadHandler.getHandler().removeCallbacks(countdownRunnable)
        MainThreadHandler.getHandler().removeCallbacks(resultRunnable)
        // Only a task still in Previewing or Resulting is finished when the screen stops.
        task?.run {
            val current = task?.state
            if (current == SnapshotTask.State.Previewing || current == SnapshotTask.State.Resulting
            ) {
                finish()
            }
        }

        cameraHelper?.endParallelOperation()
    }

    override fun onStateChanged(state: SnapshotTask.State) {
        when (state) {
            SnapshotTask.State.Resulting -> {
                if (!resumed) {
                    return
                }
                // Starts at 4 so that the first tick, run immediately below, shows 3.
                resultCountdown = SNAPSHOT_COUNT + 1
                resultRunnable.run()
            }
            else -> {}
        }
    }

    companion object {

        /**
         * Sets both countdowns: preview ticks start from twice this value and result ticks from
         * one more than it.
         */
        private const val SNAPSHOT_COUNT = 3
    }
}
