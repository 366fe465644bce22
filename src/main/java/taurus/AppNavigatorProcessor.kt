package taurus

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R
import com.alibaba.taurus.config.ConfigService

class AppNavigatorProcessor(private val navigatorProcessorModel: NavigatorProcessorModel) : NavigatorProcessor(navigatorProcessorModel) {

    private val handlerDefault = object : MessageListener2<UnreadEvent> {
        override fun onMessage(event: UnreadEvent) {
            if (getModelCode() == event.code) {
                selectedIndex = event.count
                notifySelected(selectedIndex)
            }
        }
    }

    private val handlerMpaas = object : MessageListener2<UnreadEvent> {
        override fun onMessage(event: UnreadEvent) {
            if (event.code == getModelCode()) {
                val selectedIndex = event.count
                notifySelected(selectedIndex)
            }
        }
    }

    init {
        if (NavigatorUtils.matchesAgentPattern("gdt-base-task", model.id) || NavigatorUtils.matchesAgentPattern("mpaas-task", model.id)) {
            ServiceLocator2.register(UnreadEvent::class.java, handlerMpaas)
        } else {
            ServiceLocator2.register(UnreadEvent::class.java, handlerDefault)
        }
    }

    private var selectedIndex: Int = 0
    private fun notifySelected(index: Int) {
        listener?.onTabSelected(index)

        val appContext = AppContext2.getApplication()
        BadgeManager.updateBadge(appContext, getModelCode(), index)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (NavigatorUtils.matchesAgentPattern("gdt-base-task", model.id) || NavigatorUtils.matchesAgentPattern("mpaas-task", model.id)) {
            ServiceLocator2.unregister(UnreadEvent::class.java, handlerMpaas)
        } else {
            ServiceLocator2.unregister(UnreadEvent::class.java, handlerDefault)
        }
    }

    override fun createFragment(): Fragment? {
        return null
    }

    override fun onSelected(context: Context) {
        if (model.needVPN) {
            ToastUtil.show(context, context.getString(R.string.navigator_vpn_connecting))
            VpnHelper.checkVpnState(context, VpnConnectCallback(context, this))
        } else {
            ToastUtil.show(context, context.getString(R.string.navigator_open_app, NavigatorTitleResolver.resolveTitle(model.id, model.name)))
            launchTarget(context)
        }
    }

    private fun launchTarget(context: Context) {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        val useAppId = configService?.getBooleanConfig("app_config", "navigator_start_app_by_id", false) ?: false
        
        if (useAppId) {
            model.appId?.let { openPage(context, it) }
        } else {
            val schema = model.schema
            if (schema != null) {
                openUrl(schema)
            } else {
                model.appId?.let { openPage(context, it) }
            }
        }
    }

    private fun openUrl(schema: String) {
        val taurusWebService = ServiceLocator2.getService(TaurusWebContainer::class.java)
        taurusWebService?.presentUrl(schema, null)
    }

    private fun openPage(context: Context, page: String) {
        val taurusWebService = ServiceLocator2.getService(TaurusWebContainer::class.java)
        if (NavigatorUtils.matchesAgentPattern("gdt-base-task", model.id) || (NavigatorUtils.matchesAgentPattern("mpaas-task", model.id) && !TextUtils.isEmpty(model.url))) {
            MsgNotifyManager.clearBadges()
            
            val params = Bundle()
            params.putString("page", model.url)
            taurusWebService?.openPageFromContextWithParams(context, page, params)
        } else {
            taurusWebService?.openPageFromContext(context, page)
        }
    }

    override fun getBadgeCount(): Int {
        var badge = 0
        if (NavigatorUtils.matchesAgentPattern("gdt-base-task", model.id) || NavigatorUtils.matchesAgentPattern("mpaas-task", model.id)) {
            badge = MsgNotifyManager.getUnreadCount("todo")
        }
        return badge
    }

    companion object {
        fun launchAfterVpn(processor: AppNavigatorProcessor, context: Context) {
            processor.launchTarget(context)
        }
    }
}
