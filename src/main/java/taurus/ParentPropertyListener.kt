/*
 * When the request succeeds, the raw parent property is set on the child conversation, then parsed
 * into the shared message policy (EncryptedMessageBase). Failures are ignored.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMGetParentConvPropertyListener
import com.alibaba.wukong.im.Conversation

class ParentPropertyListener(private val conversation: Conversation) :
    AIMGetParentConvPropertyListener {
    override fun OnSuccess(property: String) {
        conversation.setConfigurationProperty(property)
        val entity = ConversationPropertyParser.parse(property)
        EncryptedMessageBase.setSharedInstance(entity)
    }

    override fun OnFailure(error: AIMError) {
        //ignore
    }
}
