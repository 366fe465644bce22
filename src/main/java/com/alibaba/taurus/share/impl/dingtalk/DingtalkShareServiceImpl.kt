/*
 * Wraps the DingTalk share SDK behind the WeiboShareApi interface. The constructor builds the SDK
 * handle from a resource app key, and every other member works through that handle. When the key
 * is blank the handle stays null, so capability checks return false and each send quietly does
 * nothing. The checkServiceEnabled calls report this with a toast in debug builds or a log line
 * otherwise, but they do not block the call.
 */
package com.alibaba.taurus.share.impl.dingtalk

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.alibaba.dinggov.util.ToastUtil
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD
import taurus.AppContext2
import taurus.ResourceIds8
import taurus.ShareLog
import taurus.StringUtils5
import taurus.WeiboShareApi

/**
 * Dingtalk sharing
 */
class DingtalkShareServiceImpl(context: Context) : WeiboShareApi {
    private val logTag: String = DingtalkShareServiceImpl::class.java.simpleName

    /**
     * Keeping the application context means this long-lived service never holds on to an Activity
     * passed in by a caller.
     */
    private val context: Context = if (context is Application) context else context.applicationContext

    private var shareApi: IDDShareApi? = null

    init {
        val appKey = this.context.getString(ResourceIds8.string.dingtalk_open_app_key)
        // With a blank key shareApi stays null, and that null is the single signal isSupported
        // reads.
        if (!StringUtils5.isBlank(appKey)) {
            shareApi = DDShareApiFactory.createDDShareApi(this.context, appKey, true)
        }
    }

    override val isSupported: Boolean
        get() {
            return shareApi != null
        }

    override val isInstalled: Boolean
        get() {
            checkServiceEnabled()
            return shareApi?.isDDAppInstalled ?: false
        }

    override val isAppInstalled: Boolean
        get() {
            checkServiceEnabled()
            // With no handle the right side falls back to -1, so this is true only if the
            // request's supportVersion is itself at most -1.
            return SendAuth.Req().supportVersion <= (shareApi?.getDDSupportAPI() ?: -1)
        }

    override val isMultiImageSupported: Boolean
        get() {
            checkServiceEnabled()
            return shareApi?.isDDSupportDingAPI ?: false
        }

    override val isWebpageSupported: Boolean
        get() {
            checkServiceEnabled()
            return shareApi?.isDDSupportAPI ?: false
        }

    /**
     * Despite the name, this sends a SendAuth request with scope "sns_login" and the given state,
     * not a text message.
     */
    override fun shareText(state: String) {
        checkServiceEnabled()

        val req = SendAuth.Req()
        req.scope = "sns_login"
        req.state = state

        shareApi?.sendReq(req)
    }

    /**
     * Sends a DDTextMessage carrying the text, with no capability check first; a null handle turns
     * the send into a no-op.
     */
    override fun shareImage(text: String) {
        val request = SendMessageToDD.Req()

        val imageObject = DDTextMessage()
        imageObject.mText = text

        request.mMediaMessage = DDMediaMessage()
        request.mMediaMessage!!.mMediaObject = imageObject

        shareApi?.sendReq(request)
    }

    override fun shareWebpage(title: String, mContent: String?, url: String, mThumbUrl: String?, bitmap: Bitmap?) {
        // 初始化一个DDWebpageMessage对象
        val webObj = DDWebpageMessage()
        webObj.mUrl = url

        val msg = DDMediaMessage()
        msg.mMediaObject = webObj

        msg.mTitle = title
        msg.mContent = mContent

        // 设置缩略图
        if (mThumbUrl != null) {
            msg.mThumbUrl = mThumbUrl
        }
        // A thumbnail URL always wins, and the bitmap is used only when no URL is given; with
        // neither, no thumbnail is set.
        if (mThumbUrl == null && bitmap != null) {
            msg.setThumbImage(bitmap)
        }

        // 构造一个Req
        val request = SendMessageToDD.Req()
        request.mMediaMessage = msg

        shareApi?.sendReq(request)
    }

    /**
     * Only reports the missing handle; callers go on and their safe-call sends do nothing.
     */
    private fun checkServiceEnabled() {
        if (!isSupported) {
            if (AppContext2.isDebug()) {
                ToastUtil.show(context, "Debug: dingtalk share service is not enable!")
            } else {
                ShareLog.error(logTag, "dingtalk share service is not enable!")
            }
        }
    }
}
