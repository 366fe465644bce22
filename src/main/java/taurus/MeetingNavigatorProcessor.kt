/*
 * Processor of the meeting tab: it has no page of its own; selecting it opens the meeting module's
 * conference home.
 */
package taurus

import android.content.Context

import androidx.fragment.app.Fragment

import com.alibaba.taurus.tele.api.DTMeetingModuleInterface

class MeetingNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {

    override fun createFragment(): Fragment? {
        return null
    }

    override fun onSelected(context: Context) {
        DTMeetingModuleInterface.getInstance()?.navToConfHome(context)
    }
}
