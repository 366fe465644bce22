/*
 * Keeps a teleconference banner in step with IM conversation events. onAttach stores the
 * HeaderRefresher and registers three conversation callbacks, and onDetach removes them. Every
 * callback sends its list to refreshConfHeader, which finds the first conference conversation and
 * parses it into confHeader. updateBanner then shows the banner and rebinds its text on the main
 * thread, or clearConfHeader empties confHeader and hides it. createView builds the view from
 * headerModel, and its close button records the closed conference id in preferences.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

/**
 * Header banner that shows the current teleconference.
 */
class TeleConfHeaderView2 : HeaderSource {

    /**
     * Serves as both the log tag and the value returned by getTag.
     */
    private val tag = "DTTeleImHeaderView"
    /**
     * createView sets its text, color and click handlers, and updateBanner rewrites the text
     * before each bindView.
     */
    var headerModel = DelayNotificationAction()
    /**
     * A null value means no banner should show. The click handlers read it when clicked, so they
     * always use the latest conference id.
     */
    var confHeader: TeleConfHeaderObject? = null
    /**
     * Stays non-null only while registered, which lets registerListeners skip callbacks that are
     * already in place.
     */
    private var conversationChangeListener: ConversationChangeListener? = null
    private var conversationListener: ConversationListener? = null
    private var conversationLoadCallback: ResultCallbackAdapter<List<Conversation>>? = null
    /**
     * Set in onAttach and used by updateBanner and clearConfHeader, while the close handler uses
     * the messageManager passed to createView.
     */
    var bannerCallback: HeaderRefresher? = null
    /**
     * Null until createView runs, so updateBanner calls showHeader but skips rebinding before
     * then.
     */
    private var headerView: View? = null

    override fun getTag(): String {
        return tag
    }

    override fun onAttach(context: Context, messageManager: HeaderRefresher?) {
        bannerCallback = messageManager
        registerListeners()
    }

    override fun onDetach(messageManager: HeaderRefresher?) {
        unregisterListeners()
    }

    override fun createView(
        context: Context,
        parent: ViewGroup?,
        messageManager: HeaderRefresher?
    ): View? {
        headerModel.apply {
            // The title goes through StringUtils2.truncate with 20 and is wrapped in brackets plus
            // the suffix string. updateBanner builds the same text, so change both together.
            text = StringUtils2.concat(
                "[",
                StringUtils2.truncate(confHeader?.mConfTitle, 20),
                "] ",
                StringResolver.getString(R.string.dtmeeting_home_stick_suffix)
            )
            textColor = AppContext2.getContext().resources.getColor(R.color.taurusColorBlue)
            onContentClickListener = View.OnClickListener {
                TelConfInterface.getInterfaceImpl().navToJoinConf(context, confHeader?.mConfId)
            }
            // Hides the banner first, then stores the conference id under
            // BannerKeys.closedConfIdKey.
            onCloseClickListener = View.OnClickListener {
                messageManager?.hideHeader()
                saveClosedBanner()
            }
        }

        headerView = headerModel.onCreateView(context, null)
        // Hides the header right away if no conference has been parsed yet.
        updateBanner()

        return headerView
    }

    override fun getPriority(): Int {
        return 100000
    }

    private fun registerListeners() {

        if (conversationChangeListener == null) {
            conversationChangeListener = object : ConversationChangeListener {
                override fun onExtensionChanged(conversationList: List<Conversation>?) {
                    MeetingLog.info(
                        tag,
                        "onExtensionChanged"
                    )
                    // A null list is only logged, whereas an empty list reaches refreshConfHeader
                    // and is logged there.
                    if (conversationList == null) {
                        MeetingLog.info(
                            tag,
                            "onExtensionChanged list is null"
                        )
                        return
                    }
                    refreshConfHeader(CollectionUtils2.toList(conversationList))
                }
            }

            IMEngine.getIMService(ConversationService::class.java)
                .addConversationChangeListener(conversationChangeListener)
        }

        if (conversationListener == null) {
            conversationListener = object : ConversationListener {
                override fun onAdded(conversationList: List<Conversation?>?) {
                    refreshConfHeader(CollectionUtils2.toList(conversationList))
                }

                override fun onRemoved(conversationList: List<Conversation?>?) {
                    // Removal can only clear the banner and never shows one.
                    checkAndRemoveHeader(CollectionUtils2.toList(conversationList))
                }

                override fun onRefreshed(conversationList: List<Conversation?>?) {
                    refreshConfHeader(CollectionUtils2.toList(conversationList))
                }
            }
            IMEngine.getIMService(ConversationService::class.java)
                .addConversationListener(conversationListener)
        }

        if (conversationLoadCallback == null) {
            conversationLoadCallback = object : ResultCallbackAdapter<List<Conversation>>() {
                private fun handleConversations(conversationList: List<Conversation>?) {
                    // An empty load result is logged and leaves the banner unchanged.
                    if (conversationList != null && conversationList.isNotEmpty()) {
                        refreshConfHeader(conversationList)
                    } else {
                        MeetingLog.error(
                            tag,
                            "mConversationLoadCallback conversationList is null"
                        )
                    }
                }

                override fun onSuccess(conversationList: List<Conversation>?) {
                    handleConversations(conversationList)
                }
            }
            ServiceLocator2.getService(ImCore::class.java)?.listConversations(
                conversationLoadCallback
            )
        }
    }

    private fun unregisterListeners() {
        // Each field is nulled after removal so that the next onAttach registers a fresh callback.
        if (null != conversationChangeListener) {
            IMEngine.getIMService(ConversationService::class.java)
                .removeConversationChangeListener(conversationChangeListener)
            conversationChangeListener = null
        }

        if (null != conversationListener) {
            IMEngine.getIMService(ConversationService::class.java)
                .removeConversationListener(conversationListener)
            conversationListener = null
        }

        if (null != conversationLoadCallback) {
            ServiceLocator2.getService(ImCore::class.java)?.removeListConversations(
                conversationLoadCallback
            )
            conversationLoadCallback = null
        }
    }

    private fun checkAndRemoveHeader(conversationList: List<Conversation?>?) {
        // Null or empty lists change nothing.
        if (conversationList.isNullOrEmpty()) {
            return
        }

        MeetingLog.info(tag, "checkAndRemoveTeleConfHeader")
        // The first conference conversation found clears the header, and one clear is enough,
        // hence the break.
        for (conv in conversationList) {
            if (TeleConfHeaderUtils2.isConfConversation3(conv)) {
                MeetingLog.info(tag, "teleconf conversation removed")
                clearConfHeader()
                break
            }
        }
    }

    private fun saveClosedBanner() {
        // Stores a null id if confHeader was already cleared.
        PreferenceStore.putString(BannerKeys.closedConfIdKey, confHeader?.mConfId)
    }

    private fun refreshConfHeader(conversationList: List<Conversation?>?) {
        if (conversationList.isNullOrEmpty()) {
            MeetingLog.error(tag, "refreshTeleConfHeader conversationList is empty")
            return
        }

        // Stays false when no conference conversation is in the list, and confFound then keeps a
        // refresh of unrelated conversations from touching the banner.
        var needShowConHeader = false
        var confFound = false

        for (conv in conversationList) {
            if (TeleConfHeaderUtils2.isConfConversation3(conv)) {
                confFound = true
                needShowConHeader = TeleConfHeaderUtils2.shouldShowConfHeader(conv)
                // The header is parsed even when showing is not wanted, but clearConfHeader then
                // nulls it again.
                confHeader = TeleConfHeaderUtils2.parseConfHeader(conv)
                break
            }
        }

        MeetingLog.info(tag, "needShowConHeader = $needShowConHeader")
        if (needShowConHeader) {
            updateBanner()
        } else if (confFound) {
            clearConfHeader()
        }
    }

    private fun updateBanner() {
        MeetingLog.info(tag, "updateImBanner $confHeader")

        // The null check and this hide run on the calling thread, while the show path is posted to
        // the main thread.
        if (confHeader == null) {
            bannerCallback?.hideHeader()
            return
        }

        // The posted block reads confHeader when it runs, so a clear in between leaves it building
        // text from a null title.
        ThreadPool.getMainHandler().post {
            bannerCallback?.showHeader()
            headerView?.let { view ->
                headerModel.apply {
                    text = StringUtils2.concat(
                        "[",
                        StringUtils2.truncate(confHeader?.mConfTitle, 20),
                        "] ",
                        StringResolver.getString(R.string.dtmeeting_home_stick_suffix)
                    )
                }
                headerModel.bindView(view)
            }
        }
    }

    private fun clearConfHeader() {
        // Nulled synchronously so that later reads see no conference, while the hide waits for the
        // main thread.
        confHeader = null
        ThreadPool.getMainHandler().post {
            bannerCallback?.hideHeader()
        }
    }
}
