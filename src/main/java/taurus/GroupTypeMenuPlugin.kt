/*
 * Builds the group-type row on the conversation settings page, inflating a plain-text menu item
 * once and caching it in pluginView so later calls return the same view. The row is hidden unless
 * the conversation is an external chat or an internal or external group. Otherwise the title is
 * fixed and the description names the group type. Only the external-chat case fills the tips line,
 * and it adds a clickable "more" tail when a configured intro URL is present.
 */
package taurus

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * 群类型菜单Plugin
 */
    @RegisterPlugin(description = "群设置页面群类型", value = "im_conversationSetting_menu_groupType_plugin")
    open class GroupTypeMenuPlugin : BaseMenuPlugin() {
        override fun createView(): View {
            // Returning the cached view stops repeated calls from inflating and binding again, so
            // everything below runs only on the first call.
            if (pluginView != null) {
                return pluginView!!
            }
            pluginView = LayoutInflater.from(pluginContext!!.activity as Context).inflate(ImResources.LayoutIds.con_setting_menu_item_pure_text_plugin, null)

            // The conversation must pass at least one of the three checks to get a visible row;
            // otherwise the view is still returned, set to GONE, so the host always gets a
            // non-null view.
            if (!ConversationUtils.isExternalChat(pluginContext!!.conversation)
                && !ConversationUtils2.isInternalGroup(pluginContext!!.conversation.extension())
                && !ConversationUtils2.isExternalGroup(pluginContext!!.conversation.extension())
            ) {
                pluginView!!.setVisibility(View.GONE)
                return pluginView!!
            }

            val title = pluginView!!.findViewById<View>(ImResources.ViewIds.menu_item_title) as TextView
            val desc = pluginView!!.findViewById<View>(ImResources.ViewIds.menu_item_desc) as TextView
            val tips = pluginView!!.findViewById<View>(ImResources.ViewIds.menu_item_tips) as TextView
            val divider = pluginView!!.findViewById<View>(ImResources.ViewIds.menu_top_divider)
            // The divider is optional in the layout, so a missing view is tolerated.
            if (divider != null) {
                divider.setVisibility(View.GONE)
            }
            title.setText(ImResources.StringIds.dt_im_conversation_confirm_type)

            // Internal group is checked before external group, so a conversation matching both
            // gets the department-type text.
            if (ConversationUtils2.isInternalGroup(pluginContext!!.conversation.extension())) {
                desc.setText(pluginContext!!.activity.getString(ImResources.StringIds.im_strict_group_department_type))
            } else if (ConversationUtils2.isExternalGroup(pluginContext!!.conversation.extension())) {
                desc.setText(pluginContext!!.activity.getString(ImResources.StringIds.im_strict_group_unit_type))
            } else {
                // Reached only for external chats that are neither group kind, because the early
                // return removed every other case.
                desc.setText(ImResources.StringIds.group_type_external)
                val text = pluginContext!!.activity.getString(ImResources.StringIds.external_group_type_tips)
                val sb = SpannableStringBuilder(text)
                //点击查看more span
                val introUrl = ConfSwitchReader.getString(ImResources.StringIds.external_group_intro_url)
                // With an empty URL the tips show the plain text alone, with no clickable tail.
                if (!TextUtils.isEmpty(introUrl)) {
                    val moreStr = pluginContext!!.activity.getString(ImResources.StringIds.external_group_type_tips_more)
                    sb.append(moreStr)
                    // The span covers exactly the appended part, from text.length to sb.length;
                    // for a 20-character tip and a 4-character "more" string it spans indexes 20
                    // to 24.
                    sb.setSpan(object : ClickableSpan() {
                        // Draws the link in the blue text colour without the default underline.
                        override fun updateDrawState(textPaint: TextPaint) {
                            textPaint.setColor(pluginContext!!.activity.getResources().getColor(ImResources.ColorIds.text_color_blue))
                            textPaint.setUnderlineText(false)
                        }

                        override fun onClick(view: View) {
                            AppContextHolder.getInstance().getNavigator().openUrl(pluginContext!!.activity as Context, introUrl)
                        }
                    }, text.length, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                tips.setVisibility(View.VISIBLE)
                tips.setText(sb)
            }
            // Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
            // taps.
            tips.setMovementMethod(LinkMovementMethod.getInstance())
            return pluginView!!
        }

        override fun getLayoutId(): Int {
            return ImResources.LayoutIds.con_setting_menu_item_pure_text_plugin
        }

    }
