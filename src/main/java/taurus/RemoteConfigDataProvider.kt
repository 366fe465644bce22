/*
 * A base dialog data provider that parses its JSON string once, at construction, and exposes the
 * "title", "msg" and "layoutType" fields. Subclasses read further fields through getData.
 */
package taurus

import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

abstract class RemoteConfigDataProvider(data: String) :
    RemoteConfigDialogHelper.DataProvider {

    private val data: JSONObject?

    init {
        // A parse failure is logged and leaves data null, so every getter then returns null.
        this.data = try {
            JSON.parseObject(data)
        } catch (e: Exception) {
            DDLog.c(
                "LimitErrorDataProvider",
                StringUtils.concat(arrayOf("data parse error: ", e.message))
            )
            null
        }

        // Inside init, the constructor parameter shadows the property, so the raw input string is
        // logged.
        DebugLog2.log("RemoteConfigDialog", "init: $data")
    }

    protected fun getData(): JSONObject? {
        return data
    }

    override val title: String? get() {
        return data?.getString("title")
    }

    override val message: String? get() {
        return data?.getString("msg")
    }

    override val firstText: String? get() {
        // The first text is taken from the "layoutType" field.
        return data?.getString("layoutType")
    }
}
