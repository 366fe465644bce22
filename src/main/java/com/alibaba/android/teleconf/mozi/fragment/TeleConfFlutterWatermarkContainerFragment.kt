/*
 * Hosts a given watermark fragment inside a bottom-sheet container tied to one conference session,
 * and closes itself once that session's watermark bridge reports the page finished. The finish
 * listener is set in onCreateView before the base view is built and cleared in onDestroyView. No
 * bridge for the session means no listener and no automatic close.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alibaba.android.mozisdk.conf.IConfSession

import taurus.WatermarkEventManager

internal class TeleConfFlutterWatermarkContainerFragment constructor(
    private val watermarkFragment: Fragment,
    private val confSession: IConfSession?
) : AbstractBottomSheetDialogContainerFragment() {

    override fun getActivity2(): Fragment {
        return watermarkFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //监听flutter加载完成
        val bridge = WatermarkEventManager.of(confSession)
        bridge?.let {
            it.setPageFinishListener {
                // Allowing state loss lets the close go through even if the callback arrives after
                // the host's state was saved.
                dismissAllowingStateLoss()
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the callback so a finish report arriving after the view is gone no longer
        // dismisses this container.
        val bridge = WatermarkEventManager.of(confSession)
        bridge?.let {
            it.setPageFinishListener(null)
        }
    }

    override fun getHeightMode(): Int {
        return 2
    }

    override fun isAnchorVisible(): Boolean {
        return false
    }

    companion object {
        const val TAG = "TeleConfFlutterWatermarkContainerFragment"
    }
}
