/*
 * matchesDeepLink and process look at different parts of the intent. matchesDeepLink checks the
 * data URI. process reads only the extras, taking the router target from the "action" string.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * 推送通知处理器
 *
 * 处理从推送通知启动的场景，通过 action 进行路由跳转。
 * 跳转成功后当前请求被消费；跳转失败或无 action 时继续后续流程。
 */
class PushNotificationProcessor : ExternalIntentProcessor {

    companion object {
        const val TAG: String = "PushNotificationProcessor"
        private const val PUSH_PATH = "/push_entrance"
        private const val HOST = "push.example"
    }

    override fun process(
        context: Context,
        intent: Intent,
        callback: ExternalIntentProcessor.ProcessorCallback
    ) {
        // 从 Intent 的 Bundle 中获取 action 并进行路由跳转
        val extras: Bundle? = intent.extras

        // Stays false when there are no extras or routing throws, which leaves the intent to later
        // handling.
        var canConsume = false

        if (extras != null) {
            // 尝试跳转到目标页面
            val handled: Boolean = navigateTo(context, extras.getString("action"))

            // 如果实际执行了跳转，则消费当前请求
            if (handled) {
                canConsume = true
            }
        }

        callback.onCallback(canConsume)
    }

    private fun navigateTo(context: Context, action: String?): Boolean {
        try {
            // Any exception thrown while parsing or routing is caught, logged, and turned into
            // false.
            Router.getInstance().build(Uri.parse(action)).navigation(context)
            return true
        } catch (e: Exception) {
            TaurusLogger4.debug(TAG, "navigate to $action failed: -- ${e.message}")
        }
        return false
    }

    override fun matchesDeepLink(context: Context, intent: Intent): Boolean {
        // An intent with no data URI never matches.
        val data = intent.data ?: return false

        val scheme: String? = data.scheme
        val host: String? = data.host
        val path: String? = data.path

        // http/https 或合法 scheme + 域名 + 路径
        if (scheme == "http" || scheme == "https" || UrlChecker.isValidUrl(data)) {
            if (host == HOST && path == PUSH_PATH) {
                return true
            }
        }

        return false
    }
}
