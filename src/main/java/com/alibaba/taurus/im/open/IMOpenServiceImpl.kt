/*
 * Registered as a cached plugin under the key taurus_im_open_service_impl, this service returns
 * ImageMessageSender.instance as its message service on every call.
 */
package com.alibaba.taurus.im.open

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.base.IMOpenService
import taurus.ImageMessageSender

@RegisterPlugin(
    cacheType = PluginCacheType.CACHE,
    value = "taurus_im_open_service_impl"
)
open class IMOpenServiceImpl: IMOpenService {
    override fun getMessageService(): IMOpenService.MessageService {
        return ImageMessageSender.instance
    }
}
