/*
 * Processor of an AI-agent tab: the agent's view is bound to the bar by NavigatorManager; selecting
 * the tab opens the tab's URL in the web container.
 */
package taurus

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.Fragment

class AiAgentNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {

    override fun createFragment(): Fragment? {
        return null
    }

    override fun onSelected(context: Context) {
        val url = model.url
        if (!TextUtils.isEmpty(url)) {
            ServiceLocator2.getService(TaurusWebContainer::class.java)?.presentUrl(url, null)
        }
    }
}
