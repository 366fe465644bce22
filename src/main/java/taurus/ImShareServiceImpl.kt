/*
 * Starts an instant-message share by opening a contact picker and then passing the picked contacts
 * to a share dialog. share stores the ShareItem in ShareManager, builds and registers a
 * ContactSelectParam whose event handler sends picker events to handleSelectEvent, and stores the
 * caller's ResultView in ShareManager wrapped in SelectCallback. On a finish event the picked
 * contacts and the receivers built from them are written to ShareManager and the dialog route is
 * opened; on cancel ShareManager is cleared. SelectCallback clears ShareManager and unregisters
 * the param on loading or error, but on completion it only forwards the call.
 */
package taurus

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.taurus.contactselect.ContactSelectParam
import com.alibaba.taurus.contactselect.models.ContactSelectModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.im.share.bean.IMShareReceiver
import com.alibaba.wukong.im.Message

class ImShareServiceImpl : MessageShareBuilder {
    /**
     * Picks the select scene. A multiple share keeps the default. For a single share, a null scene
     * or null model gives null, a non-empty scene replaces the default, and an empty string keeps
     * the default.
     */
    private fun buildSelectParam(shareItem: ShareItem, resultView: ResultView?): ContactSelectParam {
        var selectScene: String? = "share-shareToIm"
        var localSelectScene: String? = null
        if (!shareItem.isMultiple) {
            if (shareItem.shareModel?.selectScene == null) {
                selectScene = null
            } else if (!TextUtils.isEmpty(shareItem.shareModel?.selectScene)) {
                selectScene = shareItem.shareModel?.selectScene
            }
        }
        // The local scene comes from the model only for a single share with a non-empty value;
        // otherwise it is MESSAGE_FORWARD, so a multiple share always gets MESSAGE_FORWARD.
        localSelectScene = if (!shareItem.isMultiple && !TextUtils.isEmpty(shareItem.shareModel?.localSelectScene)) {
            shareItem.shareModel?.localSelectScene
        } else {
            "MESSAGE_FORWARD"
        }
        val builder = ContactSelectParam.Builder()
        builder.setMaxSelectCount(20)
                .setSingleChoice(false)
                .setMultiChoice(true)
                .setSelectScene(selectScene)
                .setSelectMode(6)
                .setLocalSelectScene(localSelectScene)
                .setShowRecent(true)
                .setTenantCodes(CollectionUtils.listOf("dingding"))
                .setEventHandler { event -> handleSelectEvent(resultView, event) }
        // Multi-choice is set true above. A multiple share with more than one model turns it off
        // again, while one model or a null list (its size taken as 0) leaves it on.
        if (shareItem.isMultiple) {
            if (shareItem.shareModels?.size ?: 0 > 1) {
                builder.setMultiChoice(false)
            }
        }
        val param = builder.build()
        // Registration is skipped when no ContactSelectService is found; SelectCallback later
        // unregisters this same param object.
        ServiceLocator.getService(ContactSelectService::class.java)?.register(AppContext.getContext(), param)
        return param
    }

    /**
     * The steps run in this order: the item is stored, the param is built and registered, then the
     * wrapped callback is stored. The caller's ResultView also goes straight to the picker's event
     * handler, so a cancel reaches it without the wrapper.
     */
    override fun share(shareHandler: ShareItem, shareCallback: ResultView) {
        IMShareManager.getInstance().setShareItem(shareHandler)
        val param = buildSelectParam(shareHandler, shareCallback)
        IMShareManager.getInstance().setShareCallback(SelectCallback(param, shareCallback))
    }

    class SelectCallback(private val param: ContactSelectParam, private val callback: ResultView) : ResultView {
        override fun onLoading() {
            IMShareManager.getInstance().clear()
            ServiceLocator.getService(ContactSelectService::class.java)?.unregister(param)
            callback.onLoading()
        }

        override fun onError(errorCode: String, errorInfo: String) {
            IMShareManager.getInstance().clear()
            ServiceLocator.getService(ContactSelectService::class.java)?.unregister(param)
            callback.onError(errorCode, errorInfo)
        }

        /**
         * Completion is forwarded without clearing ShareManager or unregistering the param, unlike
         * onLoading and onError.
         */
        override fun onComplete() {
            callback.onComplete()
        }
    }

    override fun buildMessage2(shareModel: ShareModel): Message {
        return MessageBuilderUtil.buildMessage(shareModel)
    }

    /**
     * Returns true only for a finish event. A cancel clears ShareManager and reports completion to
     * the caller but still returns false, as does any other event type.
     */
    private fun handleSelectEvent(resultView: ResultView?, event: ContactSelectEvent<*>): Boolean {
        when (event.type) {
            "EVENT_SELECT_FINISH" -> {
                handleSelectedContacts(event)
                return true
            }
            "EVENT_SELECT_CANCEL" -> {
                IMShareManager.getInstance().clear()
                resultView?.onComplete()
            }
        }
        return false
    }

    private fun handleSelectedContacts(event: ContactSelectEvent<*>) {
        // The cast to a list of ContactSelectModel is unchecked, so an element of another type
        // fails only when it is read in the loop below.
        val data = event.data as List<ContactSelectModel>
        IMShareManager.getInstance().setSelectedContacts(CollectionUtils.toMutableList(data))
        val imShareReceivers: MutableList<IMShareReceiver> = ArrayList()
        val size = data.size
        for (i in 0 until size) {
            // One receiver is added for each picked model, copying the conversation and the
            // contact when present. A model with neither still adds an empty receiver, so the
            // receivers keep the same order and count as the picked list.
            val imShareReceiver = IMShareReceiver()
            if (data[i].conversation != null) {
                imShareReceiver.setConversation(data[i].conversation)
            }
            if (data[i].contactSelectObject != null) {
                imShareReceiver.contact = data[i].contactSelectObject
            }
            imShareReceivers.add(imShareReceiver)
        }
        IMShareManager.getInstance().setReceivers(imShareReceivers)

        // Opens the share dialog route with both transition values 0, navigating from the
        // application context.
        val intent = Router.getInstance().build("/share/share_dialog_v2.html")
        intent.withTransition(0, 0).navigation(AppContext.getContext())
    }

    /**
     * Collects the account ids of staff entries (type 0) whose visibility model is not visible and
     * lists a CHAT_INVALID service type. One id is added for each matching service-type entry, so
     * duplicates are possible. The list, possibly empty, is stored in the event extras, and a new
     * Bundle is created when extras are null.
     */
    private fun putDisabledIds(event: ContactSelectEvent<*>) {
        val data = event.data as List<ContactSelectModel>?
        val staffEvent = ArrayList<String>()
        if (data != null) {
            for (model in data) {
                if (model.type == 0) {
                    val staff = model.staff
                    if (staff.visibilityModel != null && !staff.visibilityModel.isVisibility) {
                        val serviceTypeModels = staff.visibilityModel.serviceTypeModels
                        if (serviceTypeModels != null) {
                            for (operatorModel in serviceTypeModels) {
                                val serviceTypeCode = operatorModel.serviceTypeCode
                                if (TextUtils.equals("CHAT_INVALID", serviceTypeCode)) {
                                    staffEvent.add(model.staff.accountId)
                                }
                            }
                        }
                    }
                }
            }
        }
        var extras = event.extras
        if (extras == null) {
            extras = Bundle()
        }
        extras.putStringArrayList("contactDisableSelectedIds", staffEvent)
        event.extras = extras
    }

    companion object {
        const val TAG = "IMShareServiceImpl"
    }
}
