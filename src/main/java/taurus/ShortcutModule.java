/*
 * The IM module's home-screen shortcuts; IMInterface.getShortcutModule hands it out. The message
 * filter toolbar (its config, filter tabs, filtered messages and status) is served by the IM module;
 * this base is what runs when that module is not installed: queries answer their callback with
 * onException, and event channels and tab selection have nothing to act on.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.shortcut.object.EventChannelObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.MsgFilterContentReqObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.MsgFilterContentResObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarConfigDetailObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarConfigObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarTabDetailObject;

import java.util.List;
import java.util.Map;

public class ShortcutModule {

    private static void noModule(DataCallback<?> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getMsgFilterConfigDetail(DataCallback<List<ToolbarConfigObject>> callback) {
        noModule(callback);
    }

    public void updateMsgFilterStatus(long itemId, int status, int version, DataCallback<ToolbarConfigDetailObject> callback) {
        noModule(callback);
    }

    public void listFilterMsg(MsgFilterContentReqObject request, DataCallback<MsgFilterContentResObject> callback) {
        noModule(callback);
    }

    public void getMsgFilterTabsConfig(DataCallback<List<ToolbarTabDetailObject>> callback) {
        noModule(callback);
    }

    public void registerEventChannel(String channel, EventChannelObject object) {
    }

    public void unregisterEventChannel(String channel, Map<String, String> params) {
    }

    public void selectTab(int index) {
    }
}
