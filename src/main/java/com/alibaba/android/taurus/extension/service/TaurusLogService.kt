/*
 * A logging plugin that writes each message through Logger8 under a tag prefix, then forwards it
 * to an optional delegate LogService. init fetches the delegate once from the
 * getDelegateLogService slot. The base slot returns null, so without a subclass override, output
 * goes only to Logger8. setBundleId sets the prefix used by both outputs.
 */
package com.alibaba.android.taurus.extension.service

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.service.LogService
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import taurus.Logger8

/**
 * 日志先由Logger8打印，再转发给isv插件提供的delegate。
 */
@RegisterPlugin("taurusLogService")
open class TaurusLogService : LogService() {

    companion object {
        private const val DEFAULT_TAG = "ExtensionSdk"
    }

    private var delegate: LogService? = null
    private var bundleId: String = ""
    private var tagPrefix: String = DEFAULT_TAG

    /**
     * Returns null here. A subclass overrides it to supply the delegate.
     */
    @Slot("isv_get_delegate_log_service")
    open fun getDelegateLogService(): LogService? = null

    /**
     * The delegate is read only once, so messages sent before init, or when the slot yields null,
     * go to Logger8 alone.
     */
    override fun init() {
        delegate = getDelegateLogService()
    }

    /**
     * Examples: "dd" gives "ExtensionSdk", "abc" gives "ExtensionSdk_abc", and null gives
     * "ExtensionSdk_null", because the template prints null as "null".
     */
    override fun setBundleId(appId: String?) {
        this.bundleId = appId ?: ""
        this.tagPrefix = if (TextUtils.equals(appId, "dd")) {
            DEFAULT_TAG
        } else {
            "${DEFAULT_TAG}_${appId}"
        }
    }

    /**
     * Logger8 gets the prefix and tag separately, while the delegate gets them joined, for example
     * "ExtensionSdk_abc:Net".
     */
    override fun warning(tag: String?, msg: String?) {
        Logger8.warn(tagPrefix, tag, msg)
        delegate?.warning("${tagPrefix}:$tag", msg)
    }

    /**
     * Logger8 receives only the message here. The throwable reaches just the delegate, whereas
     * error passes it to Logger8 through errorWithThrowable.
     */
    override fun warning(tag: String?, msg: String?, throwable: Throwable?) {
        Logger8.warn(tagPrefix, tag, msg)
        delegate?.warning("${tagPrefix}:$tag", msg, throwable)
    }

    override fun info(tag: String?, msg: String?) {
        Logger8.info(tagPrefix, tag, msg)
        delegate?.info("${tagPrefix}:$tag", msg)
    }

    override fun error(tag: String?, msg: String?) {
        Logger8.error(tagPrefix, tag, msg)
        delegate?.error("${tagPrefix}:$tag", msg)
    }

    override fun error(tag: String?, msg: String?, throwable: Throwable?) {
        Logger8.errorWithThrowable(tagPrefix, tag, msg, throwable)
        delegate?.error("${tagPrefix}:$tag", msg, throwable)
    }

    override fun debug(tag: String?, msg: String?) {
        Logger8.debug(tagPrefix, tag, msg)
        delegate?.debug("${tagPrefix}:$tag", msg)
    }
}
