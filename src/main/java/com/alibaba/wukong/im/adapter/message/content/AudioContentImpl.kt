/*
 * Adapts an AIMMsgAudioContent to the MessageContent.AudioContent interface by reading and writing
 * the wrapped object's fields directly, as VideoContentImpl does for video. The media id stays
 * reachable through mContent for the voice-to-text request. The auth and extension members return
 * empty values, and their setters store nothing.
 */
package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils

import com.alibaba.android.ark.AIMMsgAudioContent
import com.alibaba.wukong.im.MessageContent

import taurus.ListUtils2

class AudioContentImpl(val mContent: AIMMsgAudioContent) : MessageContent.AudioContent {

    override fun type(): Int {
        // The voice content type, as for voice messages built in this process.
        return 3
    }

    override fun cloneContent(): MessageContent {
        return this
    }

    override fun duration(): Long {
        return mContent.duration
    }

    override fun url(): String {
        // Falls back to localPath when url is null or empty.
        return if (TextUtils.isEmpty(mContent.url)) {
            mContent.localPath ?: ""
        } else mContent.url
    }

    override fun setUrl(url: String) {
        mContent.url = url
    }

    override fun size(): Long {
        return mContent.fileSize
    }

    override fun fileName(): String {
        return mContent.fileName ?: ""
    }

    override fun fileType(): String {
        return mContent.fileType ?: ""
    }

    override fun getAuthCode(): String {
        return ""
    }

    override fun setAuthCode(authCode: String) {
    }

    override fun getAuthUrl(): String {
        return ""
    }

    override fun setAuthUrl(authUrl: String) {
    }

    override fun getExtension(): Map<String, String> {
        return ListUtils2.emptyMap<String, String>()
    }

    override fun setExtension(extension: Map<String, String>) {
    }
}
