/*
 * Decides whether an external pull of a mini app should be blocked. The black set starts from a
 * built-in list of app ids, and both the black and white sets are adjusted from comma-separated
 * config strings in syncFromGray. syncFromGray runs in init and, while a feature switch is closed,
 * again before every list check. The inBlack overloads check by id, by pull bean, by running App,
 * or across a list of beans. The bean and App forms fall back to isStandardScheme, which parses
 * the launch scheme, unwraps http(s) links that carry an embedded scheme, and judges the result by
 * its query parameters.
 */
package com.alibaba.lightapp.runtime.pull

import android.net.Uri
import com.alibaba.ariver.app.api.App
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger

/**
 * 拉起黑白名单
 */
class PullBlackListHelper {

    /**
     * Built-in blocked app ids; syncFromGray adds and removes entries on top of them. This is a
     * public mutable var, so it can also be changed or replaced from outside.
     */
    var black = mutableSetOf(
        "5000000000176412",
        "2019062665683134",
        "2019080166090491",
        "2019111869256180",
        "2021001125641511",
        "2021000195698205",
        "2019092567798650",
        "2018112162280005",
        "2019072665944777",
        "5000000000166190",
        "2019011863058485",
        "5000000000255351",
        "2019072365970333",
        "2021001142679398",
        "2021000194624492",
        "2019060665478539",
        "2021001167627051",
        "2021001157642512",
        "5000000000136032",
        "2019062165611746",
        "2021001171647167",
        "2019072265944223",
        "5000000000119912",
        "2019061165458865",
        "2021001185688148",
        "2021000196627240",
        "2019071565791725",
        "2021001145693186",
        "2021001169633081",
        "2021001110675497",
        "2018092561515364",
        "2021001159630174",
        "5000000000292219",
        "2019070965763987",
        "5000000000248476",
        "2019110568944413",
        "2021001162634588",
        "2018112662280142",
        "5000000000177781",
        "2019092367715779",
        "2021000198618064",
        "2021000196634204",
        "2019070165737398",
        "2019062665659210",
        "2021001160654461",
        "5000000000177607",
        "5000000000131503",
        "2019110768958224",
        "2021001187620347",
        "2019062765717030",
        "5000000000138892",
        "2021001139680855",
        "5000000000187325",
        "2019080966146696",
        "2021001182646718",
        "2019052065147900",
        "5000000000163495",
        "2021001180619302",
        "5000000000117141",
        "2021001150667925",
        "2021001149691330",
        "2019072966009280",
        "2019013163166818",
        "5000000000130477",
        "2021001184692135",
        "2021001102621455",
        "2021001135620343",
        "2021000198601644",
        "2021001109683047",
        "5000000000148258",
        "2021001108692432",
        "2019101368349289",
        "2019071965966021",
        "2021001101642392",
        "2019071865881116",
        "2019060365468173",
        "2021000196684291",
        "2019072365933422",
        "2021000197664661",
        "2021001146619111",
        "2021001156621698",
        "2021001167680515",
        "5000000000314739",
        "2019081966333601",
        "5000000000330618",
        "2018121962624311",
        "2019081466234464",
        "2021001114625089",
        "5000000000173056",
        "2019080666120273",
        "2019012963172545",
        "2021000199603031",
        "2019021363187858",
        "5000000000143378",
        "5000000000410317",
        "2021001101675384",
        "2021001186657095",
        "2021001106614364",
        "2019101768426460",
        "5000000000104292",
        "5000000000103632",
        "5000000000351771",
        "5000000000161572",
        "2021001186689041",
        "2021001144627250",
        "2021001182666847",
        "2021000195670443",
        "5000000000313322",
        "2019102168521737",
        "2018111662201710",
        "2021001110688738",
        "5000000000289062",
        "5000000000305602",
        "2019073166070249",
        "2019070365717513",
        "2021001144661271",
        "2019091967571633",
        "2021001167693663",
        "5000000000174977",
        "5000000000166399",
        "2021000194663819",
        "5000000000262175",
        "2019082066322865",
        "2021000195607128",
        "5000000000178255",
        "5000000000289104",
        "2021001155652087",
        "5000000000241278",
        "2019090466864994",
        "2019042264278199",
        "2021001109652035",
        "5000000000206147",
        "2021001104691052",
        "2019062565689085",
        "2021001172648308",
        "2021001174613600",
        "2021001181633692",
        "2021000199641585",
        "2021001144668174",
        "5000000000166372",
        "2021001135678820",
        "2019071065808250",
        "2021001111653167",
        "2021000199642501",
        "2021001159657408",
        "5000000000167709",
        "2021001140625399",
        "5000000000289308",
        "2018122862723335",
        "5000000000103787",
        "5000000000185049",
        "2021001136646226",
        "2021001187645779",
        "2021001143684380",
        "5000000000213442",
        "2019081666207804",
        "5000000000165242",
        "2021001106695080",
        "2019110768986164",
        "2019070965813089",
        "5000000000485196",
        "5000000000123574",
        "2021001104693399",
        "2021001146600268",
        "2019021963277156",
        "2021000195659961",
        "2019013063163700",
        "2021001133632062",
        "2019080266076709",
        "5000000000102593",
        "5000000000123747",
        "2019111169096209",
        "2021001144616266",
        "2021001104685701",
        "2021001105647055",
        "2021001140643813",
        "2021001158623612",
        "2021001180641523",
        "2019090366856435",
        "2019091767445498",
        "2021001140609961",
        "2019061065487797",
        "2019071665792939",
        "2019072365947349",
        "5000000000395947",
        "5000000000231328",
        "5000000000276963",
        "2019071365789599",
        "2018111662147858",
        "5000000000546780",
        "2019061065440853",
        "5000000000536153",
        "2019071765816859",
        "2021001152665484",
        "2021001124662132",
        "5000000000344329",
        "2019082966714121",
        "2019013063164623",
        "2021001129664541",
        "5000000000156330",
        "2021001159616639",
        "2021001151654694",
        "2019080566128123",
        "2021001152666278",
        "5000000000154163",
        "2019080566140024",
        "2018120362414029",
        "2018031902409216",
        "5000000000146413",
        "5000000000383635",
        "2019012263125360",
        "2019082066349016",
        "5000000000103675",
        "2021001143611119",
        "5000000000161087",
        "2019103168809193",
        "2021001113683182",
        "2021000197617717",
        "2019102368557430",
        "5000000000304280",
        "2019110568862700",
        "2021000196681669",
        "5000000000528651",
        "2019081366195383",
        "2021001114648038",
        "5000000000459861",
        "2019090266783648",
        "2019101068236878",
        "2021001155664351",
        "2019101168276539"
    )
    /**
     * Ids listed here skip the standard-scheme check in the bean and App overloads. The set starts
     * empty and is filled only from config.
     */
    var white = mutableSetOf<String>()


    /**
     * Runs after the property initializers, so the built-in list is already in place when config
     * entries are merged in.
     */
    init {
        syncFromGray()
    }

    private fun syncFromGray() {
        // Additions are applied before removals. For example, config "a,b" adds a and b, but if b
        // is also in the removal config it ends up absent.
        val blackKey = SwitchManager.getConfigStr(CONFIG_STRING_KTY_BLACK, "")
        black.addAll(blackKey.split(","))

        val removeBlackKey = SwitchManager.getConfigStr(CONFIG_STRING_KTY_BLACK_REDUCE, "")
        // Removal covers both built-in ids and ids just added. The white set is never reduced, so
        // repeated syncs can only grow it.
        black.removeAll(removeBlackKey.split(","))

        val whiteKey = SwitchManager.getConfigStr(CONFIG_STRING_KTY_WHITE, "")
        white.addAll(whiteKey.split(","))
    }

    /**
     * Plain id lookup: a null id is not blocked, unlike a null bean or a null App, which the other
     * overloads block.
     */
    fun inBlack(appId: String?): Boolean {
        if (appId == null) {
            return false
        }
        return black.contains(appId)
    }

    /**
     * A null bean or a blacklisted id is blocked. Beyond that, the bean is blocked only while the
     * gray switch is open, and then only if it is invalid or is neither whitelisted nor carrying a
     * standard scheme. With the switch closed, any bean that is not blacklisted passes.
     */
    fun inBlack(data: MiniPullBean?): Boolean {
        if (data == null) {
            return true
        }
        if (black.contains(data.appId)) {
            return true
        }
        // 黑名单模式下，是否对不可判断的schema进行拦截
        if (SwitchManager.isGrayOpen("ga_6024x_pull_down_white_android") && (!data.isValid() || (!white.contains(data.appId) && !isStandardScheme(data.scheme)))) {
            return true
        }
        return false
    }

    /**
     * A null App is blocked. After the id check, an App passes only if it is whitelisted or its
     * ddOriginUrl is a standard scheme. Unlike the bean overload, this fallback is not gated by a
     * gray switch.
     */
    fun inBlack(app: App?): Boolean {
        if (app == null) {
            return true
        }
        if (inBlack(app.appId)) {
            return true
        }
        return !(white.contains(app.appId) || isStandardApp(app))
    }

    fun inBlack(dataList: List<MiniPullBean>): Boolean {

        // Config is re-read on every call only while this feature switch is closed. When it is
        // open, the sets keep what init and earlier syncs loaded.
        if(!SwitchManager.isFeatureOpen("ra_6030x_pull_int_opt_android")){
            syncFromGray()
        }

        // The whole list is blocked as soon as one bean is blocked; an empty list returns false.
        for (data: MiniPullBean in dataList) {
            if (inBlack(data)) {
                return true
            }
        }
        return false
    }


    /**
     * Null or empty schemes are not standard. Any exception while parsing or reading parameters is
     * traced and also yields false.
     */
    private fun isStandardScheme(scheme: String?) = if (scheme.isNullOrEmpty()) {
        false
    } else try {
        var schemeUriLegal = Uri.parse(scheme)
        // An http or https link is replaced by the scheme embedded in its query. If no embedded
        // scheme is found, the value becomes null and the result is false.
        if (schemeUriLegal?.scheme == "http" || schemeUriLegal?.scheme == "https")
            schemeUriLegal =
                getDingTalkSchemeUriFromHttpUri(schemeUriLegal)
        // 上述步骤预处理后，看schemeUriLegal是否存在
        if (schemeUriLegal == null) {
            false
        } else {
            // 开关打开时，路径为/action/open_micro_app或包含corpId的schema按agentId判断
            var skipBlock = true
            // skipBlock stays true unless this switch is on and the URI has either the path
            // /action/open_micro_app or a non-empty corpId. Only in that case does the agentId
            // rule below decide.
            if (SwitchManager.isFeatureOpen("ra_6030x_pull_ban_micro_app_android")) {
                skipBlock =
                    !(schemeUriLegal.path == "/action/open_micro_app" || !(schemeUriLegal.getQueryParameter(
                        "corpId"
                    ).isNullOrEmpty()))
            }
            if (!skipBlock) {
                // In this branch, a non-empty agentId makes the scheme standard and a missing or
                // empty one makes it non-standard.
                val agentId = schemeUriLegal.getQueryParameter("agentId")
                if (agentId.isNullOrEmpty()) {
                    schemeUriLegal.getQueryParameter("appId")
                    false
                } else {
                    true
                }
            } else {
                // Here ddMode and ddJointNavi decide. With neither present, the scheme is
                // standard. With only ddMode, it must equal present. With ddJointNavi present,
                // either ddMode=present or ddJointNavi=1 is enough; for example, ddJointNavi=0
                // with no ddMode gives false.
                val ddMode = schemeUriLegal.getQueryParameter("ddMode")
                val ddJointNavi = schemeUriLegal.getQueryParameter("ddJointNavi")
                if (ddJointNavi.isNullOrEmpty()) {
                    if (ddMode.isNullOrEmpty()) {
                        true
                    } else {
                        ddMode == "present"
                    }
                } else {
                    ddMode == "present" || ddJointNavi == "1"
                }
            }
        }
    } catch (e: Exception) {
        MiniLogger.trace("mini_pull", TAG, e.message)
        false
    }

    /**
     * Standard only when the App has start params whose ddOriginUrl passes isStandardScheme. Any
     * missing piece yields false, which the App overload turns into blocked unless the id is
     * whitelisted.
     */
    private fun isStandardApp(app: App?) = if (app == null) {
        false
    } else {
        val startAppParams = app.startParams
        if (startAppParams != null) {
            val ddOriginUrl = startAppParams.getString("ddOriginUrl")
            if (ddOriginUrl != null) {
                isStandardScheme(ddOriginUrl)
            } else {
                false
            }
        } else {
            false
        }
    }


    /**
     * A null or opaque URI returns null, because Android's Uri reads query parameters only from
     * hierarchical URIs.
     */
    private fun getDingTalkSchemeUriFromHttpUri(httpUri: Uri?): Uri? =
        if (httpUri == null || httpUri.isOpaque) {
            null
        } else {
            try {
                var uri: Uri? = null
                val queryParameterNames = httpUri.queryParameterNames
                if (!queryParameterNames.isNullOrEmpty()) {
                    // mini_app_scheme takes priority over micro_app_scheme. For example, the query
                    // mini_app_scheme=a&micro_app_scheme=b yields the parsed a, while an empty
                    // value or neither name gives null.
                    val oringinUri: String? = if (queryParameterNames.contains("mini_app_scheme")) {
                        httpUri.getQueryParameter("mini_app_scheme")
                    } else {
                        if (queryParameterNames.contains("micro_app_scheme")) {
                            httpUri.getQueryParameter("micro_app_scheme")
                        } else {
                            null
                        }
                    }
                    if (!oringinUri.isNullOrEmpty()) {
                        uri = Uri.parse(oringinUri)
                    }
                }
                uri
            } catch (e: Exception) {
                // Any exception during the lookup or parse yields null instead of propagating.
                null
            }
        }


    companion object {

        private const val TAG = "PullBlackListHelper"

        /**
         * Config keys read by syncFromGray for additions, removals and the white set, each holding
         * a comma-separated list of ids.
         */
        private const val CONFIG_STRING_KTY_BLACK = "cg_6022x_screen_pull_black"
        private const val CONFIG_STRING_KTY_BLACK_REDUCE = "cg_6030x_screen_pull_black_reduce"
        private const val CONFIG_STRING_KTY_WHITE = "cg_6022x_screen_pull_white"

    }

}
