/*
 * Processor of the Ding tab: it has no page of its own; selecting it opens the Ding module's page.
 */
package taurus

import android.content.Context

import androidx.fragment.app.Fragment

import com.alibaba.android.ding.base.interfaces.DingInterface

class DingNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {

    override fun createFragment(): Fragment? {
        return null
    }

    override fun onSelected(context: Context) {
        DingInterface.getInterfaceImpl().nav2DingPage(context, null)
    }
}
