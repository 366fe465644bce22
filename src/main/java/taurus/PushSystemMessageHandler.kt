/*
 * Turns pushed system messages into callbacks for pop-ups, banners, content, chain dialogs and
 * conference-close countdowns. handleMessage drops unsupported or empty messages and sends type 10
 * to handleSystemAttributes. Type 9 goes to chainDialogsHandler, and the other types go through a
 * switch on type after the message body is parsed as JSON. IDs of messages already shown are kept
 * in a mutable set stored through mapPutter and read back through mapGetter, so that state lives
 * in the caller's map rather than in this object. Most paths end by reporting a countdown through
 * onCountdown.
 */
package taurus

import org.json.JSONException
import org.json.JSONObject

open class PushSystemMessageHandler(
    private val mapPutter: (String, Any) -> Unit,
    private val mapGetter: (String) -> Any?,
    private val contentEnabled: Boolean,
    private val systemMessageEnabled: Boolean,
    private val onCountdown: ((Long) -> Unit)? = null,
    private val popUpFilter: ((String) -> Boolean)? = null,
    private val bannerFilter: ((String) -> Boolean)? = null,
    private val contentCallback: ((String) -> Unit)? = null,
    private val errorLogger: ((String, String) -> Unit)? = null,
    private val resultCallback: ((Boolean, String) -> Unit)? = null,
    private val chainDialogsEnabled: Boolean,
    private val isAppInBackground: (() -> Boolean)? = null,
    private val isScreenCasting: (() -> Boolean)? = null,
    private val terminateCountdownEnabled: Boolean,
    private val isInWaitingRoom: (() -> Boolean)? = null,
    private val bringToFrontAction: (() -> Any?)? = null,
    private val chainDialogsHandler: ((Map<Int, JSONObject>) -> Boolean)? = null,
) {
    companion object {
        private const val TAG = "PushSystemMessageHandler"
        private const val KEY_NOTIFIED_MSG_IDS = "notified_msg_ids"

        private const val KEY_IGNORE_FATIGUE_CONTROL = "ignoreFatigueControl"
        private const val KEY_MSG_ID = "msgId"
        private const val KEY_CONTENT = "content"
        private const val KEY_ATTRIBUTES = "attributes"
        private const val KEY_SYSTEM_ATTRIBUTES = "systemAttributes"
        private const val KEY_CLOSE_COUNTDOWN = "closeConfCountdown"
        private const val KEY_POP_UPS = "popUps"
        private const val KEY_TYPE = "type"
        private const val CLOSE_COUNTDOWN_TYPE = 1
    }

    fun handleMessage(message: SystemMessage?) {
        message ?: return
        if (!isSupportedType(message)) {
            return
        }
        val msg = message.message
        if (msg.isNullOrEmpty()) {
            return
        }
        errorLogger?.invoke(TAG, "TYPE_PUSH_NOTIFICATION")

        // Type 10 never reaches the JSON parsing or the deduplication logic below.
        if (systemMessageEnabled && message.type == 10) {
            handleSystemAttributes(msg)
            return
        }

        var json: JSONObject? = null
        var attributes: JSONObject? = null
        var msgId: String? = null
        var ignoreFatigueControl = false
        try {
            json = JSONObject(msg)
            attributes = json.optJSONObject(KEY_ATTRIBUTES)
            // Only the exact string "1" sets the flag; a missing attributes object leaves it
            // false.
            ignoreFatigueControl = attributes?.let {
                val flag = it.optString(KEY_IGNORE_FATIGUE_CONTROL)
                "1" == flag
            } ?: ignoreFatigueControl
            // optString returns an empty string when msgId is absent, which turns off
            // deduplication below.
            msgId = json.optString(KEY_MSG_ID)
        } catch (e: JSONException) {
            errorLogger?.invoke(TAG, "show JSONException: ${e.message}")
        }
        // A parse failure leaves json null, so the message is dropped after logging.
        if (json == null) {
            return
        }

        if (chainDialogsEnabled && message.type == 9) {
            val popUps = json.optJSONObject(KEY_POP_UPS)
            // Keys that aren't integers are dropped: popUps {"2":{..},"a":{..}} becomes {2:{..}}.
            // parsePopUps needs every value to be an object, because getJSONObject throws
            // otherwise.
            val occurrences = popUps?.let { parsePopUps(it) }
                ?.filterKeys { it.toIntOrNull() != null }
                ?.mapKeys { Integer.parseInt(it.key) }

            if (occurrences == null) {
                errorLogger?.invoke(TAG, "invalid data for chain dialogs, $msg")
                return
            }

            // The app is brought forward only when both casting and background are reported; the
            // dialogs are handed over either way.
            if (isScreenCasting?.invoke() == true) {
                if (isAppInBackground?.invoke() == true) {
                    errorLogger?.invoke(TAG, "screen casting in background, bring back to front, $msg")
                    bringToFrontAction?.invoke()
                }
            }
            chainDialogsHandler?.invoke(occurrences)
            return
        }

        // The first message creates the set and stores it, so later calls share the same instance.
        val notifiedIds = mapGetter.invoke(KEY_NOTIFIED_MSG_IDS) as MutableSet<String?>?
            ?: HashSet<String?>().also { mapPutter.invoke(KEY_NOTIFIED_MSG_IDS, it) }

        val closeCountdown = if (terminateCountdownEnabled && attributes != null) {
            try {
                // A missing key yields an empty string, which toLong rejects, so the countdown
                // falls back to 0.
                attributes.optString(KEY_CLOSE_COUNTDOWN).toLong()
            } catch (e: NumberFormatException) {
                errorLogger?.invoke(TAG, "get terminateTimes exception: ${e.message}")
                0L
            }
        } else 0L

        var handled = false
        // Deduplication applies only with a non-empty msgId and without ignoreFatigueControl.
        var statedHandling = (!ignoreFatigueControl && !msgId.isNullOrEmpty())
        // An already notified ID skips the dispatch entirely, and handled stays false.
        if (statedHandling && notifiedIds.contains(msgId)) {
            statedHandling = false
        } else {
            handled = when (message.type) {
                3 -> {
                    // A positive countdown outside the waiting room suppresses the pop-up; the
                    // countdown is reported at the end instead.
                    if (terminateCountdownEnabled && closeCountdown > 0L && isInWaitingRoom?.invoke() != true) {
                        false
                    } else {
                        popUpFilter?.invoke(msg) == true
                    }
                }
                7 -> {
                    bannerFilter?.invoke(msg) == true
                }
                8 -> {
                    // With content disabled this returns without recording the ID or reporting a
                    // countdown.
                    if (!contentEnabled) return
                    val content = json.optString(KEY_CONTENT)
                    if (!content.isNullOrEmpty()) {
                        contentCallback?.invoke(content)
                        true
                    } else false
                }
                else -> {
                    resultCallback?.invoke(false, "Coding error")
                    false
                }
            }
        }
        // IDs are recorded only when a callback accepted the message, so a rejected message can
        // still show on a later push.
        if (statedHandling && handled) {
            notifiedIds.add(msgId)
        }

        // Otherwise the raw attribute is parsed again and passed on even when it is zero or
        // negative; a missing key ends in the logged NumberFormatException.
        if (terminateCountdownEnabled && closeCountdown > 0L) {
            onCountdown?.invoke(closeCountdown)
        } else attributes?.let {
            try {
                val countdownText = it.optString(KEY_CLOSE_COUNTDOWN)
                onCountdown?.invoke(countdownText.toLong())
            } catch (e: NumberFormatException) {
                errorLogger?.invoke(TAG, "get terminateTimes exception: ${e.message}")
            }
        }
    }

    private fun handleSystemAttributes(msg: String?) {
        msg ?: return
        try {
            val json = JSONObject(msg)
            // optInt gives 0 for a missing type, so only type 1 reports a countdown.
            val optInt = json.optInt(KEY_TYPE)

            val attrs: JSONObject = json.optJSONObject(KEY_SYSTEM_ATTRIBUTES) ?: return
            if (optInt == 1) {
                val countdownText = attrs.optString(KEY_CLOSE_COUNTDOWN)
                // A non-numeric or missing closeConfCountdown ends in the NumberFormatException
                // handler below.
                val countDown = countdownText.toLong()
                if (countDown > 0L) {
                    onCountdown?.invoke(countDown)
                }
            }
        } catch (e: JSONException) {
            errorLogger?.invoke(TAG, "handleMessage JSONException: ${e.message}")
        } catch (e: NumberFormatException) {
            errorLogger?.invoke(TAG, "handleMessage NumberFormatException: ${e.message}")
        }
    }

    /**
     * LinkedHashMap keeps the JSON key order for the chain dialogs.
     */
    private fun parsePopUps(json: JSONObject): Map<String, JSONObject> {
        val keys = json.keys()
        val map = LinkedHashMap<String, JSONObject>()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.getJSONObject(key)
            map[key] = value
        }
        return map
    }

    // Message types 3 and 7 are always handled; 8, 9 and 10 only when their feature is enabled.
    private fun isSupportedType(message: SystemMessage): Boolean {
        return message.type == 3 ||
            message.type == 7 ||
            (contentEnabled && message.type == 8) ||
            (chainDialogsEnabled && message.type == 9) ||
            (systemMessageEnabled && message.type == 10)
    }
}
