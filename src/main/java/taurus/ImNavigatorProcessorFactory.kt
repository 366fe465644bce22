/*
 * Makes the processor of the messages tab (id "conversationList"): its page is the conversation
 * list, MessageFragment, the page the message navigation tab ("taurus_navigation_tab_im") hands
 * out, as the work and mine processors make the pages of their tabs.
 */
package taurus

import com.alibaba.taurus.im.fragment.MessageFragment

class ImNavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "conversationList"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return FragmentNavigatorProcessor(model) { MessageFragment() }
    }
}
