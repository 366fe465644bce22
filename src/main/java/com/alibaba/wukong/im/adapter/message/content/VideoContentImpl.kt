/*
 * Adapts an AIMMsgVideoContent to the MessageContent.VideoContent interface by reading and writing
 * the wrapped object's fields directly, so every setter changes the shared mContent instead of a
 * copy. The constructor rewrites a common URL, and picUrl resolves the cover media id into a URL
 * once, caching it in mContent.coverUrl behind the hasParseCoverUrl flag. The auth, extension and
 * bitrate members return empty or zero values, and their setters store nothing.
 */
package com.alibaba.wukong.im.adapter.message.content

import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.ark.AIMMediaService
import com.alibaba.android.ark.AIMMsgVideoContent
import com.alibaba.doraemon.utils.UrlUtil
import com.alibaba.wukong.im.MessageContent

import taurus.AccountProvider
import taurus.ListUtils2
import taurus.ServiceLocator3

class VideoContentImpl(val mContent: AIMMsgVideoContent) : MessageContent.VideoContent {
    /**
     * Set after the first media id resolution in picUrl and never cleared, so later calls return
     * whatever coverUrl holds, including a value written by setPicUrl.
     */
    private var hasParseCoverUrl: Boolean = false

    init {
        // Only scheme, host and path are kept, so any port, user info, query and fragment are
        // dropped and replaced by the fixed bizType=im query.
        if (UrlUtil.isCommonUrl(mContent.url)) {
            val uri = Uri.parse(mContent.url)
            mContent.url = uri.scheme + "://" + uri.host + uri.path + "?bizType=im"
        }
    }

    override fun setPicMimeType(mimeType: String) {
        mContent.coverMimeType = mimeType
    }

    override fun cloneContent(): MessageContent {
        // Returns the same instance, so a clone shares mContent and edits through either reference
        // affect both.
        return this
    }

    override fun type(): Int {
        // The type code is decided on every call from AccountProvider.isAimEnabled: 202 when it is
        // true, otherwise 103.
        return if (AccountProvider.isAimEnabled()) 202 else 103
    }

    override fun duration(): Long {
        return mContent.duration
    }

    override fun getHeight(): Int {
        return mContent.height
    }

    override fun getPicHeight(): Int {
        return mContent.coverHeight
    }

    override fun getPicWidth(): Int {
        return mContent.coverWidth
    }

    override fun getWidth(): Int {
        return mContent.width
    }

    /**
     * With no cover media id, the local cover path is returned; otherwise the cached or freshly
     * resolved coverUrl is returned, and an empty string is returned when neither is set.
     */
    override fun picUrl(): String {
        if (TextUtils.isEmpty(mContent.coverMediaId)) {
            if (mContent.coverLocalPath != null) {
                return mContent.coverLocalPath!!
            }
        } else {
            if (!hasParseCoverUrl) {
                var mediaService: AIMMediaService?
                mediaService = ServiceLocator3.getInstance().getMediaService()
                var mediaUrl = mediaService?.TransferMediaIdToUrl(mContent.coverMediaId)

                // mediaUrl is null both when no media service is found and when the transfer
                // yields null; either way the raw media id is stored as the URL.
                if (mediaUrl == null) {
                    // 资源转换失败，使用mediaId进行展示
                    mediaUrl = mContent.coverMediaId
                }
                mContent.coverUrl = mediaUrl
                hasParseCoverUrl = true
            }
            if (mContent.coverUrl != null) {
                return mContent.coverUrl!!
            }
        }
        return ""
    }

    /**
     * Writes one value to coverUrl, coverUploadPath and coverLocalPath; when coverMediaId is
     * empty, picUrl then returns it through coverLocalPath.
     */
    override fun setPicUrl(picUrl: String) {
        mContent.coverUrl = picUrl
        mContent.coverUploadPath = picUrl
        mContent.coverLocalPath = picUrl
    }

    override fun fileName(): String {
        return if (mContent.fileName == null) "" else mContent.fileName!!
    }

    override fun fileType(): String {
        return if (mContent.fileType == null) "" else mContent.fileType!!
    }

    override fun getExtension(): Map<String, String> {
        return ListUtils2.emptyMap<String, String>()
    }

    /**
     * Skips the constructor's rewrite, so the URL is stored exactly as given and is also recorded
     * as the upload path.
     */
    override fun setUrl(url: String) {
        mContent.url = url
        mContent.uploadPath = url
    }

    override fun size(): Long {
        return mContent.fileSize
    }

    override fun url(): String {
        // Falls back to localPath when url is null or empty.
        return if (TextUtils.isEmpty(mContent.url)) {
            mContent.localPath
        } else mContent.url
    }

    override fun bitrate(): Long {
        return 0
    }

    override fun getAuthCode(): String {
        return ""
    }

    override fun getAuthUrl(): String {
        return ""
    }

    override fun getPicAuthCode(): String {
        return ""
    }

    override fun getPicAuthUrl(): String {
        return ""
    }

    override fun setAuthCode(authCode: String) {

    }

    override fun setAuthUrl(authUrl: String) {

    }

    override fun setExtension(extension: Map<String, String>) {

    }

    override fun setPicAuthCode(authCode: String) {

    }

    override fun setPicAuthUrl(picAuthUrl: String) {

    }
}
