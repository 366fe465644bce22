/*
 * Plugs app-specific behavior into the light-app web runtime. A configured list of regular
 * expressions picks the URLs for which the JS bridge is disabled and "DingTalk" is stripped from
 * the user agent. share opens an action sheet whose listener handles copy, share, open-in-browser
 * and refresh, then dismisses the sheet. build returns this same instance as the plugin.
 */
package taurus

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.runtime.LightAppExtPlugin
import com.alibaba.lightapp.runtime.webview.RimetWebView
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.model.share.LinkModel
import com.alibaba.taurus.web.kit.widget.share.H5ShareActionSheetFragment
import java.util.regex.Pattern

class LightAppExtPluginImpl: LightAppExtPlugin(), ModuleProxyBuilder {
    private val tag = "TaurusLightAppExtPlugin"
    override fun build(): Any {
        return asPlugin()
    }

    fun asPlugin(): LightAppExtPlugin {
        return this
    }

    /**
     * The JS bridge stays enabled unless the URL matches one of the configured disable rules.
     */
    override fun enableJsBridge(url: String?): Boolean {
        return !isDisableDingtalkUrl(url)
    }

    override fun replaceUserAgent(context: Context, userAgent: String): String {
        // Only a CommonWebViewActivity supplies originalUrl; for any other context the user agent
        // is returned unchanged. replace removes every occurrence, so "Mozilla DingTalk/6" becomes
        // "Mozilla /6".
        if (context is CommonWebViewActivity) {
            val url = context.originalUrl
            if (isDisableDingtalkUrl(url)) {
                return userAgent.replace("DingTalk", "")
            }
        }
        return userAgent
    }

    /**
     * 是否开启DingTalk的UA
     *
     * @return true 不显示
     */
    private fun isDisableDingtalkUrl(url: String?): Boolean {
        // An empty or null URL never counts as disabled.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        var isDing = true
        try {
            val configService = ServiceLocator.getService(ConfigService::class.java)
            // The config value is a JSON array of regex strings. Its default "[]" yields an empty
            // list, so no URL matches.
            val list: MutableList<String> = JSON.parseArray(configService?.getStringConfig("h5_disable_dingtalk_list", "[]"), String::class.java)
            for (rule in list) {
                // find() matches anywhere in the URL, so an unanchored rule such as "example"
                // matches every URL containing it. The first match ends the loop and makes the
                // method return true.
                val matcher = Pattern.compile(rule).matcher(url)
                val find = matcher.find()
                if (find) {
                    isDing = false
                    break
                }
            }
            return !isDing
        } catch (e: Exception) {
            TaurusLog4.logErrorWithThrowable(tag, "whitelist regex error!", e)
        }
        return false
    }

    override fun share(context: Context, webView: RimetWebView) {
        // A FragmentActivity is needed for supportFragmentManager; with any other context no sheet
        // is shown.
        if (context !is FragmentActivity) {
            return
        }
        val fragment = H5ShareActionSheetFragment.Companion.newInstance()
        fragment.setOnActionListener(H5ActionListener(webView, context, fragment))
        context.supportFragmentManager.beginTransaction().add(fragment, "shareFragment").show(fragment).commit()
    }

    override fun enableMiniAppShare(): Boolean {
        return false
    }

    /**
     * Handles the sheet's button types and dismisses the sheet after every action, including
     * unknown types that otherwise do nothing.
     */
    class H5ActionListener(private val webview: RimetWebView, private val context: Context, private val fragment: H5ShareActionSheetFragment) :
        H5ShareActionSheetFragment.OnActionListener {
        override fun onAction(type: String) {
            when (type) {
                "COPY" -> {
                    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("url", webview.url))
                    ToastUtil.show(
                        AppContext.getAppContext(),
                        AppContext.getAppContext().getString(R.string.web_link_copy)
                    )
                }

                "SHARE" -> {
                    val model = LinkModel()
                    model.url = webview.url
                    // Needs a registered ShareSender, since the !! throws otherwise. It also needs
                    // an Activity context, which share guarantees by only passing a
                    // FragmentActivity.
                    ServiceLocator.getService(ShareSender::class.java)!!
                        .shareLink(context as Activity, model, ShareCallback())
                }

                "BROWSER" -> {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webview.url)).apply {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity
                            // context. Failures, such as no app handling the URL, are only logged.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    } catch (exc: Exception) {
                        TaurusLog4.logError("browser", "error: $exc")
                    }
                }

                "REFRESH" -> {
                    webview.reload()
                }
            }
            fragment.dismiss()
        }
        /**
         * A share failure and a non-true success both show the failure toast; only true shows
         * success.
         */
        class ShareCallback: ResultCallback<Boolean?> {
            override fun onError(error: ErrorInfo) {
                ToastUtil.show(
                    AppContext.getAppContext(),
                    AppContext.getAppContext().getString(R.string.taurus_web_share_fail)
                )
            }
            override fun onSuccess(isSuc: Boolean?) {
                ToastUtil.show(
                    AppContext.getAppContext(),
                    if (isSuc == true) AppContext.getAppContext().getString(R.string.taurus_web_share_success)
                    else AppContext.getAppContext().getString(R.string.taurus_web_share_fail)
                )
            }
        }
    }
}
