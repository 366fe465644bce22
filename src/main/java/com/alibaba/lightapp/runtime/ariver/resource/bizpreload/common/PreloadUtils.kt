/*
 * Helpers for business preloading. They build and parse store keys of the form
 * appId|appVersion|type, and they fill placeholders in request params from a Preloader.Config.
 * They also check minimum versions and match pages against an allow list. processParams dispatches
 * on type to the lwp or getBatchStorage rewriter, and each one edits the given JSONObject in
 * place.
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.common

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object PreloadUtils {

    fun getDataStoreKey(type: String, appId: String, appVersion: String): String {
        return appId + STORE_KEY_SEPERATOR + appVersion + STORE_KEY_SEPERATOR + type
    }

    fun getAppIdFromKey(key: String): String {
        // The separator is matched literally, not as a regex; split always returns at least one
        // part, so this yields the text before the first bar or the whole key.
        val split = key.split(STORE_KEY_SEPERATOR)
        return if (split.isNotEmpty()) split[0] else ""
    }

    fun getTypeFromKey(key: String): String {
        val split = key.split(STORE_KEY_SEPERATOR)
        // Example: "a|1.0|lwp" gives "lwp"; a key with fewer than two bars gives an empty string.
        return if (split.size > 2) split[2] else ""
    }

    @Throws(UnsupportedEncodingException::class)
    fun processParams(type: String, params: JSONObject?, config: Preloader.Config) {
        if (params == null) return
        // Any other type leaves params untouched.
        if (type == "lwp") {
            processLwpParams(params, config)
        } else if (type == "getBatchStorage") {
            processGetBatchStorageParams(params, config)
        }
    }

    /**
     * Replaces the $CORPID$ placeholder in the getBatchStorage names with the corpId from the config.
     */
    fun processGetBatchStorageParams(params: JSONObject, config: Preloader.Config) {
        var namesV = params.get("names")
        // A missing corpId replaces the placeholder with an empty string.
        val preloaderCorpId = config.corpId ?: ""
        (namesV as? JSONArray)?.let {
            for (i in 0 until (it.size)) {
                val ele = it[i]
                if (ele is String) {
                    // Non-string entries are skipped; strings are rewritten inside the same array,
                    // which is then stored back under names.
                    it[i] = (ele as String).replace("\$CORPID\$", preloaderCorpId, false)
                }
            }
        }
        params.put("names", namesV)
    }

    @Throws(UnsupportedEncodingException::class)
    fun processLwpParams(params: JSONObject, config: Preloader.Config) {
        val body = params.get("body")
        // A missing or non-string body is left as it is.
        if (body is String) {
            var replacedBody = body.replace("\$CORPID\$", config.corpId ?: "", false)
            replacedBody = replacedBody.replace("\$MINIAPPID\$", config.appId ?: "", false)
            // Page and query are URL-encoded as UTF-8 because they land inside the body text, so
            // "pages/a" becomes "pages%2Fa"; corpId and appId are inserted raw.
            replacedBody = replacedBody.replace("\$PAGE\$", URLEncoder.encode(config.page
                    ?: "", "utf-8"), false)
            replacedBody = replacedBody.replace("\$QUERY\$", URLEncoder.encode(config.query
                    ?: "", "utf-8"), false)
            params.put("body", replacedBody)
        }
    }

    fun isVersionSupport(ddVer: String?, givenDdVer: String?, miniAppVer: String?, givenMiniAppVer: String?): Boolean {
        // A -2 parse failure from compareVersion counts as unsupported, just like an older
        // version.
        return compareVersion(ddVer, givenDdVer) >= 0 && compareVersion(miniAppVer, givenMiniAppVer) >= 0
    }

    /**
     * Returns 1, 0 or -1 like a comparator, or -2 when any compared segment is not a number.
     */
    fun compareVersion(version1: String?, version2: String?): Int {
        return try {
            // Equal strings, including two nulls, return 0 before any parsing.
            if (version1 == version2) {
                return 0
            }
            // A null or blank version sorts below any non-blank one.
            if (version1 == null || version1.isBlank()) {
                return -1
            }
            if (version2 == null || version2.isBlank()) {
                return 1
            }
            // Trailing empty segments are dropped, so "1.2." compares like "1.2".
            val nums1 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val nums2 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (nums1.size == 1 && nums1[0].isBlank()) {
                return -1
            }
            if (nums2.size == 1 && nums2[0].isBlank()) {
                return 1
            }
            val compareSize = Math.min(nums1.size, nums2.size)
            var i = 0
            var diff: Long = 0
            while (i < compareSize) {
                // Segments are compared as numbers, so "1.10" is newer than "1.9"; a non-numeric
                // segment throws into the catch.
                diff = nums1[i].toLong() - nums2[i].toLong()
                if (diff != 0L) {
                    break
                }
                i++
            }
            if (diff != 0L) {
                return if (diff > 0) 1 else -1
            } else {
                // With an equal shared prefix, only a nonzero extra segment decides: "1.2.0"
                // equals "1.2", while "1.2.1" is greater.
                for (j in i until nums1.size) {
                    if (nums1[j].toLong() > 0) {
                        return 1
                    }
                }
                for (j in i until nums2.size) {
                    if (nums2[j].toLong() > 0) {
                        return -1
                    }
                }
            }
            0
        } catch (th: Throwable) {
            -2
        }
    }

    fun allowPage(pages: JSONArray?, page: String?): Boolean {
        // With no page list or no page, nothing is restricted.
        if (pages == null || pages.isEmpty() || page == null || page.isEmpty()) return true
        // The query is stripped before the exact match, so "pages/a?x=1" matches the entry
        // "pages/a".
        val tmp = urlRemoveParams(page)
        var contained = false
        for (o in pages) {
            if (tmp == o as String) {
                contained = true
            }
        }
        return contained
    }

    fun urlRemoveParams(page: String): String {
        if (!page.contains("?")) return page
        return page.split("?").get(0)
    }

    private val STORE_KEY_SEPERATOR = "|"
}
