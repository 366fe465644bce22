/*
 * Turns a profile form switch into a contact-service call. The item's value code picks the action,
 * and whether itemValue is exactly "true" picks on or off. handle reads the account id from the
 * item's itemsExt JSON, then calls one of a matching add/remove pair of methods. Each of these
 * shows the host's loading state and hides it again in both callback branches. A failed turn-on
 * writes "false" back into the item bean and asks the host to refresh, so the switch drops back
 * off, while a failed turn-off only toasts and logs. Blocking first goes through a confirmation
 * dialog whose positive button is given this handler.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import taurus.AppContext2
import taurus.AppResources13 as R
import taurus.ContactService
import taurus.ErrorInfo
import taurus.FormHost
import taurus.ItemHandler
import taurus.JsonUtils
import taurus.Logger13
import taurus.ResponseCallback4
import taurus.ServiceLocator2

class DynamicSwitchHandler(iAct: FormHost) : ItemHandler(iAct) {

    /**
     * Returns true for the three known codes even when itemsExt has no accountId and nothing is
     * sent, so the item still counts as handled; any other code returns false. Any itemValue other
     * than exactly "true", null included, takes the turn-off path.
     */
    override fun handle(itemInfoBean: ProfileUserData.ItemInfoBean): Boolean {
        when (itemInfoBean.itemValueCode) {
            "specialAttentionOption" -> {
                val jsonObject = JsonUtils.parseJsonObject(itemInfoBean.itemsExt)
                val accountId = jsonObject?.getString("accountId")
                if (accountId != null) {
                    if (TextUtils.equals(itemInfoBean.itemValue, "true")) {
                        addSpecialAttention(accountId, itemInfoBean)
                    } else {
                        removeSpecialAttention(accountId)
                    }
                }
                return true
            }
            "blockListOption" -> {
                val jsonObject = JsonUtils.parseJsonObject(itemInfoBean.itemsExt)
                val accountId = jsonObject?.getString("accountId")
                // Unlike the other branches this one needs the parsed object itself, because both
                // the prompt text and the confirm listener read from it.
                if (jsonObject != null && accountId != null) {
                    if (TextUtils.equals(itemInfoBean.itemValue, "true")) {
                        // A missing or empty blockPromotInfo falls back to the default tip string;
                        // for example {"accountId":"a1","blockPromotInfo":""} shows the default
                        // tip, while any non-empty value is shown as given.
                        val blockPromotInfo = if (TextUtils.isEmpty(jsonObject.getString("blockPromotInfo"))) {
                            AppContext2.getContext().getString(R.string.user_add_block_tips)
                        } else {
                            jsonObject.getString("blockPromotInfo")
                        }
                        // Blocking needs a confirmation; cancelling switches the item back off
                        MyAlertDialog.Builder(iAct.getContext() as Context)
                                .setMessage(blockPromotInfo)
                                .setPositiveButton(
                                        AppContext2.getContext().getString(R.string.user_confirm),
                                        BlockConfirmClickListener(accountId, this, itemInfoBean, jsonObject)
                                )
                                .setNegativeButton(AppContext2.getContext().getString(R.string.user_cancel), object : DialogInterface.OnClickListener {
                                    override fun onClick(di: DialogInterface?, i: Int) {
                                        // The bean is the one the form renders, so resetting it
                                        // and then refreshing is what flips the visible switch
                                        // back.
                                        itemInfoBean.itemValue = "false"
                                        iAct.refreshView()
                                    }
                                }).create().show()
                    } else {
                        // Unblocking runs at once with no confirmation.
                        removePersonFromBlock(accountId)
                    }
                }
                return true
            }
            "shareCellPhoneOption" -> {
                val jsonObject = JsonUtils.parseJsonObject(itemInfoBean.itemsExt)
                val accountId = jsonObject?.getString("accountId")
                if (accountId != null) {
                    if (TextUtils.equals(itemInfoBean.itemValue, "true")) {
                        shareCellPhone(accountId, itemInfoBean)
                    } else {
                        unShareCellPhone(accountId)
                    }
                }
                return true
            }
            else -> return false
        }
    }

    private fun addSpecialAttention(contactUserId: String, itemInfoBean: ProfileUserData.ItemInfoBean) {
        iAct.showLoading()
        val contactService = ServiceLocator2.getService(ContactService::class.java)
        // On success itemValue is left as "true" and a toast confirms; on error it is set back to
        // "false" and the view refreshed so the switch reads off again.
        contactService?.addSpecialAttention(contactUserId, "20", object : ResponseCallback4<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                iAct.hideLoading()
                ToastUtil.showToast(AppContext2.getContext() as Context, AppContext2.getContext().getString(R.string.item_concern_success))
            }

            override fun onError(error: ErrorInfo) {
                iAct.hideLoading()
                itemInfoBean.itemValue = "false"
                iAct.refreshView()
                ToastUtil.showToast(iAct.getHostContext(), error.errorMessage)
                Logger13.d("addSpecialAttention", error.getErrorDetail())
            }
        })
    }

    private fun removeSpecialAttention(contactUserId: String) {
        iAct.showLoading()
        val contactService = ServiceLocator2.getService(ContactService::class.java)
        contactService?.removeSpecialAttention(contactUserId, object : ResponseCallback4<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                iAct.hideLoading()
                ToastUtil.showToast(AppContext2.getContext() as Context, AppContext2.getContext().getString(R.string.item_concern_cancel_success))
            }

            // No rollback on this path: after a failed removal the item stays "false", and only
            // the error message is shown and logged.
            override fun onError(error: ErrorInfo) {
                iAct.hideLoading()
                ToastUtil.showToast(iAct.getHostContext(), error.errorMessage)
                Logger13.d("removeSpecialAttention", error.getErrorDetail())
            }
        })
    }

    /**
     * Internal rather than private, so code elsewhere in the module can reach it; handle itself
     * never calls it and only builds the confirm listener with this handler.
     */
    internal fun addPersonToBlock(contactUserId: String, itemInfoBean: ProfileUserData.ItemInfoBean) {
        iAct.showLoading()
        val contactService = ServiceLocator2.getService(ContactService::class.java)
        contactService?.addBlock("20", contactUserId, object : ResponseCallback4<Boolean>() {
            // Success shows no toast; the switch simply stays on.
            override fun onSuccess(result: Boolean?) {
                iAct.hideLoading()
            }

            override fun onError(error: ErrorInfo) {
                iAct.hideLoading()
                itemInfoBean.itemValue = "false"
                iAct.refreshView()
                ToastUtil.showToast(iAct.getContext() as Context, error.errorMessage)
                Logger13.d("addPersonToBlock", error.getErrorDetail())
            }
        })
    }

    private fun removePersonFromBlock(contactUserId: String) {
        iAct.showLoading()
        val contactService = ServiceLocator2.getService(ContactService::class.java)
        contactService?.removeBlock(contactUserId, object : ResponseCallback4<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                iAct.hideLoading()
            }

            override fun onError(error: ErrorInfo) {
                iAct.hideLoading()
                ToastUtil.showToast(iAct.getContext() as Context, error.errorMessage)
                Logger13.d("removePersonFromBlock", error.getErrorDetail())
            }
        })
    }

    private fun shareCellPhone(contactUserId: String, itemInfoBean: ProfileUserData.ItemInfoBean) {
        iAct.showLoading()
        val contactService = ServiceLocator2.getService(ContactService::class.java)
        // Same shape as the block call: silent on success, and on error the item is reset to
        // "false" and refreshed before the toast.
        contactService?.shareCellPhone("20", contactUserId, object : ResponseCallback4<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                iAct.hideLoading()
            }

            override fun onError(error: ErrorInfo) {
                iAct.hideLoading()
                itemInfoBean.itemValue = "false"
                iAct.refreshView()
                ToastUtil.showToast(iAct.getContext() as Context, error.errorMessage)
                Logger13.d("shareCellPhone", error.getErrorDetail())
            }
        })
    }

    private fun unShareCellPhone(contactUserId: String) {
        iAct.showLoading()
        val contactService = ServiceLocator2.getService(ContactService::class.java)
        // A failed unshare leaves the item off and only toasts and logs.
        contactService?.unshareCellPhone(contactUserId, object : ResponseCallback4<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                iAct.hideLoading()
            }

            override fun onError(error: ErrorInfo) {
                iAct.hideLoading()
                ToastUtil.showToast(iAct.getContext() as Context, error.errorMessage)
                Logger13.d("unShareCellPhone", error.getErrorDetail())
            }
        })
    }
}
