/*
 * Shared base for chat title-bar menu entries: it holds the activity, conversation and bind
 * context that bindContext copies from the host, and builds the 24dp icons that subclasses show.
 * bindContext must run before createIcon, because createIcon reads menuContext with a non-null
 * assertion. bindData casts its argument to ConversationMenuData and forwards it to
 * onConversationSet, which is an empty hook for subclasses.
 */
package taurus

import android.app.Activity
import android.graphics.drawable.Drawable

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.wukong.im.Conversation

abstract class ChatMenuBase : BaseChatMenu() {
    private var activity: Activity? = null
    private var conversation: Conversation? = null
    private var menuContext: BaseChatMenu.BindContext? = null

    override fun bindData(data: Any?) {
        // Any other type, or null, makes this cast throw.
        val menuData = data as ConversationMenuData
        onConversationSet(menuData)
    }

    protected fun getActivity(): Activity? {
        return activity
    }

    protected fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    protected fun setConversation(conversation: Conversation?) {
        this.conversation = conversation
    }

    protected fun getConversation(): Conversation? {
        return conversation
    }

    protected fun setMenuContext(menuContext: BaseChatMenu.BindContext?) {
        this.menuContext = menuContext
    }

    protected fun getMenuContext(): BaseChatMenu.BindContext? {
        return menuContext
    }

    /**
     * Replaces all three fields together, so the latest bind wins; setActivity can still swap the
     * activity later, as ChatTitleCallMenu does on click.
     */
    override fun bindContext(context: BaseChatMenu.BindContext) {
        this.activity = context.activity
        this.conversation = context.conversation
        this.menuContext = context
    }

    open fun onConversationSet(conversation: ConversationMenuData) {}

    override fun isEnabled(): Boolean {
        return true
    }

    protected fun createIcon(iconRes: Int, tinted: Boolean): Drawable {
        // The common action colour is the default, and a non-zero iconColor in the bind context
        // replaces it, so 0 means no override.
        var iconColor = StringResolver.getColor(AppResources2.ColorIds.ui_common_action_icon_color)
        if (menuContext!!.iconColor != 0) {
            iconColor = menuContext!!.iconColor
        }
        // 24dp converted to pixels for this activity, used for both width and height.
        val iconSize = ActivityUtils.dp2px(activity, 24f)
        val icon = IconDrawable(StringResolver.getString(iconRes), iconColor)
        icon.setWidth(iconSize)
        icon.setHeight(iconSize)
        val dingActivity = activity
        // The skin tint applies only when the activity is a skin-supporting DingtalkBaseActivity;
        // otherwise the icon keeps iconColor.
        if (dingActivity is DingtalkBaseActivity) {
            if (dingActivity.isSupportSkin()) {
                icon.setTintColor(dingActivity.toolbarSkinColor)
            }
        }
        // The tinted flag passes the icon through IconUtils.tint after the skin step, so both can
        // apply.
        return if (tinted) IconUtils.tint(icon) else icon
    }
}
