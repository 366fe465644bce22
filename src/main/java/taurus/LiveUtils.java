/*
 * Starts and queries live streams through LiveInterface. The two start methods ask
 * enableStartLiveFrom on every call and choose between a unified start entry and older entry
 * points, so the chosen path can change at run time. The unified entry receives its context as
 * Bundle extras under the keys "from" and "cid". The remaining methods forward directly, and the
 * listener add and remove calls need the same object to undo a registration.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject;
import com.alibaba.android.dingtalk.livebase.model.StartLiveFrom;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class LiveUtils {
    private static LiveInterface getLiveInterface() {
        return LiveInterface.getInterfaceImpl();
    }

    public static void startLive(Activity activity) {
        // Unified path: the extras record that the start came from "functionPage". The else branch
        // opens nav2LiveSelectConversation, which takes no extras.
        if (LiveInterface.getInterfaceImpl().enableStartLiveFrom()) {
            Bundle extra = new Bundle();
            extra.putString("from", "functionPage");
            LiveInterface.getInterfaceImpl().startUniformLiveByCheckPermission(activity, extra);
        } else {
            getLiveInterface().nav2LiveSelectConversation(activity);
        }
    }

    public static boolean isLivePlaying2() {
        return getLiveInterface().isLivePlaying();
    }

    public static boolean isAnchorLive2() {
        return getLiveInterface().isAnchorLive();
    }

    public static void startLiveInGroup(Activity activity, String cid) {
        // For a group start, the source is StartLiveFrom.GROUP's value and the conversation id
        // goes under "cid". The fallback instead passes cid straight to
        // startLiveByCheckPermission.
        if (LiveInterface.getInterfaceImpl().enableStartLiveFrom()) {
            Bundle b = new Bundle();
            b.putString("from",StartLiveFrom.GROUP.value);
            b.putString("cid",cid);
            LiveInterface.getInterfaceImpl().startUniformLiveByCheckPermission(activity,b);
        } else {
            getLiveInterface().startLiveByCheckPermission(activity, cid);
        }
    }

    public static boolean isLiveVisible2(Conversation conversation) {
        return getLiveInterface().isLiveVisible(conversation);
    }

    public static boolean isMeetingTabQuickStartLiveVisible() {
        return getLiveInterface().isMettingTabQuickStartLiveVisible();
    }

    public static boolean enableTeleInAnchorLiving2() {
        return getLiveInterface().enableTeleInAnchorLiving();
    }

    public static void getAllLiveList2(Callback<List<LiveConversationObject>> callback) {
        getLiveInterface().getAllLiveList(callback);
    }

    public static boolean enableStartLiveFrom2(){
        return getLiveInterface().enableStartLiveFrom();
    }


    public static void addLiveListChangeListener2(LiveListChangeListener liveListChangeListener) {
        getLiveInterface().addLiveListChangeListener(liveListChangeListener);
    }

    public static void removeLiveListChangeListener2(LiveListChangeListener liveListChangeListener) {
        getLiveInterface().removeLiveListChangeListener(liveListChangeListener);
    }

    public static void startUniformLive(Activity activity, Bundle extra) {
        // Lets callers supply their own extras for the unified entry, bypassing the
        // enableStartLiveFrom check used by the two start methods above.
        getLiveInterface().startUniformLiveByCheckPermission(activity, extra);
    }
}
