/*
 * Sends Holmes trace events at realtime level, each tagged with a "layer" extra and an optional
 * "event" extra, and does nothing when ConferenceFeatureFlags disables Holmes tracing. The public
 * methods only choose the two strings used for that tag and for the category. reportNetworkEvent
 * goes through traceRealtimeEvent, while all the others go through traceEventTimed.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dingtalk.holmesinterface.HolmesLevel

internal object HolmesReporter {
    fun reportConference(event: String?, builder: MutableMap<String, String>?) {
        reportEvent("dingtalk_app", "conference", event, builder)
    }

    fun reportDevice(event: String?, builder: MutableMap<String, String>?) {
        reportEvent("dingtalk_app", "device", event, builder)
    }

    fun reportNetwork(event: String?, builder: MutableMap<String, String>?) {
        reportEvent("dingtalk_app", "network", event, builder)
    }

    fun reportConferenceApp(event: String?, builder: MutableMap<String, String>?) {
        reportEvent("conference_app", "conference", event, builder)
    }

    fun reportConferenceAppDevice(event: String?, builder: MutableMap<String, String>?) {
        reportEvent("conference_app", "device", event, builder)
    }

    fun reportMcsMetric(builder: MutableMap<String, String>?) {
        // A builder whose "event" is "mcs_metric" is sent with that value as the message. Anything
        // else, including a null builder, takes the plain path with no message.
        val isMcsMetric = builder?.get("event") == "mcs_metric"
        if (isMcsMetric) {
            reportEventWithLayer("mcs_metric", "owt_library", "conference", null, builder)
        } else {
            reportEvent("owt_library", "conference", null, builder)
        }
    }

    fun reportNetworkEvent(event: String?, builder: MutableMap<String, String>?) {
        if (!ConferenceFeatureFlags.isEnableHolmesTrace()) return
        // Uses the same category and "layer" pairing as reportNetwork.
        val logBuilder = HolmesLogBuilder.newWithLevel("network", HolmesLevel.HolmesLevelRealtime)
            .setExtras(builder).putExtra("layer", "dingtalk_app")
        if (!TextUtils.isEmpty(event)) {
            logBuilder.putExtra("event", event)
        }
        ConfHolmesManager.getInstance().traceRealtimeEvent(logBuilder)
    }

    private fun reportEvent(
        message: String, layer: String, event: String?, builder: MutableMap<String, String>?
    ) {
        reportEventWithLayer(null, message, layer, event, builder)
    }

    private fun reportEventWithLayer(
        kindOfMessage: String?,
        message: String?,
        layer: String,
        event: String?,
        builder: MutableMap<String, String>?
    ) {
        if (!ConferenceFeatureFlags.isEnableHolmesTrace()) return
        // The layer argument becomes the builder's category and the message argument becomes the
        // "layer" extra, so reportConference yields category "conference" with the "layer" extra
        // set to "dingtalk_app".
        val logBuilder = HolmesLogBuilder.newWithLevel(
            layer,
            HolmesLevel.HolmesLevelRealtime
        ).setExtras(builder).putExtra("layer", message)
        // A null or empty event adds no "event" extra.
        if (!TextUtils.isEmpty(event)) {
            logBuilder.putExtra("event", event)
        }
        kindOfMessage?.isNotEmpty()
        logBuilder.setMessage(kindOfMessage)
        ConfHolmesManager.getInstance().traceEventTimed(logBuilder)
    }
}
