/*
 * Keeps the processors that handle chat messages; IMInterface.getChatMessageProcessorManager hands it out.
 * The "chat_messageProcessor_manager" container lists them in its messageProcessors slot (one
 * chat_message_*_msg_processor plug-in each); a message goes to the first listed one that handles it.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.wukong.im.Message;

import java.util.List;

@RegisterContainer("chat_messageProcessor_manager")
public class ChatMessageProcessorManager implements RawConfigAware {

    private RawConfig rawConfig = ConfigManager3.getInstance() == null
            ? null : ConfigManager3.getInstance().getActionFor("chat_messageProcessor_manager");

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Slot(value = "messageProcessors", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<MessageProcessor> getMessageProcessors() {
        return ConfigReader.getPluginList(rawConfig, "messageProcessors", this, "", MessageProcessor.class);
    }

    /** The first configured processor that handles the message, or null when none does. */
    public MessageProcessor getProcessor(Message message) {
        List<MessageProcessor> processors = getMessageProcessors();
        if (processors == null || message == null) {
            return null;
        }
        for (MessageProcessor processor : processors) {
            if (processor != null && processor.canHandle(message)) {
                return processor;
            }
        }
        return null;
    }
}
