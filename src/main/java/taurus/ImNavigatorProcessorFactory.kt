/*
 * Makes the processor of the messages tab (id "conversationList"): its page is the IM module's
 * conversation list fragment.
 */
package taurus

import com.alibaba.android.dingtalkim.base.IMInterface

class ImNavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "conversationList"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return FragmentNavigatorProcessor(model) { IMInterface.getInterfaceImpl().getConversationFragment() }
    }
}
