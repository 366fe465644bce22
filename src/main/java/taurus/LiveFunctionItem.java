/*
 * Live playback entry: visibility is decided by the live module, and a tap opens the playback list
 * for the conversation's cid.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * 直播功能
 */

public class LiveFunctionItem extends ConversationFunctionItem {

    public LiveFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }


    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_live;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_Live_playback;
    }

    @Override
    public int getTitleRes() {
        return R.string.dt_common_group_playback_list;
    }

    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        // Returns early for a null conversation because every later step needs its cid.
        if (conversation == null) {
            return;
        }

        String conversationCid = conversation.conversationId();
        LiveInterface.getInterfaceImpl().nav2PlaybackList(activity, conversationCid, true, null);
        // Clears the first-entry preference and the module's record red dot for this cid, then
        // reports the click with the shared track params, including the group-manager flag.
        PreferenceStore.putBoolean("pref_key_live_records_first_entry", false);
        LiveInterface.getInterfaceImpl().setRecordRedDot(conversation.conversationId(), false);
        Tracker2.getInstance().uploadClickPropsWithSpmD("LiveReplay", getTrackParams());
    }

    /**
     * Delegates entirely to the live module, which receives the conversation as held, possibly
     * null.
     */
    @Override
    public boolean isAvailable() {
        return LiveInterface.getInterfaceImpl().isLiveRecordVisible(conversation);
    }
}
