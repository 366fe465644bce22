/*
 * Adds an "online document" entry to the chat attachment panel that, when tapped, offers a sheet
 * for creating a new document or spreadsheet tied to the current conversation. The plugin builds
 * one CloudDocActionSheet per request, and that entry handles its own click. Picking an item sends
 * a create request from the thread pool executor through the shared createDocument helper, then
 * opens the returned URL in the web container on the main thread. A failed request shows a network
 * error toast instead. Entry visibility depends on tenant configuration, the conversation kind and
 * whether a MpaasBootstrap service is registered.
 */
package taurus

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.header.NormalHeaderItem
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.actionsheet.layout.GridActionLayoutManager
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingtalkadapter.plugin.chat.addapp.CreateDocResponse

/**
 * Registered under this plugin key. It supplies at most one action sheet entry per chat, and that
 * entry carries all the create logic.
 */
@RegisterPlugin("im_chat_cloud_doc_file_action_sheet")
abstract class CloudDocActionSheetPlugin : BaseChatAddPlugin(), Prototype {

    /**
     * Built once per plugin instance from the plugin itself and shared by every entry it returns,
     * as the source of the entry icon URL and title.
     */
    private val messageParser = CardPayload(this)

    /**
     * Returns an empty list for conversations that ConversationUtils2 flags as special-tagged.
     * Otherwise it returns a freshly built entry on every call, so no entry state carries over
     * between calls.
     */
    override fun getActionSheets(activity: Activity, iChatMsgView: ChatContext): List<ChatActionSheetEntry> {
        return if (ConversationUtils2.isSpecialTag(iChatMsgView.conversation)) {
            emptyList()
        } else {
            listOf(CloudDocActionSheet(activity, iChatMsgView, messageParser))
        }
    }

    /**
     * A single attachment panel entry that acts as its own click listener and opens a secondary
     * sheet with "new doc" and "new spreadsheet" items.
     */
    class CloudDocActionSheet(
        private val activity: Activity,
        private val chatMsgView: ChatContext,
        parser: CardPayload
    ) : ChatActionSheetEntry(activity, chatMsgView, ConversationPlusConfig.EntryType.File) {

        /**
         * Read once at construction and later used from background threads as the bizId of the
         * create request.
         */
        private val conversationID: String

        init {
            val icon = parser.getIconUrl()
            // Uses the payload's "title" value when present and falls back to the localized online
            // doc label.
            val title = parser.getStringPayloadOrDefault("title", AppContext2.getApplication().getString(R.string.chat_app_title_online_doc))
            // Passes this as the click listener, so taps on the panel entry reach onClick below.
            setupEntry(R.drawable.ic_taurus_cloud_doc_fill, 0, icon, 0, title, false, this, null)
            conversationID = chatMsgView.conversationID
        }

        /**
         * All three conditions must hold. For example, if ConfigService is not registered,
         * isEnabled is false and the entry is hidden whatever the resource default says.
         */
        override fun isVisible(): Boolean {
            val bootstrapAbsent = ServiceLocator2.getService(MpaasBootstrap::class.java) == null
            val config = ServiceLocator2.getService(ConfigService::class.java)
            // The resource value is used only as the default for the tenant_config lookup on the
            // next line.
            val enabledByDefault = ConfigResolver.getBoolean(R.string.is_cloud_doc_enabled, false)
            val isEnabled = config?.getBooleanConfig("tenant_config", "is_cloud_doc_enabled", enabledByDefault) ?: false
            // The entry is visible only when no MpaasBootstrap service is registered, in addition
            // to the config flag and the conversation not being interconnected.
            return isEnabled && !ConversationUtils.isInterconnectedConversation(chatMsgView.conversation) && bootstrapAbsent
        }

        /**
         * Builds a new sheet on every tap, with a centered header and exactly two items in a grid
         * of 3 per row.
         */
        override fun onClick(v: View) {
            val application = AppContext2.getApplication()
            val actionSheet = TaurusActionSheet.Builder("CloudDocActionSheet")
                .setLayoutManager(GridActionLayoutManager(3, 1))
                .setHeader(NormalHeaderItem.Builder(application.getString(R.string.chat_app_title_online_doc))
                    .setGravity(Gravity.CENTER)
                    .setTextSize(application.getResources().getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                    .setTextColor(application.getResources().getColor(R.color.taurus_standard_color_black))
                    .build())
                .addItem(createDocAction())
                .addItem(createExcelAction())
                .build()
            // The cast requires the hosting activity to be a FragmentActivity, otherwise it throws
            // ClassCastException.
            actionSheet.show(activity as FragmentActivity)
        }

        /**
         * The item's tag equals its label. Its click listener passes this entry to the companion
         * handler, which needs the entry's conversationID.
         */
        private fun createDocAction(): BaseActionItem {
            val application = AppContext2.getApplication()
            return NormalActionItem.Builder(application.getString(R.string.im_create_new_online_doc))
                .setTag(application.getString(R.string.im_create_new_online_doc))
                .setTextSize(application.getResources().getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                .setTextColor(application.getResources().getColor(R.color.taurusColorDarkTrans65))
                .setIconRes(R.drawable.ic_taurus_cloud_new_word)
                .setOnItemClickListener { view, s, i -> onDocItemClick(this, view, s, i) }
                .build()
        }

        /**
         * Mirrors createDocAction. The only differences are the label, the icon and the click
         * handler, which requests documentType 1.
         */
        private fun createExcelAction(): BaseActionItem {
            val application = AppContext2.getApplication()
            return NormalActionItem.Builder(application.getString(R.string.im_create_new_online_excel))
                .setTag(application.getString(R.string.im_create_new_online_excel))
                .setTextSize(application.getResources().getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                .setTextColor(application.getResources().getColor(R.color.taurusColorDarkTrans65))
                .setIconRes(R.drawable.ic_taurus_cloud_new_excel)
                .setOnItemClickListener { view, s, i -> onExcelItemClick(this, view, s, i) }
                .build()
        }

        companion object {
            private const val TAG = "CloudDocActionSheet"

            /**
             * The view, label and index arguments are ignored. The handler only moves the blocking
             * network call off the caller's thread.
             */
            private fun onDocItemClick(self: CloudDocActionSheet, view: View, s: String, i: Int) {
                ThreadPool.getInstance().getExecutor().execute {
                    requestDocCreation(self)
                }
            }

            /**
             * Runs on an executor thread. A successful response is handed to the main handler
             * before the URL is opened. On failure a toast is shown and nothing is opened.
             */
            private fun requestDocCreation(self: CloudDocActionSheet) {
                val response = createDocument(self.conversationID, 0)
                if (response.isSuccess()) {
                    ThreadPool.getMainHandler().post { openCreatedDoc(response) }
                } else {
                    ToastUtil.show(AppContext2.getApplication(), AppContext2.getApplication().getString(R.string.im_online_doc_net_error))
                }
            }

            /**
             * Requires a registered TaurusWebContainer, because the !! throws otherwise. The
             * container's page is replaced with the URL from the response data.
             */
            private fun openCreatedDoc(response: ApiResponse2<CreateDocResponse>) {
                val container = ServiceLocator2.getService(TaurusWebContainer::class.java)!!
                container.replaceUrl(response.getData().url)
            }

            /**
             * Same flow as onDocItemClick, but it ends in a spreadsheet request.
             */
            private fun onExcelItemClick(self: CloudDocActionSheet, view: View, s: String, i: Int) {
                ThreadPool.getInstance().getExecutor().execute {
                    requestExcelCreation(self)
                }
            }

            /**
             * Identical to requestDocCreation except for documentType 1.
             */
            private fun requestExcelCreation(self: CloudDocActionSheet) {
                val response = createDocument(self.conversationID, 1)
                if (response.isSuccess()) {
                    ThreadPool.getMainHandler().post { openCreatedExcel(response) }
                } else {
                    ToastUtil.show(AppContext2.getApplication(), AppContext2.getApplication().getString(R.string.im_online_doc_net_error))
                }
            }

            /**
             * Same as openCreatedDoc. Both assume a successful response carries non-null data with
             * a url.
             */
            private fun openCreatedExcel(response: ApiResponse2<CreateDocResponse>) {
                val container = ServiceLocator2.getService(TaurusWebContainer::class.java)!!
                container.replaceUrl(response.getData().url)
            }
        }
    }

    companion object {
        private const val TAG = "CloudDocActionSheetPlugin"

        // Creates an online document for the conversation: type 0 for a doc, 1 for a spreadsheet
        private fun createDocument(conversationID: String, i: Int): ApiResponse2<CreateDocResponse> {
            // Requires ConfigService to be registered, because the !! throws otherwise. The base
            // URL comes from its environment config.
            val config = ServiceLocator2.getService(ConfigService::class.java)!!
            val baseUrl = config.getEnvConfig().getBaseUrl(2)
            // Every request is tagged with bizType "IM" and the conversation ID. The document kind
            // is sent as the integer documentType.
            val request = NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/online/document/create")
                .putParam("bizType", "IM")
                .putParam("bizId", conversationID)
                .putIntParam("documentType", i)
                .build()
            val networkService = ServiceLocator2.getService(NetworkClient::class.java)!!
            // The response comes back as the return value rather than through a callback, so the
            // calling thread waits for it. Both callers therefore run this on the thread pool
            // executor.
            return networkService.send(request, CreateDocResponse::class.java)
        }
    }
}
