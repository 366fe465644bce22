/*
 * Contract the prototype parser uses to pick a launcher: the first launcher whose supports returns
 * true for the extension type receives launch with the parsed launch parameters.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.extension.dynamic.model.ContextParam

interface ExtensionLauncher {

    fun supports(extensionType: String): Boolean

    fun launch(context: Context, launchParams: Map<String, String>, param: ContextParam?, callback: ApiCallback<JSONObject>?)
}
