/*
 * Relays web page lifecycle events to the registered API services. On page creation every
 * BaseApiService in ApiRegistry.services receives onClose, and on destruction each receives
 * onRefresh. Activity results are passed to both H5ActivityResultManager singletons.
 */
package taurus

import android.content.Intent
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.runtime.WebPageLifeCyclePlugin
import dingtalk.alipay.mobile.nebula.activity.H5ActivityResultManager

class WebPageLifeCycleImpl : WebPageLifeCyclePlugin(), ModuleProxyBuilder {
    override fun build(): Any {
        return asPlugin()
    }

    override fun onCreate() {
        // A null service registry skips the notification.
        if (ApiRegistry.services == null) {
            return
        }
        for (service in ApiRegistry.services) {
            if (service is BaseApiService) {
                service.onClose()
            }
        }
    }

    override fun onDestory() {
        for (service in ApiRegistry.services) {
            if (service is BaseApiService) {
                service.onRefresh()
            }
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Sending to both result managers lets listeners registered with either one receive the
        // result.
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
        com.alipay.mobile.nebula.activity.H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }


    fun asPlugin(): WebPageLifeCyclePlugin {
        return this
    }
}
