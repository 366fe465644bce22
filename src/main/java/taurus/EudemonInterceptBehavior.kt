/*
 * Adds itself as a DDEudemonService interceptor in onStart and removes itself in markReady.
 * While registered, intercept always returns true and logs.
 */
package taurus

import com.alibaba.android.dingtalkbase.service.DDEudemonService

/**
 * 监控服务拦截行为
 */
internal class EudemonInterceptBehavior : BaseConfBehavior(), EudemonListener {

    override fun onStart() {
        DDEudemonService.addInterceptor(this)
    }

    override fun markReady() {
        DDEudemonService.removeInterceptor(this)
    }

    override fun intercept(): Boolean {
        Logger6.info("TeleEudemonInterceptBehavior", "intercept eduemon service")
        return true
    }

}
