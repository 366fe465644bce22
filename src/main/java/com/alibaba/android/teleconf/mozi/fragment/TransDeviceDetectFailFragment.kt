/*
 * Shows the failure page of room-device detection. The reason text and image come from the
 * arguments under FAIL_REASON_KEY and FAIL_IMAGE_KEY. The enter-code button hands control to the
 * host activity's manual mode.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.teleconf.mozi.activity.TransConfToRoomsActivity
import taurus.R

class TransDeviceDetectFailFragment : DingtalkBaseFragment() {
    companion object {
        const val FAIL_REASON_KEY = "fail_reason"
        const val FAIL_IMAGE_KEY = "fail_image"
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_trans_device_detect_failed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var retView = super.onCreateView(inflater, container, savedInstanceState)
        retView?.let {
            // The click only acts when the host is TransConfToRoomsActivity; under any other host
            // it does nothing.
            it.findViewById<View>(R.id.dt_conf_trans_device_btn_with_code)?.let {
                it.setOnClickListener {
                    if (host is TransConfToRoomsActivity) {
                        (host as TransConfToRoomsActivity).showManualMode()
                    }
                }
            }
        }

        // With no reason argument, the layout's own message text stays.
        arguments?.getString(FAIL_REASON_KEY)?.let { reason ->
            retView?.findViewById<TextView>(R.id.dt_conf_trans_device_msg)?.let {
                it.text = reason
            }
        }

        // getInt returns 0 when the key is absent, and 0 is treated as no image, so the layout's
        // default image is kept.
        var resId: Int? = arguments?.getInt(FAIL_IMAGE_KEY, 0)
        resId?.let { id ->
            if (id != 0) {
                retView?.let {
                    it.findViewById<ImageView>(R.id.dt_conf_trans_device_img)?.let {
                        it.setImageResource(id)
                    }
                }
            }
        }
        return retView
    }
}
