/*
 * Registers the camera item of the chat add menu. createMenuEntry builds one CameraChatEntry,
 * configures it with the helper's id and a title, and returns it as the only entry.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

/**
 * Camera
 */
@RegisterPlugin(value = "im_chat_add_app_camera")
public abstract class CameraAddPlugin extends WrappedMenuItem implements MenuEntryProvider {

    private final MenuHelper menuHelper = new MenuHelper(this);

    /**
     * 创建 chat/单聊 添加按钮的菜单项
     *
     * @param activity    按钮所在的 activity
     * @param chatContext chat/单聊 context 参数
     * @return 需要添加的按钮
     */
    @Override
    public List<ChatMenuEntry> createMenuEntry(Activity activity, ChatContext chatContext) {
        String id = menuHelper.getId();
        // The common_camera string is the fallback passed with the "title" key.
        String title = menuHelper.getString("title",
                AppContext.get().getString(R.string.common_camera));

        CameraChatEntry menuEntry = new CameraChatEntry(activity, chatContext);
        // Configuration happens here rather than in the entry's constructor. The entry itself is
        // passed as the click target.
        menuEntry.configure(0, R.string.icon_camera_fill, id, 0, title, false,
                menuEntry, null);
        return Collections.<ChatMenuEntry>singletonList(menuEntry);
    }
}
