/*
 * Drives a waiting-room switch that turns the camera on or off, backed by the ConfPreset's camera
 * flag. inflate2 stores the init context, sets the title and click handler, then applies and shows
 * the preset's current state. A click asks applyCameraState for the opposite of the preset value.
 * Turning on first runs a camera permission check unless one has already succeeded, and
 * onPermissionResult then writes the state. updateCamera keeps the local preset and, when a
 * session exists, the session's video and its preset in step.
 */
package taurus

import android.app.Activity
import android.view.View
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfPreset
import taurus.BaseInflatedView.InitContext

class WaitingRoomCamera(private val preset: ConfPreset) : SwitchItem() {

    private var initContext: InitContext? = null
    /**
     * Set only when a permission check reports granted and never cleared, so later turn-ons skip
     * the check.
     */
    private var permissionGranted = false

    override fun inflate2(initContext: InitContext) {
        this.initContext = initContext
        super.inflate2(initContext)
        titleView.setText(AppResources.StringIds.dt_conf_waiting_room_enable_cam)
        switchView.setOnClickListener { onCameraClicked(this, it) }
        applyCameraState(isCameraOpen())
        refreshCameraState()
    }

    private fun refreshCameraState() {
        val isOpen = isCameraOpen()
        switchView.setChecked(isOpen)
    }

    private fun applyCameraState(open: Boolean) {
        if (!open) {
            updateCamera(false)
            return
        }

        if (!permissionGranted) {
            // The permission check needs an Activity, so the init context's context is cast to
            // one.
            val context = initContext?.context as Activity
            CameraPermissionChecker.check(context) { onPermissionResult(this, it) }
        } else {
            updateCamera(true)
        }
    }

    private fun updateCamera(open: Boolean) {
        preset.setCameraOpen(open)

        initContext?.confSession?.let {
            it.setVideoEnabled(open, ConfMember.StateCause.Self)
            it.preset.setCameraOpen(open)
        }
    }

    private fun isCameraOpen() = preset.isCameraOpen()


    companion object {
        private fun onPermissionResult(camera: WaitingRoomCamera, granted: Boolean) {
            if (granted) {
                camera.permissionGranted = true
                camera.updateCamera(true)
            } else {
                camera.updateCamera(false)
            }
            camera.refreshCameraState()
        }

        private fun onCameraClicked(camera: WaitingRoomCamera, view: View) {
            camera.applyCameraState(!camera.isCameraOpen())
            // The reported event is chosen from the switch as refreshed here, which reflects the
            // preset rather than the requested value.
            camera.refreshCameraState()

            if (camera.switchView.isChecked()) {
                ClickReporter.reportClick("join_meeting_enter_waiting_room_video_turn_on")
            } else {
                ClickReporter.reportClick("join_meeting_enter_waiting_room_video_turn_off")
            }
        }
    }
}
