/*
 * Parses the property a parent conversation shares with its child conversations (a JSON object)
 * into the message encryption policy that EncryptedMessageBase holds; a property that is not a
 * JSON object gives a policy with no entries.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

object ConversationPropertyParser {

    @JvmStatic
    fun parse(property: String?): MessageCryptoService {
        val entries = HashMap<String, String>()
        val json = try {
            if (property.isNullOrEmpty()) null else JSON.parseObject(property)
        } catch (e: RuntimeException) {
            null
        }
        json?.let { obj: JSONObject ->
            for (key in obj.keys) {
                entries[key] = obj.getString(key) ?: continue
            }
        }
        return PropertyPolicy(entries)
    }

    /** The policy's entries, as the property's keys and their values as strings. */
    class PropertyPolicy(val entries: Map<String, String>) : MessageCryptoService
}
