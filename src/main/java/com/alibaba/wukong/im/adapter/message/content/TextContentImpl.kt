/*
 * Adapts an AIMMsgTextContent to the MessageContent.TextContent interface: the text is read from
 * and written to the wrapped object, so setText changes mContent. The encrypted text is kept
 * beside it, and cloneContent copies both into a new AIMMsgTextContent.
 */
package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.wukong.im.MessageContent

class TextContentImpl(val mContent: AIMMsgTextContent) : MessageContent.TextContent {
    private var encryptedText: String? = null

    override fun type(): Int {
        return 1
    }

    override fun cloneContent(): MessageContent {
        val copy = TextContentImpl(AIMMsgTextContent(mContent.text))
        copy.encryptedText = encryptedText
        return copy
    }

    override fun text(): String? {
        return mContent.text
    }

    override fun setText(text: String?) {
        mContent.text = text
    }

    override fun setEncryptedText(encryptedText: String?) {
        this.encryptedText = encryptedText
    }
}
