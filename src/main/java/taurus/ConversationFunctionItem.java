/*
 * Base for one function entry in conversation settings. Each entry supplies its layout id, icon
 * and title resources, and answers availability and red-dot questions that default to true and
 * false. The entry is its own click listener: onClick checks that the activity and conversation
 * are still usable, then hands off to the subclass's onFunctionSelected. getTrackParams gives
 * subclasses a shared analytics map.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话设置常用功能item，此类进行策略的判定，以及不同功能点击事件的处理
 */

public abstract class ConversationFunctionItem implements View.OnClickListener {
    protected final Activity activity;
    protected final Conversation conversation;
    protected final long conversationId;

    public ConversationFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        this.activity = activity;
        this.conversation = conversation;
        this.conversationId = conversationId;
    }

    /**
     * 布局
     */
    public abstract int getItemLayoutRes();


    /**
     * 图标
     */
    public abstract int getIconRes();

    /**
     * 文字
     */
    public abstract int getTitleRes();

    /**
     * 是否可用(包括策略)
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * 是否需要显示小红点
     */
    public boolean hasRedDot() {
        return false;
    }


    @Override
    public void onClick(final View v) {
        // Stops the click when the activity is no longer usable, so subclasses never navigate from
        // a finishing screen.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        // Because of this guard, onFunctionSelected is reached through a click only with a
        // non-null conversation.
        if (conversation == null) {
            return;
        }
        onFunctionSelected(activity, conversation, conversationId);
    }

    public abstract void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId);

    /**
     * Starts from the props built for the conversation and falls back to an empty map when none
     * are returned. It then always adds is_group_manager as "1" or "0".
     */
    protected Map<String, String> getTrackParams() {
        Map<String, String> params = ClickPropsBuilder.build(conversation);
        if (params == null) {
            params = new HashMap<>();
        }
        boolean isManager = ConversationPermissions.isGroupManager(conversation);
        params.put("is_group_manager", isManager ? "1" : "0");
        return params;
    }
}
