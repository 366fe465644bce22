/*
 * Exposes two tag actions to a light app. mark checks the entity fields in the request arguments
 * and opens a tag entity page. batchTags looks up tags by their codes and answers later through
 * the callback id. Both actions catch any exception and turn it into an error response whose
 * message starts with the action name, so a failing interface call never reaches the caller.
 * Missing arguments get error code 2 from buildErrorResult, and an unusable context gets code 3.
 */
package com.alibaba.lightapp.runtime.plugin.biz

import android.app.Activity
import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityParam
import com.alibaba.dingtalk.globaltag.base.model.GlobalTag as GlobalTagModel
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import com.alibaba.wukong.Callback
import org.json.JSONObject
import taurus.JsonUtils3

class GlobalTag : Plugin() {

    /**
     * This is a synchronous action, so the response is built and returned on this call. On success
     * the response carries an empty JSON object once the navigation has been requested.
     */
    @PluginAction(async = false)
    fun mark(req: ActionRequest): ActionResponse {
        return try {
            // 实体类型（必填）
            val entityType = req.args.optString("entityType")
            if (entityType.isNullOrEmpty()) {
                ActionResponse(
                    ActionResponse.Status.ERROR,
                    buildErrorResult(2, "entityType is null")
                )
            } else {
                // 子实体类型（选填）
                val entitySubtype = req.args.optString("entitySubtype")

                // 业务实体id（必填）
                val entityID = req.args.optString("entityId")
                if (entityID.isNullOrEmpty()) {
                    ActionResponse(
                        ActionResponse.Status.ERROR,
                        buildErrorResult(2, "entityId is null")
                    )
                } else {
                    // 业务实体名称（选填）
                    val entityTitle = req.args.optString("title")

                    // 上报标签数据的来源方标识（选填）
                    val openSource = req.args.optString("source")

                    // Navigation needs an Activity, so when the plugin's context is not an
                    // Activity the action returns error code 3 and no parameter object is built.
                    if ((context is Activity)) {
                        // The optional subtype, title and source values go to the builder exactly
                        // as optString returned them.
                        val entityParam = GlobalTagEntityParam
                            .Builder()
                            .entityType(entityType)
                            .entitySubtype(entitySubtype)
                            .entityId(entityID)
                            .title(entityTitle)
                            .source(openSource)
                            .build()

                        GlobalTagInterface.getInterfaceImpl().nav2TagEntity(context as Activity, entityParam)

                        ActionResponse(ActionResponse.Status.OK, JSONObject())
                    } else {
                        ActionResponse(
                            ActionResponse.Status.ERROR,
                            buildErrorResult(3, "context invalid")
                        )
                    }
                }
            }
        } catch (e: Exception) {
            ActionResponse(ActionResponse.Status.ERROR, "mark exception:${e.message}")
        }
    }

    /**
     * This is an asynchronous action: it returns furtherResponse at once, and the real result
     * comes later through success or failWithTrace on req.callbackId.
     */
    @PluginAction(async = true)
    fun batchTags(req: ActionRequest): ActionResponse {
        return try {
            // tagCodes arrives as a JSON array string and is parsed into a list of strings. A null
            // or empty list is rejected with error code 2 before any lookup starts.
            val tagCodes =
                JsonUtils3.parseList(req.args.optString("tagCodes"), String::class.java)

            if (tagCodes.isNullOrEmpty()) {
                ActionResponse(
                    ActionResponse.Status.ERROR,
                    buildErrorResult(2, "tagCodes is null")
                )
            } else {
                val callback = object : Callback<List<GlobalTagModel>> {
                    override fun onSuccess(tagList: List<GlobalTagModel>?) {
                        // A null or empty tag list is reported as a failure rather than as an
                        // empty map.
                        if (tagList.isNullOrEmpty()) {
                            failWithTrace("result is null", req.callbackId)
                        } else {
                            val tagMap =
                                hashMapOf<String, GlobalTagModel>()

                            // The result is keyed by tagCode, and when two tags share a code the
                            // later one in the list wins. For example, codes [a, b] give {"a":
                            // {...}, "b": {...}}, serialized and sent as one JSON object.
                            for (tag in tagList) {
                                tagMap[tag.tagCode] = tag
                            }

                            success(JSONObject(JsonUtils3.toJson(tagMap)), req.callbackId)
                        }
                    }

                    override fun onProgress(tagList: List<GlobalTagModel>?, i: Int) {
                        // do nothing
                    }

                    override fun onException(code: String?, reason: String?) {
                        failWithTrace(
                            "exception code: $code, reason:$reason",
                            req.callbackId
                        )
                    }
                }

                GlobalTagInterface.getInterfaceImpl().getTags(tagCodes, callback)

                // This line runs only after getTags has been started, and tells the runtime that
                // the answer will arrive through the callback.
                ActionResponse.furtherResponse()
            }

        } catch (e: Exception) {
            ActionResponse(ActionResponse.Status.ERROR, "batchTags exception:${e.message}")
        }
    }
}
