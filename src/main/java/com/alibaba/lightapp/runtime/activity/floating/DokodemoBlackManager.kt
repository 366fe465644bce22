/*
 * Decides whether a mini-app or H5 web activity counts as blocked. inBlack sends each activity to
 * inBlackMini or inBlackH5 by its type. Both first check a list read from remote config on every
 * call, then fall back to lists that init loads once from up to ten versioned config keys. A
 * missing context, appId or URL, an unknown activity type and any error in inBlack all count as
 * blocked, but an error inside inBlackH5 counts as not blocked.
 */
package com.alibaba.lightapp.runtime.activity.floating

import android.content.Context
import android.net.Uri
import com.alibaba.ariver.app.api.activity.StartClientBundle
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase
import com.alibaba.lightapp.runtime.feature.SwitchManager
import taurus.CollectionUtils6
import taurus.JsonUtils3
import taurus.StringUtils5

object DokodemoBlackManager {

    /**
     * The appId comes from the activity's app, or else from the StartClientBundle stored as
     * "ariverStartBundle" in the intent extras.
     */
    fun inBlack(context : Context?) : Boolean {
        if (context == null) {
            return true
        }
        try {
            when (context) {
                is TheOneActivityBase -> {
                    return inBlackMini(
                            context.activityHelper?.app?.appId ?: (BundleUtils.getParcelable(context.intent?.extras,
                                    "ariverStartBundle") as StartClientBundle?)?.appId
                    )
                }
                is CommonWebViewActivity -> {
                    return inBlackH5(
                            context.url
                    )
                }
                else -> {
                }
            }
        } catch (e : Exception) {
            DokodemoDoorUtil.trace("inBlack e=${e.message}")
        }
        return true
    }

    /**
     * If the config list lacks the appId, miniBlackList built in init decides.
     */
    fun inBlackMini(appId : String?): Boolean {
        if (appId.isNullOrEmpty()) {
            return true
        }
        //小程序黑名单
        val blackList =
                JsonUtils3.parseArray(SwitchManager.getConfigStr(CG_6545X_DOKODEMO_BLACK_MINI, ""), String::class.java)
        if (blackList != null) {
            if (blackList.contains(appId)) {
                DokodemoDoorUtil.trace("$appId in black list")
                return true
            }
        }
        return miniBlackList.contains(appId)
    }

    fun inBlackH5(url : String?): Boolean {
        if (url.isNullOrEmpty()) {
            return true
        }
        // The config object maps each host to an array of blocked paths.
        val jsonObject = JsonUtils3.parseObject(SwitchManager.getConfigStr(CG_6545X_DOKODEMO_BLACK_H5, ""))
        //h5黑名单，host+path来判断是否在黑名单，如果path为*,表示该host直接都在黑名单中
        return try {
            val uri = Uri.parse(url)
            val array = jsonObject.getJSONArray(uri.host)
            if (array != null) {
                if (array.contains(uri.path)) {
                    DokodemoDoorUtil.trace("$url in black list")
                }
                // Only the first entry is checked for "*"; for example, {"a.com":["*"]} blocks
                // every path on a.com.
                if (CollectionUtils6.firstOrNull(array) == "*") {
                    return true
                }
                return array.contains(uri.path)
            } else {
                // Hosts absent from the config object fall through to the domain rules.
                determineInH5Black(uri)
            }
        } catch (e: Exception) {
            DokodemoDoorUtil.trace("inBlackH5 fail ${e.message}")
            // Any exception from parsing or lookup makes the URL count as not blocked.
            false
        }
    }

    /**
     * Rules are tried in list order, and the first rule whose domain ends the host and reaches a
     * decision wins. A rule that reaches no decision passes control to the next rule.
     */
    private fun determineInH5Black(uri: Uri) : Boolean {
        for (rule in h5Rules) {
            val host = uri.host
            if (host == null || !StringUtils5.endsWith(host, rule.domain, false)) {
                continue
            }
            // a configured white list is checked first; without a decision the black list follows
            if (rule.white?.contains?.isNullOrEmpty() == false || rule.white?.full?.isNullOrEmpty() == false) {
                // An exact white path match means not blocked.
                if (rule.white?.full?.any { it == uri.path } == true) {
                    return false
                }
                // Only the first non-null white contains entry is used, and it always decides. For
                // example, with contains ["/pay"], the path "/home" is blocked and "/pay/x" is
                // not.
                rule.white?.contains?.firstOrNull { it != null }?.let { contain ->
                    return uri.path?.let {
                        !StringUtils5.contains(it, contain, false)
                    } == true
                }
            }
            if (rule.black?.contains?.isNullOrEmpty() == false || rule.black?.full?.isNullOrEmpty() == false) {
                if (rule.black?.full?.any { it == uri.path } == true) {
                    return true
                }
                // Only the first non-null black contains entry is used: a path containing it is
                // blocked, any other path is not, and later rules are skipped.
                rule.black?.contains?.firstOrNull { it != null }?.let { contain ->
                    return uri.path?.let {
                        StringUtils5.contains(it, contain, false)
                    } == true
                }
            }
        }
        // With no deciding rule, or no rules at all, the URL is not blocked.
        return false
    }

    private val h5Rules = mutableListOf<Rule>()

    private val miniBlackList = JSONArray()


    /**
     * Keys with the suffixes _v1 to _v10 are appended in order. An exception stops loading but
     * keeps the rules already added.
     */
    init {
        try {
            for (i in 1..10) {
                val rules = JSON.parseArray(
                        SwitchManager.getConfigStr("${CG_6555X_DOKODEMO_RULE_H5}_v$i", ""),
                        Rule::class.java
                )
                if (!rules.isNullOrEmpty()) {
                    h5Rules.addAll(rules)
                }
            }
            for (i in 1..10) {
                val rules = JsonUtils3.parseArray(
                        SwitchManager.getConfigStr("${CG_6555X_DOKODEMO_RULE_MINI}_v$i", ""),
                        String::class.java
                )
                if (!rules.isNullOrEmpty()) {
                    miniBlackList.addAll(rules)
                }
            }
        } catch (e : Exception) {
            DokodemoDoorUtil.trace("init fail e=${e.message}")
        }
    }

    /**
     * fastjson fills these objects from config entries with domain, black and white fields.
     */
    private data class Rule (
            @JSONField(name = "domain") val domain: String,
            @JSONField(name = "black") val black: Black?,
            @JSONField(name = "white") val white: White?
    )

    private data class Black (
            @JSONField(name = "contains") val contains: List<String>?,
            @JSONField(name = "full") val full: List<String>?
    )

    private data class White (
            @JSONField(name = "contains") val contains: List<String>?,
            @JSONField(name="full") val full: List<String>?
    )

    private const val CG_6545X_DOKODEMO_BLACK_MINI = "cg_6545x_dokodemo_black_mini"

    private const val CG_6545X_DOKODEMO_BLACK_H5 = "cg_6545x_dokodemo_black_h5"

    private const val CG_6555X_DOKODEMO_RULE_MINI = "cg_6555x_dokodemo_rule_mini"

    private const val CG_6555X_DOKODEMO_RULE_H5 = "cg_6555x_dokodemo_rule_h5"
}
