/*
 * Registers the im_chat_add_app_file plugin, which adds one AppFileEntry to the chat add menu
 * unless FeatureConfig reports that entry as disabled.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin(value = "im_chat_add_app_file")
public class ChatAddAppFilePlugin extends ChatAddPlugin {

    @Override
    public List<ChatAddEntry> createMenuEntry(Activity activity, ChatContext context) {
        ChatAddEntry entry;
        if (!FeatureConfig.isAppFileEntryDisabled()) {
            entry = new AppFileEntry(activity, context);
            return Collections.singletonList(entry);
        }
        // In the disabled case no entry is created at all.
        return Collections.EMPTY_LIST;
    }
}
