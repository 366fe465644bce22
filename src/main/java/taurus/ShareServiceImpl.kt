/*
 * Drives a share through contact selection. share stores the handler in the IMShareManager
 * singleton, launches the selection page with built parameters, then stores a wrapped callback. A
 * finished selection turns the chosen contacts into receivers in the manager and opens the share
 * dialog route. That dialog reports back through the stored callback.
 */
package taurus

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.events.IEventHandler
import com.alibaba.taurus.contactselect.ContactSelectParam
import com.alibaba.taurus.contactselect.models.ContactSelectModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.im.share.bean.IMShareReceiver
import com.alibaba.wukong.im.Message

class ShareServiceImpl : ShareService {

    /**
     * The page opens inside buildSelectParam, after the handler is stored and before the callback
     * is. The wrapper needs the built param to close that same page later.
     */
    override fun share(
        shareHandler: ShareHandler,
        shareCallback: ShareCallback
    ) {

        //设置ShareHandler
        IMShareManager.getInstance().setShareHandler(shareHandler)
        //拉起联系人选择(联系人分享)
        val param: ContactSelectParam =
            buildSelectParam(shareHandler, shareCallback)
        //设置ShareCallback
        IMShareManager.getInstance().setShareCallback(
            ShareCallbackWrapper(
                param,
                shareCallback
            )
        )
    }

    /**
     * 构建分享的联系人选择页面参数，并拉起选择页面
     *
     * @param shareHandler 分享实体
     * @param shareCallback 分享回调
     * @return 选择页面参数
     */
    private fun buildSelectParam(
        shareHandler: ShareHandler,
        shareCallback: ShareCallback?
    ): ContactSelectParam {
        // Default scene, kept for multi handlers and for a single handler whose model scene is
        // empty.
        var selectScene: String? = "share-shareToIm"
        //转发场景：MESSAGE_FORWARD
        var localSelectScene: String? = null
        // For a single handler, a non-empty model scene replaces the default, while a null scene
        // or a null model clears it to null.
        if (!shareHandler.isMulti()) {
            if (shareHandler.getShareModel()?.selectScene != null) {
                if (!TextUtils.isEmpty(shareHandler.getShareModel()?.selectScene)) {
                    selectScene = shareHandler.getShareModel()?.selectScene
                }
            } else {
                selectScene = null
            }
        }
        // The local scene comes from the model only for a single handler with a non-empty value;
        // all other cases use the forward scene.
        if (!shareHandler.isMulti()) {
            if (!TextUtils.isEmpty(shareHandler.getShareModel()?.localSelectScene)) {
                localSelectScene = shareHandler.getShareModel()?.localSelectScene
            } else {
                //转发场景：MESSAGE_FORWARD
                localSelectScene = "MESSAGE_FORWARD"
            }
        } else {
            localSelectScene = "MESSAGE_FORWARD"
        }
        val builder = ContactSelectParam.Builder()
        builder
            .setMaxCount(20)
            .setSelectSelf(false)
            .setUseShareComponent(true)
            .setSelectScene(selectScene)
            .setSelectMode(6)
            .setLocalSelectScene(localSelectScene)
            .setMultiSelect(true)
            .setSources(ListUtils.asList("dingding"))
            .setEventHandler(IEventHandler { event ->
                when (event.type) {
                    "EVENT_SELECT_FINISH" -> {
                        dispatchSelected(event)
                        true
                    }
                    "EVENT_SELECT_CANCEL" -> {
                        // Cancel on the selection page resets the manager here and calls the
                        // caller's callback directly, bypassing the wrapper.
                        IMShareManager.getInstance().reset()
                        // 选择页面点击取消，也需要返回
                        shareCallback?.onCancel()
                        false
                    }
                    else -> false
                }
            })
        // Only a multi handler with more than one model turns the share component off; with zero
        // or one model it stays on.
        if (shareHandler.isMulti() && shareHandler.getModels() != null && shareHandler.getModels()!!.size > 1) {
            builder.setUseShareComponent(false)
        }
        val param: ContactSelectParam = builder.build()
        // Without a registered ContactSelectService nothing opens, yet the param is still returned
        // and wrapped.
        ServiceLocator.getService(ContactSelectService::class.java)
            ?.launch(AppContext.getContext(), param)
        return param
    }

    //选择完联系人，调用的Callback
    private fun dispatchSelected(event: ContactSelectEvent<*>) {
        // The event data must be a list of ContactSelectModel, or this cast throws.
        val selected = event.data as List<ContactSelectModel>
        IMShareManager.getInstance().selectedModels = ListUtils.toList(selected)
        val receivers = ArrayList<IMShareReceiver>()
        for (i in selected.indices) {
            val receiver = IMShareReceiver()
            // One receiver is made per selected model, in order; a null conversation or contact
            // leaves that field unset.
            selected[i].conversation?.let { receiver.conversation = it }
            selected[i].contactSelectObject?.let { receiver.contact = it }
            receivers.add(receiver)
        }
        IMShareManager.getInstance().setReceivers(receivers)
        // Receivers are stored before the dialog route opens, with zero transition animations.
        Router.getInstance().build("/share/share_dialog_v2.html")
            .withTransition(0, 0)
            .navigation(AppContext.getContext());
    }

    /**
     * Success and error reset the manager and close the selection page identified by param before
     * forwarding; cancel only forwards.
     */
    internal class ShareCallbackWrapper(private val param: ContactSelectParam, private val callback: ShareCallback) : ShareCallback {
        override fun onSuccess() {
            IMShareManager.getInstance().reset()
            ServiceLocator.getService(ContactSelectService::class.java)
                ?.finish(param)
            callback.onSuccess()
        }

        override fun onError(errorCode: String, errorInfo: String) {
            IMShareManager.getInstance().reset()
            ServiceLocator.getService(ContactSelectService::class.java)
                ?.finish(param)
            callback.onError(errorCode, errorInfo)
        }

        override fun onCancel() {
            callback.onCancel();
        }
    }

    /**
     * Collects the account ids of type-0 models whose staff is marked not visible and has a
     * CHAT_INVALID service type. Each matching service entry adds the id again, so duplicates are
     * possible.
     */
    private fun fillDisableIds(event: ContactSelectEvent<*>) {
        val selected = event.data as List<ContactSelectModel>?
        val invalidIds = ArrayList<String>()
        if (selected != null) {
            for (selectModel in selected) {
                if (selectModel.type != 0) {
                    continue
                }
                val staff = selectModel.staff
                if (staff.visibilityModel != null && !staff.visibilityModel.isVisibility) {
                    val serviceTypeModels = staff.visibilityModel.serviceTypeModels
                    if (serviceTypeModels != null) {
                        for (serviceTypeModel in serviceTypeModels) {
                            val serviceTypeCode = serviceTypeModel.serviceTypeCode
                            if (TextUtils.equals("CHAT_INVALID", serviceTypeCode)) {
                                invalidIds.add(selectModel.staff.accountId)
                            }
                        }
                    }
                }
            }
        }
        // A bundle is created when absent, and the list is stored even when it is empty or when
        // the data is null.
        if (event.extras == null) {
            event.extras = Bundle()
        }
        event.extras.putStringArrayList("contactDisableSelectedIds", invalidIds)
    }

    override fun buildMessage(shareModel: ShareModel): Message {
        return MessageBuilderUtil.buildMessage(shareModel)
    }

    companion object {
        const val TAG = "IMShareServiceImpl"
    }
}
