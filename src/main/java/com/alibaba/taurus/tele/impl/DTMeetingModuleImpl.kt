/*
 * Implements the meeting module by passing each request to MeetingManager or TelConfInterface.
 */
package com.alibaba.taurus.tele.impl

import android.app.Activity
import android.content.Context
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface
import taurus.BundleUtils3
import taurus.MeetingLog
import taurus.MeetingManager

/**
 * 视频会议功能模块BU
 */
class DTMeetingModuleImpl : DTMeetingModuleInterface() {

    override fun exitMeeting() {
        MeetingManager.instance.init()
    }

    override fun navToQuickStart(activity: Activity, uid: String) {
        val identityObject = UserIdentityObject()
        // If the uid does not parse, the error is logged and the dialog still opens, with an
        // identity that has no uid and is not marked active.
        try {
            identityObject.uid = BundleUtils3.parseLong(uid)
            identityObject.isActive = true
        } catch (e: Exception) {
            MeetingLog.error("DTMeetingModuleImpl", "nav2QuickStartCallDialog exception: " + e.message)
        }
        TelConfInterface.getInterfaceImpl().nav2QuickStartCallDialog(activity, identityObject)
    }

    override fun navToConfHome(context: Context) {
        // Passes null as the second argument to navToConfHomePage.
        TelConfInterface.getInterfaceImpl().navToConfHomePage(context, null)
    }
}
