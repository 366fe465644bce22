/*
 * Registered as a plugin under its extension-point key. It supplies the constant outer name
 * "im_conversation" and inner name "im_conversation_plus" to NestedClassName.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "taurus_chat_add_field_extension_point")
public class ChatAddFieldExtension  extends NestedClassName {
    @Override
    public String getOuterName() {
        return "im_conversation";
    }

    @Override
    public String getInnerName() {
        return "im_conversation_plus";
    }
}
