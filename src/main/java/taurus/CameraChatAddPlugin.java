/*
 * Returns one camera entry for the chat-add action sheet, built fresh on every call with the
 * payload icon URL and a title. The title falls back to the local common_camera string when the
 * payload has no "title".
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_app_camera")
public abstract class CameraChatAddPlugin extends BaseChatAddPlugin implements Prototype {

    private final CardPayload entryHelper = new CardPayload(this);
    @Override
    public List<ChatActionSheetEntry> getActionSheets(Activity activity, ChatContext chatContext) {
        String cardUrl = entryHelper.getIconUrl();
        String title = entryHelper.getStringPayloadOrDefault("title", AppContext2.getContext().getString(ResourceIds7.StringIds.common_camera));
        CameraChatEntry entry = new CameraChatEntry(activity, chatContext);

        // The entry is passed as its own click listener, so tap handling comes from
        // CameraChatEntry.
        entry.configure(0, ResourceIds7.StringIds.icon_camera_fill, cardUrl, 0, title, false, entry, null);
        return Collections.singletonList((ChatActionSheetEntry) entry);
    }
}
