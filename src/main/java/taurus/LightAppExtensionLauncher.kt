/*
 * Opens light-app extensions by passing the schema launch parameter and a Bundle built from the
 * context params to the web container's present call. An absent schema is sent as an empty string.
 * Nothing happens when the container service is not available.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.extension.dynamic.model.ContextParam

/**
 * description：小程序扩展点
 */
@RegisterPlugin("taurus_light_app_extension_launcher")
open class LightAppExtensionLauncher : ExtensionLauncher {

    override fun supports(extensionType: String): Boolean {
        return ExtensionTypes.TYPE_LIGHT_APP == extensionType
    }

    override fun launch(context: Context, launchParams: Map<String, String>, param: ContextParam?, callback: ApiCallback<JSONObject>?) {
        val container: TaurusWebContainer? = ServiceLocator2.getService(TaurusWebContainer::class.java)
        var schema = launchParams[LightAppLaunchKeys.KEY_SCHEMA] ?: ""

        val bundle = Bundle()
        // Each context param is copied into the bundle as a string under its own key.
        param?.params?.forEach { (t, u) -> bundle.putString(t, u) }

        container?.presentPageFromContext(context, schema, bundle)
    }

    interface LightAppLaunchKeys {

        companion object {
            const val KEY_SCHEMA = "schema"
        }

    }
}
