/*
 * Runs sonic detection of a nearby room device for the current session and shows its progress.
 * onViewCreated sets the tips, the image and the ripple animation, disables the join button and
 * starts detection. A found room stops the ripple, shows the room name and enables joining, which
 * uses the stored result. A failure hands over to the host activity. onDestroy stops the detector
 * and the ripple.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.activity.TransConfToRoomsActivity
import com.alibaba.android.teleconf.widget.RipperAnimationView
import taurus.AppContextHolder
import taurus.ConfEngine
import taurus.FocusVideoLauncher
import taurus.R
import taurus.SonicRoomDetector

class TransDeviceDetectingFragment : DingtalkBaseFragment() {
    /**
     * Set by startDetection and checked again by joinRoom before switching.
     */
    private var session: IConfSession? = null
    private var detector: SonicRoomDetector? = null
    private var ripperView: RipperAnimationView? = null
    /**
     * Set only when a room is found. joinRoom does nothing while it is null.
     */
    private var detectResult: SonicRoomDetector.DetectResult2? = null

    companion object {
        val TAG = "TransDeviceDetectFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_trans_device_detect
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.let {
            it.findViewById<TextView>(R.id.dt_conf_trans_device_tips)?.let {
                it.text = getText(R.string.dt_conf_to_room_connnect_tips)
            }

            it.findViewById<TextView>(R.id.dt_conf_trans_device_msg)?.let {
                it.text = getText(R.string.dt_conf_to_room_progress_tips)
            }

            it.findViewById<ImageView>(R.id.dt_conf_trans_device_img)?.let {
                it.setImageResource(R.drawable.conf_trans_device_detecting)
            }

            // Lets the user leave detection for manual code entry, but only when hosted by
            // TransConfToRoomsActivity.
            it.findViewById<View>(R.id.dt_conf_trans_device_with_code)?.let {
                it.setOnClickListener {
                    if (host is TransConfToRoomsActivity) {
                        (host as TransConfToRoomsActivity).showManualMode()
                    }
                }
            }

            it.findViewById<View>(R.id.dt_conf_trans_device_btn)?.let {
                it.setOnClickListener {
                    joinRoom()
                }
            }

            // Stays disabled until showDetectResult enables it, so joinRoom cannot run before a
            // room is found.
            it.findViewById<View>(R.id.dt_conf_trans_device_btn)?.apply {
                isEnabled = false
            }

            ripperView = it.findViewById(R.id.dt_conf_trans_device_animation)
            ripperView?.let {
                it.setRipperDrawable(R.drawable.conf_trans_device_sound_wave)
            }
        }

        startDetection()
    }

    /**
     * With no current session it returns early: no detector is created, the ripple never starts
     * and the join button stays disabled.
     */
    fun startDetection() {
        session = ConfEngine.getInstance().currentSession
        val conf = session ?: return

        detector = SonicRoomDetector(AppContextHolder.getInstance().context, conf)
        ripperView?.let {
            it.visibility = View.VISIBLE
        }

        ripperView?.let {
            it.startRipple()
        }

        detector?.let {
            it.start(object : SonicRoomDetector.DetectCallback2 {
                // Both outcomes first stop and hide the ripple, then update the page.
                override fun onRoomFound(result: SonicRoomDetector.DetectResult2) {
                    ripperView?.let {
                        it.stopRipple()
                    }
                    ripperView?.let {
                        it.visibility = View.GONE
                    }
                    showDetectResult(result)
                }

                override fun onDetectFailed(errorCode: Int, message: String?) {
                    ripperView?.let {
                        it.stopRipple()
                    }
                    ripperView?.let {
                        it.visibility = View.GONE
                    }
                    showDetectError(errorCode, message)
                }
            })
        }
    }

    private fun joinRoom() {
        // An ended session is ignored, so no switch is attempted after the meeting is over.
        if (session == null || session?.state == IConfSession.ConfState.Ended) {
            return
        }

        val detectResult = detectResult ?: return
        // Passes the detected code together with the detection result to the focus-video launcher.
        FocusVideoLauncher.openFocusVideoBySwitch(activity, session, detectResult.code, detectResult.result)
    }

    private fun showDetectResult(result: SonicRoomDetector.DetectResult2?) {
        detectResult = result
        view?.findViewById<TextView>(R.id.dt_conf_trans_device_tips)?.let {
            it.text = getText(R.string.dt_conf_to_room_switch_tips)
        }

        view?.findViewById<TextView>(R.id.dt_conf_trans_device_msg)?.let {
            // Shows the found room's name; a null result leaves the text empty.
            it.text = result?.result?.roomName
        }

        view?.let {
            it.findViewById<ImageView>(R.id.dt_conf_trans_device_img)?.let {
                it.setImageResource(R.drawable.conf_trans_device_detected)
            }
        }

        view?.findViewById<View>(R.id.dt_conf_trans_device_btn)?.let {
            it.isEnabled = true
        }
    }

    /**
     * errorCode and message are not passed on. The host gets a null reason and 0 for the image.
     */
    private fun showDetectError(errorCode: Int, message: String?) {
        if (host is TransConfToRoomsActivity) {
            (host as TransConfToRoomsActivity).showDetectFailure(null, 0)
        }
    }

    /**
     * Stops the detector and the ripple so neither keeps running after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        detector?.let {
            it.stop()
        }

        ripperView?.let {
            it.stopRipple()
        }
    }
}
