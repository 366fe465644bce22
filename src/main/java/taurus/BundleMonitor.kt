/*
 * Turns bundle monitoring calls into TraceLogger2 records, all under the "exclusive_bundle" type.
 * Each report method builds a string map of its arguments, keyed by the companion constants, and
 * passes it with a fixed point name. Errors go through logMetricTag, bare points through
 * logTagged, and the rest through logAlarm. reportEvent, reportApiAccessWithArgs and
 * reportPointWithArgs do nothing here, and because the class is open, a subclass may override
 * them.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("taurus_bundle_monitor")
open class BundleMonitor : Monitor2 {

    /**
     * Times are logged as decimal strings with no unit conversion, so 1500L becomes "1500".
     */
    override fun reportTiming(bundleId: String, attachTime: Long, preCreateTime: Long, createTime: Long) {
        hashMapOf<String, String?>().apply {
            this[BUNDLE_ID_KEY] = bundleId
            this[ATTACH_TIME_KEY] = attachTime.toString()
            this[PRE_CREATE_TIME_KEY] = preCreateTime.toString()
            this[CREATE_TIME_KEY] = createTime.toString()
        }.let {
            TraceLogger2.logAlarm(EXCLUSIVE_BUNDLE_TYPE, BUNDLE_CREATE_POINT, it)
        }
    }

    override fun reportServiceInvoke(bundleId: String, serviceClassName: String, methodName: String, count: Int) {
        hashMapOf<String, String?>().apply {
            this[BUNDLE_ID_KEY] = bundleId
            this[SERVICE_NAME_KEY] = serviceClassName
            this[API_NAME_KEY] = methodName
            this[COUNT_KEY] = count.toString()
        }.let {
            TraceLogger2.logAlarm(EXCLUSIVE_BUNDLE_TYPE, SERVICE_INVOKE_POINT, it)
        }
    }

    /**
     * The necessary flag is not recorded, and success is logged as "1" or "0".
     */
    override fun reportApiAccess(bundleId: String, api: String, success: Boolean, necessary: Boolean) {
        hashMapOf<String, String?>().apply {
            this[BUNDLE_ID_KEY] = bundleId
            this[API_NAME_KEY] = api
            this[SUCCESS_KEY] = if (success) "1" else "0"
        }.let {
            TraceLogger2.logAlarm(EXCLUSIVE_BUNDLE_TYPE, JSAPI_INVOKE_POINT, it)
        }
    }

    override fun reportPoint(point: String) {
        // A bare point has no fields, so an empty map is passed.
        TraceLogger2.logTagged(EXCLUSIVE_BUNDLE_TYPE, point, emptyMap())
    }

    override fun reportError(point: String, errorCode: String, errorMsg: String) {
        reportErrorWithArgs(point, errorCode, errorMsg, hashMapOf())
    }

    override fun reportErrorWithArgs(point: String, errorCode: String, errorMsg: String, args: Map<String, String>) {
        // Copies the caller's map so the original is left unchanged. error_code and error_message
        // then overwrite any keys of the same name in the copy.
        val args = HashMap<String, String?>(args)
        args["error_code"] = errorCode
        args["error_message"] = errorMsg
        TraceLogger2.logMetricTag(EXCLUSIVE_BUNDLE_TYPE, point, args)
    }

    override fun reportEvent(bundleId: String, point: String, args: Map<String, String>) {
        // do nothing
    }

    override fun reportApiAccessWithArgs(bundleId: String, api: String, success: Boolean, map: Map<String, String>?) {
        // do nothing
    }

    override fun reportPointWithArgs(point: String, args: Map<String, String>) {
        // do nothing
    }

    companion object {
        private const val EXCLUSIVE_BUNDLE_TYPE = "exclusive_bundle"
        private const val BUNDLE_ID_KEY = "bundle_id"
        private const val SERVICE_NAME_KEY = "service_name"
        private const val API_NAME_KEY = "api_name"
        private const val ATTACH_TIME_KEY = "attach_time"
        private const val PRE_CREATE_TIME_KEY = "pre_create_time"
        private const val CREATE_TIME_KEY = "create_time"
        private const val COUNT_KEY = "count"
        private const val SUCCESS_KEY = "success"

        private const val BUNDLE_CREATE_POINT = "bundle_create"
        private const val SERVICE_INVOKE_POINT = "service_invoke"
        private const val JSAPI_INVOKE_POINT = "jsapi_invoke"
    }
}
