/*
 * Text content of a message built in this process.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.MessageContent;

public class LocalTextContent implements MessageContent.TextContent {

    public static final int TYPE_TEXT = 1;

    private String text;
    private String encryptedText;

    public LocalTextContent(String text) {
        this.text = text;
    }

    @Override
    public int type() {
        return TYPE_TEXT;
    }

    @Override
    public MessageContent cloneContent() {
        LocalTextContent copy = new LocalTextContent(text);
        copy.encryptedText = encryptedText;
        return copy;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setEncryptedText(String encryptedText) {
        this.encryptedText = encryptedText;
    }
}
