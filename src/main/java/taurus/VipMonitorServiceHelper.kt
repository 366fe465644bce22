/*
 * Checks trace events against a subscription policy and queues the ones that match as JSON log
 * items. handleTraceInfo builds an ordered path from the non-empty levels bizType, type, module
 * and event code. It asks the shared traceFilter whether that path matches. On a match,
 * commitTrace merges the arguments with commonArgs and hands a LogCommitItem to LogDataHandler.
 * startFilter starts the policy manager. commonArgs is a ConcurrentHashMap shared by every caller,
 * so writers and the commit path may touch it at the same time.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.vipmonitor.filter.model.LogCommitItem
import java.util.concurrent.ConcurrentHashMap

public object VipMonitorServiceHelper {

    private const val TAG = "VipMonitorServiceHelper"

    public val traceFilter: VipPolicyManager = VipPolicyManager()

    // Extra arguments attached to every committed trace
    public val commonArgs: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    public fun startFilter() {
        traceFilter.start()
    }

    public fun handleTraceInfo(
        bizType: String?,
        type: String?,
        module: String?,
        eventCode: String?,
        traceId: String?,
        map: Map<String, String>?
    ) {
        // The event code falls back to map["subModule"], and a non-empty eventCode overrides it;
        // for example, eventCode null and subModule "chat" yields "chat".
        var eventCodeInternal: String? = null
        if (map != null && !TextUtils.isEmpty(map["subModule"])) {
            eventCodeInternal = map["subModule"]!!
        }
        if (!TextUtils.isEmpty(eventCode)) {
            eventCodeInternal = eventCode
        }
        // types keeps only the non-empty levels in the fixed order bizType, type, module, event
        // code; for example, (null, "call", "", "end") gives ["call", "end"].
        val types = java.util.ArrayList<String>()
        val subTypes = java.util.ArrayList<String>()
        if (!TextUtils.isEmpty(bizType)) {
            types.add(bizType!!)
        }
        if (!TextUtils.isEmpty(type)) {
            types.add(type!!)
            subTypes.add(type)
        }
        if (!TextUtils.isEmpty(module)) {
            types.add(module!!)
            subTypes.add(module)
        }
        if (!TextUtils.isEmpty(eventCodeInternal)) {
            types.add(eventCodeInternal!!)
            subTypes.add(eventCodeInternal)
        }
        // With every level empty there is nothing to match, so the event is logged as an error and
        // dropped.
        if (types.isEmpty()) {
            TaurusLogger.error("VipMonitorServiceHelper", "handleTraceInfo:not add types--->json" + (if (map != null) JSON.toJSONString(map) else map))
            return
        }
        // The whole ordered path goes to the policy as varargs, and only a match is committed.
        if (traceFilter.matchesPolicy(*types.toTypedArray())) {
            commitTrace(types, module, eventCode, traceId, map)
            TaurusLogger.info("VipMonitorServiceHelper", "SubcribeTraceInfo:" + bizType + "-->" + type + "-->" + module + "-->" + eventCode)
        } else {
            TaurusLogger.info("VipMonitorServiceHelper", "UnSubcribeTraceInfo:" + bizType + "-->" + type + "-->" + module + "-->" + eventCode)
        }
    }

    /**
     * Later puts win, so a commonArgs key such as traceId or timestamp overwrites the fixed value.
     * Caller map entries get an "args_" prefix, which keeps them from replacing the fixed keys.
     */
    private fun commitTrace(types: java.util.ArrayList<String>, module: String?, eventCode: String?, traceId: String?, map: Map<String, String>?) {
        val argsMap = HashMap<String, String?>()
        argsMap.put("module", module)
        argsMap.put("eventCode", eventCode)
        argsMap.put("traceId", traceId)
        argsMap.put("timestamp", System.currentTimeMillis().toString())
        if (!commonArgs.isEmpty()) {
            argsMap.putAll(commonArgs)
        }
        if (map != null) {
            for ((key, value) in map) {
                argsMap.put("args" + "_" + key, value)
            }
        }
        val logInfo = LogCommitItem()
        // types is never empty here because handleTraceInfo returns early in that case. The item's
        // bizType is the first present level, which is bizType when given, otherwise type, and so
        // on.
        logInfo.bizType = types.get(0)
        logInfo.logs = mutableListOf(JSON.toJSONString(argsMap))
        LogDataHandler.getInstance().enqueue(logInfo)
    }
}
