package taurus

import android.text.TextUtils

class MiniAppProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        if (model.type == "miniApp") {
            if (NavigatorUtils.matchesAgentPattern("cloudDisk", model.id)) {
                val readyChecker = ServiceLocator2.getService(ReadyChecker::class.java)
                return readyChecker != null && readyChecker.isReady()
            }
            if (NavigatorUtils.matchesAgentPattern("gdt-base-task", model.id) || NavigatorUtils.matchesAgentPattern("mpaas-task", model.id)) {
                val enableable = ServiceLocator2.getService(Enableable::class.java)
                return enableable != null && enableable.isEnabled()
            }
            if (NavigatorUtils.matchesAgentPattern("e-gdt-dingdoc", model.id)) {
                val docService = ServiceLocator2.getService(DocService::class.java)
                return docService != null && docService.isEnabled()
            }
            return !TextUtils.isEmpty(model.appId)
        }
        return false
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return AppNavigatorProcessor(model)
    }
}
