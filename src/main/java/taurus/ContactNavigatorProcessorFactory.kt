/*
 * Makes the processor of the contacts tab (id "contact"): its page is the contact module's home
 * contact fragment.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface

class ContactNavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "contact"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return FragmentNavigatorProcessor(model) { ContactInterface.getInterfaceImpl().getHomeContactFragment(null) }
    }
}
