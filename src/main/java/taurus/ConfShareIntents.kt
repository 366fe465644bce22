/*
 * Builds implicit intents to share a conference by email or to add it to the device calendar. Each
 * intent is wrapped in a system chooser titled from a string resource and launched through one
 * helper. That helper logs a failed launch instead of throwing.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import com.alibaba.android.calendar.data.protocol.EventRecurrence
import com.alibaba.android.calendar.base.interfaces.data.idl.RecurRuleModel

fun shareByEmail(targetContext: Context, title: String?, content: String?) {
    val stringBuilder = StringBuilder()
    // The recipient stays empty, and subject and body are added only when non-empty. For example,
    // a title of Weekly with no content gives mailto:?to=&subject=Weekly.
    stringBuilder.append("mailto:?to=")
    if (title.isNotNullOrEmpty()) {
        stringBuilder.append("&subject=${Uri.encode(title)}")
    }
    if (content.isNotNullOrEmpty()) {
        stringBuilder.append("&body=${Uri.encode(content)}")
    }
    val uri = Uri.parse(stringBuilder.toString())
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    val chooseIntent = Intent.createChooser(
        intent,
        getString2(R.string.dtconf_choose_email_sending_app)
    )
    startChooserActivity(targetContext, chooseIntent)
}

/**
 * JvmOverloads gives Java callers versions of this function that omit allDay, or both allDay and
 * rruleJson.
 */
@JvmOverloads
fun addToCalendar(
    targetContext: Context,
    title: String,
    content: String,
    startMillis: Long,
    endMillis: Long,
    allDay: Int = 0,
    rruleJson: String? = null
) {
    val intent = Intent(Intent.ACTION_INSERT)
    // An insert intent on the events content URI opens an event editor prefilled from the extras
    // below.
    intent.setDataAndType(CalendarContract.Events.CONTENT_URI, "vnd.android.cursor.item/event")
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    intent.putExtra(CalendarContract.Events.TITLE, title)
    intent.putExtra(CalendarContract.Events.DESCRIPTION, content)
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis) // 直接设置时间(毫秒)
    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)// 直接设置时间(毫秒)
    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay == 1) // 全天事件
    if (rruleJson.isNotNullOrEmpty()) {
        // The JSON is first read into a RecurRuleModel and then converted by EventRecurrence; the
        // RRULE extra is set only when that conversion returns non-null, so a null result adds no
        // recurrence.
        val event = EventRecurrence.parse(JsonUtils.fromJson(rruleJson!!, RecurRuleModel::class.java)) // rrule生成RRULE，通过EventRecurrence解析
        if (event != null){
            intent.putExtra(CalendarContract.Events.RRULE, event.toString())
        }
    }
    val chooseIntent =
        Intent.createChooser(intent, getString2(R.string.dtconf_choose_add_calendar_app))
    startChooserActivity(targetContext, chooseIntent)
}

private fun startChooserActivity(targetContext: Context, intent: Intent) {
    // Any exception from startActivity, such as no app handling the chooser, is caught and logged
    // under tele_conf, so callers get no failure signal.
    try {
        targetContext.startActivity(intent)
    } catch (e: Exception) {
        Logger3.log("tele_conf", "Share", e.localizedMessage)
    }
}
