/*
 * Supplies the "file" entry of the chat attachment panel. The entry either acts directly as a
 * plain entry or opens a sheet offering local upload and sending from cloud space. getActionSheets
 * first applies several hide rules: special-tagged conversations, interconnected conversations
 * when a feature flag disables them, and a resource switch. It then checks whether a ReadyChecker
 * service is registered and ready in order to choose between the two entry kinds. FileActionSheet
 * builds its sheet on each tap and sends item clicks to companion handlers. Those handlers
 * delegate to the chat context for local picking and to a per-entry CloudSpaceSender for cloud
 * space.
 */
package taurus

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.header.NormalHeaderItem
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.actionsheet.layout.GridActionLayoutManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * Registered under this plugin key. It returns at most one file entry per chat.
 */
@RegisterPlugin("im_chat_add_app_file_action_sheet")
abstract class FileActionSheetPlugin : BaseChatAddPlugin(), Prototype {

    /**
     * Built once from the plugin and reused for the icon URL and title of whichever entry is
     * created.
     */
    private val messageParser = CardPayload(this)

    override fun getActionSheets(activity: Activity, iChatMsgView: ChatContext): List<ChatActionSheetEntry> {
        if (ConversationUtils2.isSpecialTag(iChatMsgView.conversation)) {
            return emptyList()
        }
        // Interconnected conversations are hidden only when this feature flag is false. Its
        // default is true, so by default they keep the entry.
        if (ConversationUtils.isInterconnectedConversation(iChatMsgView.conversation) && !FeatureConfig.getBoolean("enable_show_send_file_entry_for_interconn_conv", true)) {
            return emptyList()
        }
        // The resource switch hides the entry in every conversation when it is true.
        if (ConfSwitchReader.getBoolean(R.string.im_disable_send_file_plus_entry, false)) {
            return emptyList()
        }

        // The full sheet with the cloud space entry is only offered when the checker is ready and the conversation is not interconnected
        var localFileOnly = true
        // With no ReadyChecker registered, or one that is not ready, localFileOnly stays true.
        // Example: a ready checker in an interconnected conversation still yields the plain entry.
        if (ServiceLocator2.getService(ReadyChecker::class.java) != null) {
            if (ServiceLocator2.getService(ReadyChecker::class.java)!!.isReady() && !ConversationUtils.isInterconnectedConversation(iChatMsgView.conversation)) {
                localFileOnly = false
            }
        }
        // When only local files apply, a plain CloudDocEntry is returned instead of the sheet.
        // Otherwise a FileActionSheet is built with localFileOnly set to false.
        val entries = if (localFileOnly) {
            val icon = messageParser.getIconUrl()
            val title = messageParser.getStringPayloadOrDefault("title", AppContext2.getApplication().getString(R.string.chat_app_title_file))
            val entry = CloudDocEntry(activity, iChatMsgView)
            // The entry is passed as its own click listener, so its own click handling runs with
            // no sheet involved.
            entry.setupEntry(0, R.string.icon_file_fill, icon, 0, title, false, entry, null)
            listOf(entry)
        } else {
            listOf(FileActionSheet(activity, iChatMsgView, localFileOnly, messageParser))
        }
        return entries
    }

    /**
     * Panel entry that shows an upload sheet on tap. localFileOnly decides whether the cloud space
     * item is added.
     */
    class FileActionSheet(
        private val activity: Activity,
        private val chatMsgView: ChatContext,
        private val localFileOnly: Boolean,
        parser: CardPayload
    ) : ChatActionSheetEntry(activity, chatMsgView, ConversationPlusConfig.EntryType.File) {

        /**
         * One sender per entry, reused for every cloud space tap on this entry.
         */
        private val cspaceSender = CloudSpaceSender()
        private val conversationID: String

        init {
            val icon = parser.getIconUrl()
            val title = parser.getStringPayloadOrDefault("title", AppContext2.getApplication().getString(R.string.chat_app_title_file))
            // Registers this entry as the click listener, so taps reach onClick.
            setupEntry(0, R.string.icon_file_fill, icon, 0, title, false, this as View.OnClickListener, null)
            conversationID = chatMsgView.conversationID
        }

        override fun onClick(v: View) {
            val application = AppContext2.getApplication()
            val actionCount = if (localFileOnly) 1 else 2
            // The second layout argument is the item count divided by 3 and rounded up. Example: 2
            // items give (2 + 2) / 3 = 1, and 1 item gives (1 + 2) / 3 = 1.
            val actionSheet = TaurusActionSheet.Builder("FileActionSheet")
                .setLayoutManager(GridActionLayoutManager(3, (actionCount + 2) / 3))
                .setHeader(NormalHeaderItem.Builder(application.getString(R.string.im_upload))
                    .setGravity(Gravity.CENTER)
                    .setTextSize(application.getResources().getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                    .setTextColor(application.getResources().getColor(R.color.taurus_standard_color_black))
                    .build())
                .addItem(createLocalFileAction())
            // Items are added to the builder before build, so the cloud space item appears after
            // the local file item.
            if (!localFileOnly) {
                actionSheet.addItem(createCspaceAction())
            }
            // Requires the hosting activity to be a FragmentActivity, otherwise the cast throws.
            actionSheet.build().show(activity as FragmentActivity)
        }

        /**
         * The tag equals the label. Its click goes to onLocalFileClick with this entry.
         */
        private fun createLocalFileAction(): BaseActionItem {
            val application = AppContext2.getApplication()
            return NormalActionItem.Builder(application.getString(R.string.im_upload_local_file))
                .setTag(application.getString(R.string.im_upload_local_file))
                .setTextSize(application.getResources().getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                .setTextColor(application.getResources().getColor(R.color.taurusColorDarkTrans65))
                .setIconColor(application.getResources().getColor(R.color.taurusColorDarkTrans65))
                .setIconFont(application.getString(R.string.taurus_v2_icon_upload_line))
                .setOnItemClickListener { view, str, type ->
                    onLocalFileClick(this, view, str, type)
                }
                .build()
        }

        /**
         * The label and tag are formatted with the cloud space name. A click goes to
         * onCspaceClick.
         */
        private fun createCspaceAction(): BaseActionItem {
            val application = AppContext2.getApplication()
            return NormalActionItem.Builder(application.getString(R.string.im_send_cspace_file, application.getString(R.string.cspace_name)))
                .setTag(application.getString(R.string.im_send_cspace_file, application.getString(R.string.cspace_name)))
                .setTextSize(application.getResources().getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                .setTextColor(application.getResources().getColor(R.color.taurusColorDarkTrans65))
                .setIconFont(application.getString(R.string.taurus_v2_icon_cloudupload_line))
                .setIconColor(application.getResources().getColor(R.color.taurusColorDarkTrans65))
                .setOnItemClickListener { view, str, type ->
                    onCspaceClick(this, view, str, type)
                }
                .build()
        }

        /**
         * Always visible once created, because every hide rule is applied in getActionSheets
         * before construction.
         */
        override fun isVisible(): Boolean = true

        companion object {
            private const val TAG = "FileActionSheet"

            /**
             * Ignores the click arguments and leaves file picking to the chat context.
             */
            private fun onLocalFileClick(self: FileActionSheet, view: View, s: String, i: Int) {
                self.chatMsgView.pickLocalFile()
            }

            /**
             * Sends using the entry's current conversation through the entry's own
             * CloudSpaceSender.
             */
            private fun onCspaceClick(self: FileActionSheet, view: View, s: String, i: Int) {
                val currentConv = self.conversation
                self.cspaceSender.send(currentConv)
            }
        }
    }

    companion object {
        private const val TAG = "FileActionSheetPlugin"
    }
}
