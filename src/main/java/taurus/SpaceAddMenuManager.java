/*
 * Registers a plus-menu entry in chat that opens a disk picker for files and sends each picked
 * folder into the conversation the menu was tapped in. The click listener asks ServiceLocator2 for
 * a DiskNavigator, and its result callback turns every returned DiskFolder into a folder message
 * through sendFolder.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.disk.interfaze.model.DiskFolder;
import com.alibaba.taurus.disk.interfaze.model.SelectType;
import com.alibaba.taurus.im.base.model.share.FolderModel;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.List;

/**
 * 聊天输入框加号中的云盘文件夹菜单管理器
 */
public class SpaceAddMenuManager {

    private static final String TAG = "ChatSpaceAddMenuManager";

    private ChatAddMenu.OnChatAddMenuClickListener menuClickListener = new ChatAddMenu.OnChatAddMenuClickListener() {
        @Override
        public void onChatAddMenuClick(Context context, ChatAddMenu item, final Conversation conversation) {
            DiskNavigator diskNavigator = ServiceLocator2.get(DiskNavigator.class);
            // If no DiskNavigator is registered, the tap does nothing.
            if (diskNavigator != null) {
                diskNavigator.listItems(new SelectOptions.SelectOptionsBuilder(SelectType.FILE).getOptions(), new DiskNavigator.ResultCallback<List<DiskFolder>>() {
                    @Override
                    public void onResult(List<DiskFolder> result, DiskNavigator.ErrorCallback callback) {
                        // Folders are sent as one message each, in list order. After the loop,
                        // onCancel is called on the error callback handed in with the result, so
                        // an empty list sends nothing but still reaches onCancel.
                        for (DiskFolder folderTmp : result) {
                            sendFolder(conversation, folderTmp);
                        }
                        callback.onCancel();
                    }

                    @Override
                    public void onComplete() {
                        TaurusLog2.logDebug(TAG, "onCancel");
                    }
                });
            }
        }
    };

    // 注册加号菜单
    public void registerMenu() {
        ServiceLocator2.get(ImChatService.class).register(ChatAddMenu.class, new MenuConfigHolder() {
            @Override
            public Object get() {
                return createMenu();
            }

            public ChatAddMenu createMenu() {
                return new ChatAddMenu(3, ResourceIds7.StringIds.icon_cspace_fill, "云盘文件夹", menuClickListener);
            }
        });
    }

    /**
     * Copies only the name, size and id into the FolderModel. The send passes null for both the
     * name appender and the callback, so send outcomes are not observed here.
     */
    private void sendFolder(Conversation conversation, DiskFolder folder) {
        FolderModel folderModel = new FolderModel();
        folderModel.folderName = folder.getName();
        folderModel.size = folder.getSize();
        folderModel.dentryId = folder.getId();
        MessageBuilderUtil.forFolder(folderModel).sendTo(conversation, (SendNameAppender) null, null);
    }
}
