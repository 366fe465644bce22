/*
 * When the request succeeds, the raw parent property is set on the child conversation, then parsed
 * and saved through PropertyStore. Failures are ignored.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMGetParentConvPropertyListener
import com.alibaba.wukong.im.Conversation

class ParentPropertyListener(private val conversation: Conversation) :
    AIMGetParentConvPropertyListener {
    override fun OnSuccess(property: String) {
        conversation.setConfigurationProperty(property)
        val entity = PropertyParser.parse(property)
        PropertyStore.save(entity)
    }

    override fun OnFailure(error: AIMError) {
        //ignore
    }
}
