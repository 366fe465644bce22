/*
 * Turns a JSON push message into an on-screen hint during a conference. The message carries
 * content, an optional button name and schema, and, on one path, a duration. When the off-peak
 * feature flag is on, it becomes a TeleRemindItem for the session's ConfReminderManager. Otherwise
 * it becomes a tooltip anchored to the view last stored through setPopupRef and goes through
 * NewerGuideController. Either way the action button opens its schema through openScheme, but only
 * for an accepted scheme. The anchor reference is shared static state, so a caller must store a
 * live view before the tooltip path can show anything.
 */
package taurus

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup
import java.lang.ref.WeakReference
import taurus.DebugLog2.log
import org.json.JSONException
import org.json.JSONObject

class PushNotificationPopup {
    companion object {
        private const val TAG = "ConfPushNotificationPopup"

        private const val KEY_CONTENT = "content"
        private const val KEY_BUTTON_NAME = "buttonName"
        private const val KEY_SCHEMA = "schema"

        private const val KEY_DURATION = "duration"

        /**
         * Held weakly so the static field does not keep a view, and with it its activity, alive;
         * show returns false once the view is collected.
         */
        private var currentPopupRef: WeakReference<View>? = null
        fun getPopupRef(): WeakReference<View>? {
            return currentPopupRef
        }

        fun setPopupRef(popupRef: WeakReference<View>?) {
            currentPopupRef = popupRef
        }

        @JvmStatic
        fun show(activity: Activity?, session: IConfSession?, message: String?): Boolean {
            log(TAG, "show: message = [$message]")
            // The reminder path ignores the activity and the anchor; it needs only a session.
            if (ConferenceFeatureFlags.isOffPeakConfEnabled()) {
                if (session == null || message == null) return false
                var jsonObject: JSONObject? = null
                try {
                    // Malformed JSON is logged and turns into a false return rather than an
                    // exception.
                    jsonObject = JSONObject(message)
                } catch (e: JSONException) {
                    log(TAG, "show: exception = [${e.message}]")
                }
                if (jsonObject == null) return false
                // A missing or null content field ends the call with false; buttonName and schema
                // may be absent.
                val content = jsonObject.opt(KEY_CONTENT) as? String ?: return false
                val buttonName = jsonObject.opt(KEY_BUTTON_NAME) as? String
                val schema = jsonObject.opt(KEY_SCHEMA) as? String
                var duration = jsonObject.optLong(KEY_DURATION)
                // A missing or zero duration is stored as -1 instead of 0.
                if (duration == 0L) {
                    duration = -1L
                }
                // Both a button name and a schema are needed for the BottomTip style; for example,
                // a schema with no button name still gets Snack.
                val style = if (buttonName.isNullOrEmpty() || schema.isNullOrEmpty()) {
                    TeleRemindItem.Style.Snack
                } else {
                    TeleRemindItem.Style.BottomTip
                }
                val remindItem = TeleRemindItem.Builder()
                    .setText(content)
                    .setActionText(buttonName)
                    .setAction(Runnable { onReminderAction(schema) }, ConferenceFeatureFlags.isClickConfPopToDismiss())
                    .setStyle(style)
                    .setDuration(duration)
                    .setPriority(0)
                    .build()
                val reminderManager = ConfReminderManager.getInstance(session)
                // Returns false when no reminder manager exists for the session, or otherwise
                // whatever showReminder reports.
                return reminderManager?.showReminder(remindItem) ?: false
            }

            if (activity == null) return false
            if (message.isNullOrEmpty()) return false

            // With no stored anchor, or one already collected, there is nothing to attach to, so
            // this path returns false.
            val anchor = getPopupRef()?.get() ?: return false
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(message)
            } catch (e: JSONException) {
                log(TAG, "show: exception = [${e.message}]")
            }
            if (jsonObject == null) return false
            val content = jsonObject.opt(KEY_CONTENT) as? String ?: return false
            val buttonName = jsonObject.opt(KEY_BUTTON_NAME) as? String
            val schema = jsonObject.opt(KEY_SCHEMA) as? String

            val guideController = NewerGuideController.getInstance(activity)
            val popWindow = ActionToolTipPopup(activity, buttonName, schema).apply {
                setLayoutColor(Color.TRANSPARENT)
                setShadowColor(Color.TRANSPARENT)
                setAnchor(anchor)
                setText(content)
                setPosition(1)
            }
            // The tooltip is shown through the guide controller's returned future; this path
            // returns true once it is asked to show.
            val future = guideController.requestNewGuider(popWindow, 208, null)
            future.showIfNeeded()
            return true
        }

        /**
         * A null schema does nothing; otherwise the URL opens from the top activity, not from the
         * activity that received the push.
         */
        private fun onReminderAction(actionSchema: String?) {
            if (actionSchema == null) return
            val topAct = TeleConfHelper.getTopActivity()
            openScheme(topAct, actionSchema)
        }

        private fun openScheme(activity: Activity, url: String) {
            val uri: Uri = Uri.parse(url)
            val scheme = uri.scheme
            // A URL with no scheme, such as a bare path, is dropped silently.
            if (scheme.isNullOrEmpty()) return

            // The loop walks inward from both ends, skipping characters at or below a space; for
            // example, " ab " ends with start 1 and end 2.
            var start = 0
            var end = scheme.length - 1
            var isTrimming = true
            while (start <= end) {
                val index = if (isTrimming) start else end
                val match = scheme[index] <= ' '
                if (isTrimming) {
                    if (!match) isTrimming = false else start++
                } else {
                    if (match) end-- else break
                }
            }

            scheme.subSequence(start, end + 1).toString()

            // Only one fixed custom scheme or http/https is accepted; anything else is logged and
            // ignored.
            if (!isValidScheme(scheme) && !isHttpScheme(scheme)) {
                log(TAG, "url not valid")
                return
            }
            // The full original URL is passed on, not just the scheme.
            Tracker2.from(activity).to(url)
        }

        private fun isValidScheme(scheme: String): Boolean {
            return "dingtalk".equals(scheme, ignoreCase = true) || isHttpScheme(scheme)
        }

        private fun isHttpScheme(scheme: String): Boolean {
            return "http".equals(scheme, ignoreCase = true) || "https".equals(
                scheme,
                ignoreCase = true
            )
        }
    }

    private class ActionToolTipPopup(
        private val activity: Activity,
        private val buttonName: String?,
        private val schema: String?
    ) : TeleToolTipPopup(activity) {
        override fun inflateContentView(parent: ViewGroup): View {
            val inflater = LayoutInflater.from(parent.context)
            return inflater.inflate(R.layout.layout_tele_conf_action_tool_tip, parent, false)
        }

        override fun bindContent(view: View, popup: TeleToolTipPopup) {
            super.bindContent(view, popup)
            val actionView = view.findViewById<TextView>(R.id.tool_tip_action)
            // The action link is hidden unless both a button name and a schema are present, the
            // same rule the reminder path uses to choose its style.
            if (buttonName.isNullOrEmpty() || schema.isNullOrEmpty()) {
                actionView.visibility = View.GONE
            } else {
                actionView.text = this.buttonName
                actionView.setOnClickListener {
                    openScheme(activity, schema)
                }
                actionView.visibility = View.VISIBLE
            }
        }
    }
}
