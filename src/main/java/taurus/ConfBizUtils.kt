/*
 * Answers questions about conference business functions from the session's publishManager, such as
 * status, limit, decorator text and time window. It also turns server alert, action and
 * purchase-guide models into PrivilegeAction, PrivilegeActionAlert and PrivilegeGuide objects.
 * When the session or manager is missing, most queries give false, 0 or null. Remote work goes
 * through MoziConfFunctionService: queryAndShowAlert shows a guide dialog from the result, and
 * upgradeLicense hands its outcome to ThreadUtils2.callOnMain. Helpers add a channel parameter to
 * the target URL nested inside a schema and report exposure and click tracking.
 */
package taurus

import android.content.Context
import android.net.Uri

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziActionInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionAlertButtonModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionAlertInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziPurchaseGuideModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziQueryAlertInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziQueryAlertInfoResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUpgradeLicenseModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUpgradeLicenseResultModel
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfFunctionService
import com.alibaba.android.teleconf.mozi.biz.PrivilegeAction
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeActionAlert
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeActionAlertButton
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeGuide
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.doraemon.utils.UrlUtil
import com.alibaba.fastjson.JSON
import com.selrovel.idl.client.ServiceFactory

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.UUID

object ConfBizUtils {

    private const val TAG = "ConfBizUtils"

    /**
     * Only statuses 0, 1 and 2 count as known; any other value, for example 3 or -1, gives false.
     * resolveFunctionEnabled treats a known status as enabled.
     */
    @JvmStatic
    fun isKnownStatus(status: Int): Boolean {
        return status == 1 || status == 2 || status == 0
    }

    @JvmStatic
    fun isStatusZeroOrTwo(status: Int): Boolean {
        return status == 0 || status == 2
    }

    @JvmStatic
    fun isStatusOneOrTwo(status: Int): Boolean {
        return status == 1 || status == 2
    }

    /**
     * This is the lenient form: a function the manager knows nothing about counts as available.
     */
    @JvmStatic
    fun isFunctionAvailable(confSession: IConfSession?, function: ConfBizFunction): Boolean {
        return resolveFunctionEnabled(confSession, function, true)
    }

    /**
     * This is the strict form: it uses the same lookup, but an unknown function counts as
     * unavailable.
     */
    fun isFunctionAvailableStrict(confSession: IConfSession?, function: ConfBizFunction): Boolean {
        return resolveFunctionEnabled(confSession, function, false)
    }

    /**
     * Checks go in a fixed order. With no session or manager the answer is false, whatever the
     * fallback is. If a function detail exists, its status alone decides, by being 0, 1 or 2.
     * Otherwise a function model decides by its enable flag. Only when both are absent is the
     * fallback returned. Example: a detail with status 3 gives false even if the model says
     * enabled.
     */
    private fun resolveFunctionEnabled(confSession: IConfSession?, function: ConfBizFunction, fallback: Boolean): Boolean {
        if (confSession == null || confSession.publishManager == null) {
            return false
        }

        val publishManager = confSession.publishManager
        val detail = publishManager.getFunctionDetail(function.key)
        if (detail != null) {
            return ConfBizUtils.isKnownStatus(detail.status)
        }

        val model = publishManager.getFunctionModel(function.key)
        if (model != null) {
            return model.enable
        }
        return fallback
    }


    /**
     * Only a detail with status 2 counts as suspended. Because 2 is also a known status, a
     * suspended function still passes isFunctionAvailable.
     */
    @JvmStatic
    fun isFunctionSuspended(confSession: IConfSession?, function: ConfBizFunction): Boolean {
        if (confSession != null) {
            val detail = confSession.publishManager?.getFunctionDetail(function.key)
            return detail != null && detail.status == 2
        }
        return false
    }

    /**
     * Uses the manager's own isFunctionEnabled instead of the detail and model lookup, so the
     * answer can differ from isFunctionAvailable.
     */
    @JvmStatic
    fun isFunctionPresent(confSession: IConfSession?, function: ConfBizFunction): Boolean {
        val publishManager = confSession?.publishManager
        return publishManager != null && publishManager.isFunctionEnabled(function.key)
    }

    /**
     * If the session, manager, detail or limit string is missing, null is passed to
     * ConvertUtil2.toInt with a default of 0.
     */
    @JvmStatic
    fun getFunctionLimit(confSession: IConfSession?, function: ConfBizFunction): Int {
        var limit: String? = null
        if (confSession != null) {
            val publishManager = confSession.publishManager
            if (publishManager != null) {
                val detail = publishManager.getFunctionDetail(function.key)
                limit = detail?.limit
            }
        }

        return ConvertUtil2.toInt(limit, 0)
    }

    /**
     * Does nothing when the session, context or service is missing. A non-null result has its
     * alertInfo converted and shown through PrivilegeGuideDialog with the function's channel.
     * Failures are only logged, and the context is held by the callback until the RPC ends.
     */
    @JvmStatic
    fun queryAndShowAlert(confSession: IConfSession?, context: Context?, function: ConfBizFunction) {
        if (confSession == null) return
        if (context == null) return
        val bizService = ServiceFactory.get(MoziConfFunctionService::class.java) ?: return
        val request = MoziQueryAlertInfoModel()
        request.conferenceId = confSession.localUserId
        request.functionId = function.key
        // Each query gets a fresh random UUID as its requestId.
        request.requestId = UUID.randomUUID().toString()
        bizService.queryAlertInfo(request, object : RpcCallback<MoziQueryAlertInfoResultModel>() {
            override fun onResult(result: MoziQueryAlertInfoResultModel?) {
                if (result == null) {
                    Logger6.log(TAG, "result model is null")
                    return
                }
                // If alertInfo is null, the conversion yields null, and that null is passed to the
                // dialog unchanged.
                val privilegeActionAlert = toPrivilegeActionAlert(result.alertInfo)
                PrivilegeGuideDialog.show(context, privilegeActionAlert, function.channel)
            }

            override fun onFailure(code: String?, reason: String?, exception: Throwable?) {
                Logger6.log(TAG, "functionKey=" + function.key + " code=" + code + " reason=" + reason)
            }
        })
    }

    /**
     * Gives null for a null session or manager, or when the manager has no action info.
     */
    @JvmStatic
    fun getPrivilegeAction(session: IConfSession?): PrivilegeAction? {
        if (session == null) {
            return null
        }
        val manager = session.publishManager
        return toPrivilegeAction(manager?.actionInfo)
    }

    @JvmStatic
    fun showPrivilegeAction(context: Context?, privilegeAction: PrivilegeAction?, channel: String) {
        if (context == null) {
            return
        }
        if (privilegeAction == null) {
            return
        }
        // An alert action shows the guide dialog and a link action opens its schema with the
        // channel added. An action that is neither does nothing.
        if (privilegeAction.isAlert()) {
            PrivilegeGuideDialog.show(context, privilegeAction.guideAlert, channel)
        } else if (privilegeAction.isLink()) {
            openLink(context, privilegeAction.schema, channel)
        }
    }

    /**
     * The schema is first rewritten by appendChannelParam, so a null schema reaches showBizMessage
     * as null.
     */
    fun openLink(context: Context, schema: String?, channel: String) {
        ConfUtils3.showBizMessage(context, appendChannelParam(schema, channel))
    }

    /**
     * The schema carries an encoded target URL in its "url" query parameter. That target is
     * decoded, given a channel parameter, and written back into the same parameter. A null input
     * gives null. A missing or empty parameter, an empty decoded value or an
     * UnsupportedEncodingException returns the schema unchanged.
     */
    fun appendChannelParam(oriSchemaUrl: String?, bizChannel: String): String? {
        val schemaUrl = oriSchemaUrl ?: return null
        val uri = Uri.parse(schemaUrl)
        val encodeBizUrl = uri.getQueryParameter("url")
        if (encodeBizUrl.isNullOrEmpty()) {
            Logger6.log(TAG, "appendBizChannelName empty encoded url")
            return schemaUrl
        }

        try {
            val bizUrl = URLDecoder.decode(encodeBizUrl, "UTF-8")
            if (bizUrl.isNullOrEmpty()) {
                Logger6.log(TAG, "appendBizChannelName empty decoded url")
                return schemaUrl
            }
            val sb = bizUrl
            var newBizUrl: String
            // With the flag off, the text is joined raw: a decoded target "p?a=1" with channel "c"
            // becomes "p?a=1&channel=c". With the flag on, UrlUtil.addParam builds the parameter
            // instead.
            if (!ConferenceFeatureFlags.isFixBizUrlChannel()) {
                newBizUrl = "$sb&channel=$bizChannel"
            } else {
                newBizUrl = UrlUtil.addParam(sb, "channel", bizChannel)
            }
            // Only the url parameter is replaced; the schema's other parts stay as they were.
            return UriUtils.replaceQueryParameter(uri, "url", newBizUrl).toString()
        } catch (e: UnsupportedEncodingException) {
            Logger6.log(TAG, "appendBizChannelName e=$e")
            return schemaUrl
        }

    }

    /**
     * Gives null when the session, manager or function detail is missing, or when the detail has
     * no purchase guide model.
     */
    fun getPurchaseGuide(confSession: IConfSession?, function: ConfBizFunction): PrivilegeGuide? {
        if (confSession == null) {
            return null
        }
        val publishManager = confSession.publishManager ?: return null
        val detail = publishManager.getFunctionDetail(function.key) ?: return null
        return toPurchaseGuide(detail.purchaseGuideModel)
    }

    @JvmStatic
    fun toPurchaseGuide(model: MoziPurchaseGuideModel?): PrivilegeGuide? {
        if (model == null) {
            return null
        }
        return PrivilegeGuide(
            model.content, model.memberContent,
            model.buttonName
        )
    }

    /**
     * Action type and schema are copied as they are. The nested alert goes through
     * toPrivilegeActionAlert, so an action can carry a null alert.
     */
    @JvmStatic
    fun toPrivilegeAction(model: MoziActionInfoModel?): PrivilegeAction? {
        if (model == null) {
            return null
        }
        val type = model.actionType
        val schema = model.schema
        val alert = toPrivilegeActionAlert(model.alertInfo)
        return PrivilegeAction(type, schema, alert)
    }

    @JvmStatic
    fun toPrivilegeActionAlert(model: MoziFunctionAlertInfoModel?): PrivilegeActionAlert? {
        if (model == null) {
            return null
        }
        return PrivilegeActionAlert(
            model.title, model.msg, model.buttons.toAlertButtons()
        )
    }

    /**
     * A null list maps to null, while an empty list maps to an empty list. Button order is kept,
     * with name, schema and style copied for each button.
     */
    private fun List<MoziFunctionAlertButtonModel>?.toAlertButtons(): List<PrivilegeActionAlertButton>? {
        if (this == null) {
            return null
        }
        val result = ArrayList<PrivilegeActionAlertButton>()
        for (button in this) {
            result.add(
                PrivilegeActionAlertButton(
                    button.name,
                    button.schema,
                    button.style
                )
            )
        }
        return result
    }

    /**
     * The session's publishManager serves as the ConfBusinessService for the overload below, and a
     * null session passes null.
     */
    @JvmStatic
    fun getFunctionDecoratorText(confSession: IConfSession?, function: ConfBizFunction): String? {
        return getFunctionDecoratorText(confSession?.publishManager, function)
    }

    @JvmStatic
    fun getFunctionDecoratorText(conferenceBusinessService: ConfBusinessService?, function: ConfBizFunction): String? {
        if (conferenceBusinessService == null) {
            return null
        }
        // Returns the detail's decoratorText, or null when the detail is missing.
        val detail = conferenceBusinessService.getFunctionDetail(function.key)
        return detail?.decoratorText
    }

    /**
     * This is not simply the negation of isFunctionPresent. Both give false without a session or
     * manager, so that case counts as neither present nor unavailable.
     */
    fun isFunctionNotAvailable(confSession: IConfSession?, function: ConfBizFunction): Boolean {
        val publishManager = confSession?.publishManager
        return publishManager != null && !publishManager.isFunctionEnabled(function.key)
    }

    @JvmStatic
    fun showPrivilegePurchasePage() {
        // Reports a manual exposure of the purchase page through exposurePage.
        exposurePage("Page_Privilege_Purchase")
    }

    @JvmStatic
    fun exposurePage(page: String) {
        // Every page is sent with the same "upgradeBtnShow" argument and three null arguments.
        Tracker2.getInstance().exposureManual(page, "upgradeBtnShow", null, null, null)
    }

    fun trackUpgradeClick() {
        // This overload sends the click with a fixed spm value.
        trackUpgradeClick("a21hs.b72280998")
    }

    fun trackUpgradeClick(spm: String) {
        // The click is reported under "clickUpgrade".
        ClickReporter.reportSpmClick(spm, "clickUpgrade")
    }

    /**
     * 授权信息中是否开通 PSTN 邀请功能
     */
    @JvmStatic
    fun isPstnInviteEnabled(confSession: IConfSession?): Boolean {
        // Whenever a function model exists, its enable flag decides, even when it is false, and a
        // null flag counts as disabled.
        val functionId = ConfBizFunction.PstnInvite.key
        if (confSession != null) {
            val publishManager = confSession.publishManager
            if (publishManager != null) {
                val model = publishManager.getFunctionModel(functionId)
                if (model != null) {
                    return model.enable == true
                }
            }
        }

        // 没有功能模型时从授权 map 读取
        val map = ConfSessionUtil.getLicenseMap(confSession)
        // The license map is read only when there is no session, manager or model. getLicenseMap
        // even receives a null session here. The entry enables the feature only when
        // LongParser.toInt, with a default of 0, yields 1.
        val value = map?.get(functionId)
        return LongParser.toInt(value, 0) == 1
    }

    /**
     * The first detail whose functionId equals the key wins, and later duplicates are ignored. A
     * null or empty list gives null.
     */
    @JvmStatic
    fun findFunctionDetail(function: ConfBizFunction, models: List<MoziFunctionDetailModel>?): MoziFunctionDetailModel? {
        if (models == null || models.isEmpty()) {
            return null
        }
        for (model in models) {
            if (!model.functionId.equals(function.key)) {
                continue
            }
            return model
        }
        return null
    }

    // #region: MaxDuration
    @JvmStatic
    fun getMaxDurationStartTime(confSession: IConfSession?): Long {
        val publishManager = confSession?.publishManager
        val detail = publishManager?.getFunctionDetail(ConfBizFunction.MaxDuration.key)
        return ConfBizUtils.getIntervalStartTime(detail)
    }

    @JvmStatic
    fun getMaxDurationEndTime(confSession: IConfSession?): Long {
        val publishManager = confSession?.publishManager
        val detail = publishManager?.getFunctionDetail(ConfBizFunction.MaxDuration.key)
        return ConfBizUtils.getIntervalEndTime(detail)
    }

    /**
     * Reads "time_interval_start_time" from functionAttributes and converts it with
     * ConvertUtil2.toLong, default 0L. A missing detail, map or key passes null to the converter.
     */
    @JvmStatic
    fun getIntervalStartTime(detail: MoziFunctionDetailModel?): Long {
        val extAttr = detail?.functionAttributes
        return ConvertUtil2.toLong(extAttr?.get("time_interval_start_time"), 0L)
    }

    /**
     * The end-time counterpart reads "time_interval_end_time" with the same default.
     */
    @JvmStatic
    fun getIntervalEndTime(detail: MoziFunctionDetailModel?): Long {
        val extAttr = detail?.functionAttributes
        return ConvertUtil2.toLong(extAttr?.get("time_interval_end_time"), 0L)
    }
    // #endregion

    @JvmStatic
    fun upgradeLicense(
        confSession: IConfSession?,
        bookAttributes: Map<String, String>?,
        callback: Callback3<MoziUpgradeLicenseResultModel>
    ) {
        // Without a session, the callback gets an "invalid confSession" message result through
        // ThreadUtils2.callOnMain.
        if (confSession == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid confSession"))
            return
        }
        val bizService = ServiceFactory.get(MoziConfFunctionService::class.java)
        if (bizService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid bizService"))
            return
        }

        // Each upgrade gets a fresh UUID. The source is taken from the "source" key of
        // bookAttributes, and the whole map is sent as well. The map is logged as JSON, or as an
        // empty string when it is null.
        val request = MoziUpgradeLicenseModel()
        request.requestId = UUID.randomUUID().toString()
        request.conferenceId = confSession.localUserId
        request.source = bookAttributes?.get("source")
        request.bookAttributes = bookAttributes
        DebugLog.logDebug(
            TAG,
            "upgradeLicenseInfo, attributes: " + if (bookAttributes != null) JSON.toJSONString(
                bookAttributes
            ) else ""
        )

        // Both outcomes go through ThreadUtils2.callOnMain. A result is passed on as it is, even
        // when null, and a failure is wrapped by CallResult.ofCode with the server code and
        // reason.
        bizService.upgradeLicense(request, object : RpcCallback<MoziUpgradeLicenseResultModel>() {
            override fun onResult(result: MoziUpgradeLicenseResultModel?) {
                ThreadUtils2.callOnMain(callback, result)
            }

            override fun onFailure(code: String?, reason: String?, exception: Throwable?) {
                ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, reason))
            }
        })
    }
}
