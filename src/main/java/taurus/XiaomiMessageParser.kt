/*
 * Reads the MiPush message from the key_message extra and parses its content, returning an empty
 * map when either is missing.
 */
package taurus

import android.content.Intent
import com.xiaomi.mipush.sdk.MiPushMessage

class XiaomiMessageParser : IntentParamsParser {
    override fun extractParams(intent: Intent): MutableMap<String?, String?> {
        val message = intent.getSerializableExtra("key_message") as? MiPushMessage
            ?: return HashMap()

        return HashMap<String?, String?>(MiPushContentParser.parse(message.content) ?: HashMap())
    }
}
