/*
 * The camera entry of a chat's plus panel: tapping it opens the camera to take a photo for the
 * chat; the picture comes back to the chat page as the result of REQUEST_TAKE_PICTURE.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

public class CameraChatEntry extends ChatActionSheetEntry {

    /** The request code the chat page receives the taken picture under. */
    public static final int REQUEST_TAKE_PICTURE = 3;

    public CameraChatEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Camera);
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
    }
}
