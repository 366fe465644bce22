/*
 * The plain "file" entry of a chat's plus panel: an icon-font file glyph with the file title, and a
 * tap lets the chat page pick a local file to send.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

public class CloudDocEntry extends ChatActionSheetEntry {

    public CloudDocEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.File);
        configure(R.string.icon_file_fill, R.string.chat_app_title_file, false);
    }

    @Override
    public void onClick(View v) {
        chatContext.pickLocalFile();
    }
}
