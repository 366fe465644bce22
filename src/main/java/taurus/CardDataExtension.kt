/*
 * Serves four JavaScript bridge APIs that let a card page read its card data, send data out, and
 * subscribe or unsubscribe to data changes, all through one CardDataService. process routes each
 * call by API name to a handler. Each handler reads cardInstanceId from the request params, fails
 * with code "2" when it is empty, and reports any other exception as code "3". Subscribing stores
 * the calling page's URL in cardUrlMap, and later pushes are sent back to that URL by local
 * broadcast or through the web container. A local broadcast of the work page start action clears
 * both the URL map and the service subscriptions.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.user.interfaze.bean.FontSettings

class CardDataExtension : JsApiHandler {

    private val cardDataService = CardDataService()

    init {
        // The receiver is registered on the application context when the instance is built. The
        // filter below lets only the work page start action reach it.
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.action == WORK_PAGE_START_ACTION) {
                    // 工作台页面重新启动时清空所有卡片的数据订阅
                    Logger2.info(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "LocalBroadcastManager unSubscribeCardDataChange")
                    cardUrlMap.clear()
                    cardDataService.unsubscribeCardInfo(null)
                }
            }
        }, IntentFilter(WORK_PAGE_START_ACTION))
    }

    /**
     * Maps a card instance id string to the URL of the page that subscribed for it. A later
     * subscribe for the same id overwrites the URL, and unsubscribe or the start broadcast removes
     * it. The map is declared after the init block, but the receiver reads it only inside
     * onReceive, which runs after construction.
     */
    private var cardUrlMap = HashMap<String, String>()

    /**
     * Every name listed here also needs a branch in process, or the call falls to the else branch
     * and returns false.
     */
    override fun getApiNameList(): List<String> {
        return listOf(
            GET_CARD_INFO_API,
            SEND_OUT_DATA_API,
            SUBSCRIBE_DATA_CHANGE_API,
            UNSUBSCRIBE_DATA_CHANGE_API
        )
    }

    /**
     * Returns false only for an unknown API name. Every handled name returns true even when the
     * call fails, because the failure is reported through callBack instead.
     */
    override fun process(apiName: String, context: ApiRequest2, callBack: JsApiCallback2): Boolean {

        return when (apiName) {
            GET_CARD_INFO_API -> {
                handleGetCardInfo(context, callBack)
            }
            SUBSCRIBE_DATA_CHANGE_API -> {
                handleSubscribeDataChange(context, callBack)
            }
            UNSUBSCRIBE_DATA_CHANGE_API -> {
                handleUnsubscribeDataChange(context, callBack)
            }
            SEND_OUT_DATA_API -> {
                handleSendOutData(context, callBack)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Fetches one card asynchronously and answers through callBack with a JSON object. The object
     * holds the card, widget and mini app ids for the chosen platform, the card data with language
     * and font size added, private data, environment, render context and version. The method
     * returns true before the fetch completes.
     */
    private fun handleGetCardInfo(request: ApiRequest2, callBack: JsApiCallback2): Boolean {
        try {
            val cardInstanceId = request.params.getString("cardInstanceId")
            val host: String = "WorkSpace"
            // A missing or empty id stops here with code "2". A non-numeric id such as "abc"
            // passes this check, then throws in toLong below and ends as code "3".
            if (TextUtils.isEmpty(cardInstanceId)) {
                callBack.fail("2")
                return true
            }

            // The platform defaults to the host value unless the request names one. For example, a
            // request with platform "X" makes the fetch and the widget and app lookups all use
            // "X".
            var platform = host
            if (!TextUtils.isEmpty(request.params.getString("platform"))) {
                platform = request.params.getString("platform")
            }
            val companionPlatform = platform
            cardDataService.fetchCardInfo(cardInstanceId.toLong(), platform, object : CardInfoCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    handleCardInfo(data as CardInfo?)
                }

                override fun onFail(errorCode: String?, errorMsg: String?) {
                    Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "getCardInfo onFail: $errorMsg")
                    callBack.fail("3", "getCardInfo onFail: $errorMsg")
                }

                private fun handleCardInfo(cardInfo: CardInfo?) {
                    try {
                        if (cardInfo == null) {
                            callBack.fail("9", "cardInfo is null!")
                        } else {

                            val data = JSONObject()
                            val env = JSONObject()
                            env["platform"] = "android"
                            env["language"] = LanguageUtils.getLanguage(AppContext.getAppContext())
                            val renderContext = JSONObject()
                            renderContext["host"] = companionPlatform
                            data["cardInstanceId"] = cardInfo.getCardId().toString()
                            data["widgetName"] = cardInfo.getWidgetName(platform)
                            data["miniAppId"] = cardInfo.getAppId(platform)
                            // The card data must parse to a JSON object. A JSON array or malformed
                            // text throws, and the catch below reports it as code "3".
                            val cardData = JSONObject.parse(cardInfo.data) as JSONObject
                            cardData["language"] = LanguageUtils.getLanguage(AppContext.getAppContext())
                            cardData["fontSizeType"] = getFontSizeType()
                            data["cardData"] = cardData
                            // Empty private data becomes an empty string rather than an object, so
                            // the page receives either parsed JSON or "".
                            data["cardPrivateData"] =
                                if (!TextUtils.isEmpty(cardInfo.privateData)) JSONObject.parse(cardInfo.privateData) else ""
                            data["env"] = env
                            data["renderContext"] = renderContext
                            data["cardVersion"] = cardInfo.cardVersion
                            callBack.success(data)
                        }
                    } catch (e: Exception) {
                        Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "getCardInfo onFail: ${e.message}")
                        callBack.fail("3", "getCardInfo onFail: ${e.message}")
                    }
                }
            })
        } catch (e: Exception) {
            // Catches errors raised before the asynchronous call is handed off, such as a
            // non-numeric id. Errors inside the callback are caught separately in handleCardInfo.
            Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "getCardInfo error: ${e.message}")
            callBack.fail("3", "getCardInfo exception: ${e.message}")
        }
        return true
    }


    /**
     * Registers a push subscription for one card and replies success at once with an empty object.
     * Each later push is rebuilt into a workCard of the form {cardInstanceId, data} and sent to
     * the URL recorded for the requested id.
     */
    private fun handleSubscribeDataChange(request: ApiRequest2, callBack: JsApiCallback2): Boolean {
        try {
            val cardInstanceId = request.params.getString("cardInstanceId")
            // The push callback reads the URL back from this map by the requested id on every
            // push, so a later subscribe for the same id sends pushes to the newer page.
            cardUrlMap[cardInstanceId] = request.url
            val host: String = "WorkSpace"
            if (TextUtils.isEmpty(cardInstanceId)) {
                callBack.fail("2")
                return true
            }

            var platform = host
            if (!TextUtils.isEmpty(request.params.getString("platform"))) {
                platform = request.params.getString("platform")
            }

            Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "subscribeDataChange id: $cardInstanceId")
            cardDataService.subscribeCardInfo(ArrayList<Long>().apply { add(cardInstanceId.toLong()) },
                object : CardInfoPushCallback {
                    // Every card in the pushed list is sent to the URL recorded for the requested
                    // cardInstanceId, not to a URL looked up by each card's own id. Unlike the
                    // getCardInfo reply, this payload carries cardLocalData and leaves out the
                    // widget and app ids.
                    override fun onPush(cardInfoList: MutableList<CardInfo>) {
                        // The container may be null; sendCardDataChange uses it only when the
                        // bootstrap service is present.
                        val container = ServiceLocator.getService(TaurusWebContainer::class.java)

                        for (index in 0 until cardInfoList.size) {
                            try {
                                val workCard = JSONObject()
                                workCard["cardInstanceId"] = cardInfoList[index].cardId.toString()
                                Logger2.info(
                                    DYNAMIC_CARD,
                                    GET_CARD_DATA_IMPL,
                                    "get push subscribeDataChange id: ${cardInfoList[index].cardId}"
                                )
                                val data = JSONObject()
                                val cardData = JSONObject.parse(cardInfoList[index].data) as JSONObject
                                cardData["language"] = LanguageUtils.getLanguage(AppContext.getAppContext())
                                cardData["fontSizeType"] = getFontSizeType()
                                data["cardData"] = cardData
                                data["cardPrivateData"] =
                                    if (!TextUtils.isEmpty(cardInfoList[index].privateData)) JSONObject.parse(cardInfoList[index].privateData) else ""
                                data["cardLocalData"] = cardInfoList[index].localData
                                val env = JSONObject()
                                env["platform"] = "android"
                                env["language"] = LanguageUtils.getLanguage(AppContext.getAppContext())
                                data["env"] = env
                                val renderContext = JSONObject()
                                renderContext["host"] = platform
                                data["renderContext"] = renderContext
                                data["cardVersion"] = cardInfoList[index].cardVersion
                                workCard["data"] = data
                                // If the URL has already been removed by unsubscribe or the start
                                // broadcast, the push is only logged and then dropped.
                                if (!TextUtils.isEmpty(cardUrlMap[cardInstanceId])) {
                                    cardUrlMap[cardInstanceId]?.let {
                                        sendCardDataChange(container, it, workCard)
                                    }
                                    Logger2.info(
                                        DYNAMIC_CARD,
                                        GET_CARD_DATA_IMPL, "send url subscribeDataChange id: ${cardInfoList[index].cardId}  url:  ${(cardUrlMap[cardInstanceId])}"
                                    )
                                } else {
                                    Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "send url is null")
                                }
                            } catch (e: Exception) {
                                Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "getCardInfo error: ${e.message}")
                            }
                        }
                    }
                })
            val data = JSONObject()
            callBack.success(data)
        } catch (e: Exception) {
            Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "getCardInfo error: ${e.message}")
            callBack.fail("3")
        }
        return true
    }

    private fun sendCardDataChange(container: TaurusWebContainer?, url: String, data: JSONObject) {
        // 没有 MpaasBootstrap 服务时通过本地广播发送事件, 否则交给容器分发
        if (ServiceLocator.getService(MpaasBootstrap::class.java) == null) {
            // The broadcast carries the URL, the event name and the data as a JSON string, so a
            // receiver has to parse sendWorkData back into JSON.
            val sendWorkIntent = Intent("sendWorkEvent")
            sendWorkIntent.putExtra("sendWorkUrl", url)
            sendWorkIntent.putExtra("sendWorkName", "onCardDataChange")
            sendWorkIntent.putExtra("sendWorkData", data.toJSONString())
            LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(sendWorkIntent)
            return
        }
        if (container != null) {
            container.dispatchEvent2(url, ON_CARD_DATA_CHANGE, data, null)
        }
    }

    /**
     * Removes the URL first, so any pushes still arriving are logged and dropped. It then asks the
     * service to stop pushing for this one id and replies with an empty object.
     */
    private fun handleUnsubscribeDataChange(request: ApiRequest2, callBack: JsApiCallback2): Boolean {
        try {
            val cardInstanceId = request.params.getString("cardInstanceId")
            cardUrlMap.remove(cardInstanceId)
            if (TextUtils.isEmpty(cardInstanceId)) {
                callBack.fail("2")
                return true
            }
            cardDataService.unsubscribeCardInfo(ArrayList<Long>().apply { add(cardInstanceId.toLong()) })
            val data = JSONObject()
            callBack.success(data)
        } catch (e: Exception) {
            Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "getCardInfo error: ${e.message}")
            callBack.fail("3")
        }
        return true
    }


    /**
     * Forwards all request params, including cardInstanceId, to the service for that card. It
     * replies with an empty object without waiting for any result.
     */
    private fun handleSendOutData(request: ApiRequest2, callBack: JsApiCallback2): Boolean {
        try {
            val cardInstanceId = request.params.getString("cardInstanceId")
            if (TextUtils.isEmpty(cardInstanceId)) {
                callBack.fail("2")
                return true
            }
            cardDataService.sendOutData(cardInstanceId.toLong(), request.params)
            val data = JSONObject()
            callBack.success(data)
        } catch (e: Exception) {
            Logger2.error(DYNAMIC_CARD, GET_CARD_DATA_IMPL, "getCardInfo error: ${e.message}")
            callBack.fail("3")
        }
        return true
    }

    /**
     * Returns the user's font setting value. When there is no settings service or no settings
     * object, it falls back to 1.
     */
    private fun getFontSizeType(): Int {
        val userSettingsService = ServiceLocator.getService(UserDisplaySettings::class.java)
        if (userSettingsService?.getFontSettings() != null) {
            val fontSettings: FontSettings = userSettingsService.getFontSettings()
            return fontSettings.value
        }
        return 1
    }

    companion object {
        const val DYNAMIC_CARD = "dynamicCard"

        const val GET_CARD_DATA_IMPL = "GetCardDataImpl"

        const val GET_CARD_INFO_API = "getCardInfo"

        const val SEND_OUT_DATA_API = "sendOutData"

        const val SUBSCRIBE_DATA_CHANGE_API = "subscribeDataChange"

        const val UNSUBSCRIBE_DATA_CHANGE_API = "unsubscribeDataChange"

        const val WORK_SPACE = "WorkSpace"

        const val ON_CARD_DATA_CHANGE = "onCardDataChange"

        const val LAST_WORK_URL = "LAST_WORK_URL"

        const val WORK_PAGE_START_ACTION = "WORK_PAGE_START"
    }
}
