/*
 * Adds a single CloudDocEntry to the chat add menu, unless FeatureSwitch3 reports the app-file
 * entry as hidden, in which case it contributes an empty list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin(value = "im_chat_add_app_file")
public class AppFileChatAddPlugin extends BaseChatAddPlugin {

    @Override
    public List<ChatActionSheetEntry> buildMenus(Activity activity, ChatContext chatContext) {
        if(!FeatureSwitch3.isAppFileHidden()){
            return Collections.<ChatActionSheetEntry>singletonList(new CloudDocEntry(activity, chatContext));
        }
        return Collections.emptyList();
    }
}
